/*
 * Shows the gift codes the user can still use, one row per gift, and opens a dialog with a gift's
 * code when its row is tapped. The layout is inflated once and reused across view recreations.
 * Each creation rebuilds the list and adapter and fetches the "gamecode" list, keeping only
 * entries whose had value is 1. Any GiftDatas posted on the EventBus triggers the same fetch
 * again.
 */
package com.solmetra.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import com.solmetra.sdk.adapter.CommonAdapter;
import com.solmetra.sdk.adapter.ViewHolder;
import com.solmetra.sdk.model.GiftDatas;
import com.solmetra.sdk.model.GiftFragmentJBean;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;

public class NumberCaseFrgment extends Fragment {
	/**
	 * Kept across onCreateView calls so the inflated layout is built only once per fragment
	 * instance.
	 */
	private View mConvertView;
	private ListView solmetra_lv_number_case;
	protected CommonAdapter<GiftDatas> commonAdapter;
	private Context mContext;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attaching Activity serves as the Context for the adapter and for error toasts.
		mContext = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Registration is paired with the unregister in onDestroyView.
		EventBus.getDefault().register(this);
		if(mConvertView ==null){
			mConvertView = inflater.inflate(RUtils.addRInfo("layout", "solmetra_fragment_number_case"), null);
		}
		// A reused view may still be attached to the previous container, and returning a view that
		// already has a parent would throw IllegalStateException when it is added again.
		ViewGroup mViewGroup = (ViewGroup) mConvertView.getParent();
		if(mViewGroup!=null){
			mViewGroup.removeView(mConvertView);
		}
		initView();
		return mConvertView;
	}
	private void initView() {
		solmetra_lv_number_case = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "solmetra_lv_number_case"));
		// Each row shows the gift's name, end date, content and code in the four item text views.
		commonAdapter = new CommonAdapter<GiftDatas>(mContext,RUtils.addRInfo("layout", "solmetra_item_number_case")) {
			
			@Override
			public void convert(ViewHolder holder, GiftDatas giftDatas, int position, View convertView) {
				holder.setText(RUtils.addRInfo("id", "solmetra_tv_gift_name"), giftDatas.getName());
				holder.setText(RUtils.addRInfo("id", "solmetra_tv_end_time"), giftDatas.getE_date());
				holder.setText(RUtils.addRInfo("id", "solmetra_tv_gift_content"), giftDatas.getContent());
				holder.setText(RUtils.addRInfo("id", "solmetra_tv_gift_code"), giftDatas.getCode());
			}
		};
		solmetra_lv_number_case.setAdapter(commonAdapter);
		solmetra_lv_number_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter, so it matches the filtered list last given to
				// setDatas.
				GiftDatas mGiftDatas = (GiftDatas) parent.getAdapter().getItem(position);
				GetGiftCodeDialog mGetGiftCodeDialog = new GetGiftCodeDialog(mGiftDatas.getCode());
				mGetGiftCodeDialog.show(getFragmentManager(), "getGiftCodeDialog");
			}
		});
		initData();
		
	}
	private void initData() {
		HttpUtils.getInstance()
				.postBASE_URL()
				.addDo("gamecode")
				.build()
				.execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
			@Override
			protected void onError(int code, String msg) {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
			@Override
			protected void onNext(GiftFragmentJBean t) {
				if(t.getData() != null){
					// The loop walks backward so each removal only shifts items already visited;
					// e.g. had values [1, 0, 0] drop index 2, then index 1, leaving only the
					// first.
					for(int i=t.getData().size()-1; i>=0;i--){
						if(t.getData().get(i).getHad() != 1 ){//1，有可使用
							t.getData().remove(i);
						}
					}
					// Replaces the adapter's data with the filtered list; a null data list leaves
					// the current rows unchanged.
					commonAdapter.setDatas(t.getData());
				}
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * By the EventBus naming convention this runs on the main thread for every posted GiftDatas,
	 * and it only refetches the list.
	 */
	public void onEventMainThread(GiftDatas gift) {
		initData();
	}
}
