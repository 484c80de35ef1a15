/*
 * Shows a list of gift bags fetched from the server and lets the user claim a code for one.
 * onCreateView inflates the layout once and calls initView. initView binds an adapter whose rows
 * show name, content, remaining count, deadline and icon, plus a claim button whose label and
 * enabled state depend on the bag. Tapping the button requests a code; on success the list is
 * reloaded, the bag is posted on the event bus and a GetGiftCodeDialog shows the code. Tapping
 * elsewhere on a row opens GiftContentDialog for that bag.
 */
package com.solmetra.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import com.solmetra.sdk.adapter.CommonAdapter;
import com.solmetra.sdk.adapter.ViewHolder;
import com.solmetra.sdk.model.GiftCodeJBean;
import com.solmetra.sdk.model.GiftDatas;
import com.solmetra.sdk.model.GiftFragmentJBean;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;

public class GiftBagFragment extends Fragment {

    private ListView solmetra_lv_gift_bag;

    private View mConvertView;

    /**
     * Set in onAttach, which runs before onCreateView, and used for toasts and the adapter.
     */
    private Context mContext;

    private CommonAdapter<GiftDatas> commonAdapter;

    /**
     * Posts the "get_gamecode" action with the bag's getHd value as giftbag_id. A failure shows
     * the server message as a short toast.
     */
    private void getGiftCode(final GiftDatas giftDatas) {
        HttpUtils.getInstance().postBASE_URL().addDo("get_gamecode")
                .addParams("giftbag_id", "" + giftDatas.getHd()).build()
                .execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(GiftCodeJBean repBody) {
                        // The list is requested again so the row for this bag can reflect its new
                        // claimed or remaining state when that response arrives.
                        initData(false);
                        Log.i("giftDatas", repBody.getCode());
                        // The same bag object that was claimed is posted, so subscribers can tell
                        // which bag changed.
                        EventBus.getDefault().post(giftDatas);
                        // The player may have closed the gift bag (no fragment manager then) or left
                        // the game (state saved) before the answer came.
                        if (isAdded()) {
                            getFragmentManager().beginTransaction().add(new GetGiftCodeDialog(repBody.getCode()), "getGiftCodeDialog").commitAllowingStateLoss();
                        }
                    }
                });
    }

    /**
     * Posts the "gamecode" action and, on success, hands the response's data list to the adapter,
     * which replaces the rows shown so far.
     */
    private void initData(final boolean needDataNull) {
        HttpUtils.getInstance().postBASE_URL().addDo("gamecode").build()
                .execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {


                    @Override
                    protected void onError(int code, String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(GiftFragmentJBean repBody) {
                        commonAdapter.setDatas(repBody.getData());
                    }
                });
    }

    private void initView() {
        solmetra_lv_gift_bag = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "solmetra_lv_gift_bag"));
        if (solmetra_lv_gift_bag != null) {
            solmetra_lv_gift_bag.setVerticalFadingEdgeEnabled(false);
            solmetra_lv_gift_bag.setHorizontalFadingEdgeEnabled(false);
        }
        commonAdapter = new CommonAdapter<GiftDatas>(mContext,
                RUtils.addRInfo("layout", "solmetra_item_gift_bag")) {

            @Override
            public void convert(ViewHolder helper, final GiftDatas t, int position, View convertView) {
                helper.setText(RUtils.addRInfo("id", "solmetra_tv_gift_name"), t.getName());
                helper.setText(RUtils.addRInfo("id", "solmetra_main_text_content"), t.getContent());
                helper.setText(RUtils.addRInfo("id", "solmetra_tv_gift_surplus"), "剩余量:" + t.getNum());
                helper.setText(RUtils.addRInfo("id", "solmetra_tv_gift_deadline"), "截止日期:" + t.getE_date());
                helper.setImageUrl(RUtils.addRInfo("id", "solmetra_gift_gameicon"), t.getImg());
                // The claimed state is checked first: a bag with getHad() of 1 shows the claimed
                // label even if getTotal() is 0. Otherwise a total of 0 shows the used-up label,
                // and only the remaining case enables the button.
                if (t.getHad() == 1) {
                    helper.setText(RUtils.addRInfo("id", "solmetra_btn_getgift"), "已领取");
                    helper.setEnable(RUtils.addRInfo("id", "solmetra_btn_getgift"), false);
                } else if (t.getTotal() == 0) {
                    helper.setText(RUtils.addRInfo("id", "solmetra_btn_getgift"), "已领完");
                    helper.setEnable(RUtils.addRInfo("id", "solmetra_btn_getgift"), false);
                } else {
                    helper.setText(RUtils.addRInfo("id", "solmetra_btn_getgift"), "领取");
                    helper.setEnable(RUtils.addRInfo("id", "solmetra_btn_getgift"), true);
                }

                // A new listener is set on every bind because rows are recycled. Each listener
                // captures the item for the current position, so the claim goes to the bag now
                // shown.
                helper.setOnClickListener(RUtils.addRInfo("id", "solmetra_btn_getgift"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGiftCode(t);
                    }
                });
            }
        };
        solmetra_lv_gift_bag.setAdapter(commonAdapter);
        // A tap on a row outside the button opens the detail dialog for the item at that position.
        solmetra_lv_gift_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView,
                                    int position, long id) {
                GiftDatas item = (GiftDatas) parentView.getAdapter().getItem(position);
                new GiftContentDialog(item).show(getFragmentManager(), "giftContentDialog");
            }
        });
        // The first load runs only after the adapter exists, since onNext writes into
        // commonAdapter.
        initData(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view recreations. It is detached from any earlier
        // parent before being returned, because a view can have only one parent.
        if (mConvertView == null)
            mConvertView = inflater.inflate(
                    RUtils.addRInfo("layout", "solmetra_fragment_gift_bag"), null);
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        // initView runs on every onCreateView, so each time the view is recreated a new adapter is
        // built and the list is fetched again.
        initView();
        return mConvertView;
    }
}
