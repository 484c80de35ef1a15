/*
 * Shows a notice dialog with two radio tabs. They switch between a new-message fragment and a
 * history-list fragment stacked in the same container. onCreate registers with EventBus, creates
 * the fragments (or finds restored ones) after the parent's onCreate, and then requests notice
 * data. The NoticeBean response is posted back on the bus for any subscriber, and each
 * RedPointShowEvent repeats the request. Any channel id other than "1" or "68" gets a recoloured
 * title and tabs.
 */
package com.solmetra.sdk.dialog;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solmetra.demo.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.solmetra.sdk.adapter.CommonAdapter;
import com.solmetra.sdk.dialog.fragment.NewMessageFragment;
import com.solmetra.sdk.dialog.fragment.NoticeListFragment;
import com.solmetra.sdk.model.NoticeBean;
import com.solmetra.sdk.net.http.Callback;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.RUtils;

/**
 * 公告Dialog
 */
public class NoticeDialog extends BaseDialogFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private WebView solmetra_wv_notice; // 展示 文本
    private RadioGroup solmetra_rg_notice;
    private RadioButton solmetra_rb_new_notice, solmetra_rb_select_history;
    private String noticeUrl;//公告内容的Url
    private ImageView solmetra_iv_close_dia;
    /**
     * Records which fragment onCheckedChanged showed last.
     */
    private Fragment currentFragment;//当前显示的fragment
    private TextView solmetra_tv_top_title;

    private NewMessageFragment newMessageFragment;
    private NoticeListFragment noticeListFragment;
    private CommonAdapter commonAdapter;

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_notice";
    }

    @Override
    public void initView(View view) {
        solmetra_rg_notice = (RadioGroup) view.findViewById(RUtils.addRInfo("id", "solmetra_rg_notice"));
        solmetra_rb_new_notice = (RadioButton) view.findViewById(RUtils.addRInfo("id", "solmetra_rb_new_notice"));
        solmetra_rb_select_history = (RadioButton) view.findViewById(RUtils.addRInfo("id", "solmetra_rb_select_history"));
        solmetra_rg_notice.setOnCheckedChangeListener(this);
        // The listener is attached first, so this check runs onCheckedChanged at once, hiding the
        // list and showing the new-message fragment. Both fragment fields must already be set by
        // then.
        solmetra_rb_new_notice.setChecked(true);//默认选中最新查看
        solmetra_iv_close_dia=(ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);
        solmetra_tv_top_title= (TextView) view.findViewById(RUtils.addRInfo("id","solmetra_tv_top_title"));

        //渠道1和68保持默认样式
        if(BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")){

        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                // On API 16 and up the existing drawable is removed first, then a solid fixed
                // color is set.
                solmetra_tv_top_title.setBackground(null);//去除之前设置的drawable
            }
            solmetra_tv_top_title.setBackgroundColor(0xFF3389EC);
        }
    }

    /**
     * On a fresh start, both fragments are added to the same container and their visibility is
     * left to onCheckedChanged. After a restore, the child fragment manager already holds them, so
     * they are looked up by tag instead of being added again on top.
     */
    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction transaction=null;
        // getChildFragmentManager needs API 17, so the transaction is only created from that level
        // up.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            transaction = getChildFragmentManager().beginTransaction();
        }
        //防止Fragment重叠
        if(savedInstanceState != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                newMessageFragment = (NewMessageFragment) getChildFragmentManager().findFragmentByTag("newMessageFragment");
                noticeListFragment = (NoticeListFragment) getChildFragmentManager().findFragmentByTag("noticeListFragment");
            }
        }else{
            newMessageFragment=new NewMessageFragment();
            noticeListFragment=new NoticeListFragment();
            transaction.add(RUtils.addRInfo("id", "solmetra_fl_notice"),newMessageFragment,"newMessageFragment");
            transaction.add(RUtils.addRInfo("id", "solmetra_fl_notice"),noticeListFragment,"noticeListFragment");
        }
        // Commits the two adds, or an empty transaction when the fragments were restored.
        transaction.commit();
        initData();//初始化未读消息数量的显示
    }

    private void initData() {
        // POSTs do=get_gg with type=1 to the base URL. The result is not applied here; it goes out
        // on EventBus as a NoticeBean for whichever subscribers handle that type.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_gg")
                .addParams("type", "1")
                .build()
                .execute(new Callback<NoticeBean>(NoticeBean.class){

                    @Override
                    protected void onError(int errorCode, String message) {
                        // Failures are only logged; no retry is made and the display is left as it
                        // was.
                        Log.e("solmetra","未读消息数量onError:"+errorCode);
                    }

                    @Override
                    protected void onNext(NoticeBean noticeBean) {
                        EventBus.getDefault().post(noticeBean);
                    }
                });
    }





    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction=null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            transaction = getChildFragmentManager().beginTransaction();
        }
        // Each branch gives the selected button the accent background with white text and gives
        // the other button a white background with accent text, then swaps which fragment is
        // visible.
        if(checkedId == solmetra_rb_new_notice.getId()){
            //渠道1和68保持默认样式
            if(BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")){
            }else{
                solmetra_rb_new_notice.setBackgroundColor(0xFF3389EC);
                solmetra_rb_new_notice.setTextColor(0xFFFFFFFF);
                solmetra_rb_select_history.setBackgroundColor(0xFFFFFFFF);
                solmetra_rb_select_history.setTextColor(0xFF3389EC);
            }
            transaction.hide(noticeListFragment);
            transaction.show(newMessageFragment);
            // commitAllowingStateLoss lets a tab switch go through even after state has been
            // saved.
            transaction.commitAllowingStateLoss();
            currentFragment=newMessageFragment;
        }else if(checkedId == solmetra_rb_select_history.getId()){
            //渠道1和68保持默认样式
            if(BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")){
            }else {
                solmetra_rb_select_history.setBackgroundColor(0xFF3389EC);
                solmetra_rb_select_history.setTextColor(0xFFFFFFFF);
                solmetra_rb_new_notice.setBackgroundColor(0xFFFFFFFF);
                solmetra_rb_new_notice.setTextColor(0xFF3389EC);
            }
            transaction.hide(newMessageFragment);
            transaction.show(noticeListFragment);
            transaction.commitAllowingStateLoss();
            currentFragment=noticeListFragment;
        }
    }


    @Override
    public void onClick(View v) {
        if(solmetra_iv_close_dia==v){
            dismiss();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs first, because it restores the child fragments that
        // initFragment looks up after a restore.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initFragment(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each red-point event repeats the notice request, so a new NoticeBean is posted on the bus
     * again.
     */
    public void onEventMainThread(RedPointShowEvent event) {
        initData();
    }

}
