/*
 * Lists notices with their date and title, colors each row by its read flag, and fills the list
 * from NoticeBean events delivered on the main thread. Tapping a row opens the notice URL in
 * CommonWebActivity and reports the notice with action notice_read. When the report succeeds, it
 * posts RedPointShowEvent "0", and UserCenterDialog answers that by querying the unread count
 * again. As in NewMessageFragment, the root view is inflated once, detached before reuse, and the
 * EventBus registration follows the creation and destruction of the view.
 */
package com.solmetra.sdk.dialog.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solmetra.demo.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.solmetra.sdk.activity.CommonWebActivity;
import com.solmetra.sdk.adapter.CommonAdapter;
import com.solmetra.sdk.adapter.ViewHolder;
import com.solmetra.sdk.model.BaseData;
import com.solmetra.sdk.model.NoticeBean;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;

public class NoticeListFragment extends Fragment {
    private Context mContext;
    private ListView listView;
    private CommonAdapter<NoticeBean.DataBean> commonAdapter;
    private View mConvertView;
    /**
     * Read-flag values used in convert: 0 marks a notice unread and 1 marks it read.
     */
    private final int READ = 1;
    private final int NOREAD = 0;
    private String urlHead;
    private WebView solmetra_wv_notice;
    private String noticeUrl;


    private void initView() {
        listView = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "listView"));
        if (listView != null) {
            listView.setBackgroundColor(Color.WHITE);
            listView.setCacheColorHint(Color.WHITE);
            listView.setVerticalFadingEdgeEnabled(false);
            listView.setHorizontalFadingEdgeEnabled(false);
        }

        // A new adapter is created on every onCreateView and replaces the one held in
        // commonAdapter.
        commonAdapter = new CommonAdapter<NoticeBean.DataBean>(mContext, RUtils.addRInfo("layout", "solmetra_item_notice")) {
            @Override
            public void convert(ViewHolder helper, final NoticeBean.DataBean item, int position, View convertView) {
                helper.setText(RUtils.addRInfo("id", "solmetra_tv_time"), item.getTdate());
                helper.setText(RUtils.addRInfo("id", "solmetra_tv_title"), item.getTitle());
                // Unread rows get one text color and read rows another; a read value other than 0
                // or 1 leaves the row's colors as they were set before.
                if (item.getRead() == NOREAD) {
                    Log.i("solmetra", "第" + position + "条消息未读");
                    helper.setTextColor(RUtils.addRInfo("id", "solmetra_tv_time"), 0xFFFF9A17);
                    helper.setTextColor(RUtils.addRInfo("id", "solmetra_tv_title"), 0xFFFF9A17);
                } else if (item.getRead() == READ) {
                    Log.i("solmetra", "第" + position + "条消息已读");
                    helper.setTextColor(RUtils.addRInfo("id", "solmetra_tv_time"), 0xFF616161);
                    helper.setTextColor(RUtils.addRInfo("id", "solmetra_tv_title"), 0xFF616161);
                }
            }
        };
        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Declared final so the callback below can log its notice_id.
                final NoticeBean.DataBean item = (NoticeBean.DataBean) (parent.getAdapter()).getItem(position);
                mContext.startActivity(new Intent(mContext, CommonWebActivity.class).
                        putExtra("url", item.getURL()));
                // The page opens before the read report is sent, and a failed report only logs the
                // error code.
                HttpUtils.getInstance().postBASE_URL().addDo("notice_read").addParams("notice_id", item.getNotice_id()).build()
                        .execute(new Callback<BaseData>(BaseData.class) {
                            @Override
                            protected void onError(int code, String msg) {
                                Log.e("solmetra", "已读消息上报成功onError : " + code);
                            }

                            @Override
                            protected void onNext(BaseData baseData) {
                                Log.i("solmetra", "已读消息上报成功 : " + item.getNotice_id());
                                // Posted only on success, so UserCenterDialog refreshes its red
                                // dot only after the server has accepted the read report.
                                EventBus.getDefault().post(new RedPointShowEvent("0"));
                                if (commonAdapter != null) {
                                    // Rebinds the visible rows with the adapter's current data.
                                    commonAdapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Both overloads store the same context, so either platform call sets it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "solmetra_fragment_notice_list"), null);
        }
        // The same reuse step as in NewMessageFragment: the kept view is detached from an earlier
        // parent before it is returned.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initView();
        return mConvertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(NoticeBean event) {
        // A null event is ignored; otherwise the event's data is handed to the adapter.
        if (event != null) {
            commonAdapter.setDatas(event.getData());
        }
    }
}
