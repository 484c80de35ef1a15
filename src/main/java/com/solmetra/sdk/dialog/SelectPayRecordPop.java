/*
 * Drop-down list popup offering either years or months for the recharge-history filter. The
 * constructor builds both lists up front, and setDateType picks which one initView shows. Tapping
 * a row posts its position as an EventInt and closes the popup, leaving the listener to map the
 * position back to a year or month.
 */
package com.solmetra.sdk.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solmetra.demo.eventbus.EventInt;
import de.greenrobot.event.EventBus;
import com.solmetra.sdk.adapter.CommonAdapter;
import com.solmetra.sdk.adapter.ViewHolder;
import com.solmetra.sdk.utils.RUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectPayRecordPop extends BasePopupWindow{

    /**
     * Pixel sizes from the caller, applied in initView.
     */
    private int width,height;
    private ListView solmetra_ls_select_payrecord_data;
    private CommonAdapter<String> commonAdapter;
    private List<String> yearList;
    private List<String> moonList;
    private String dateType;

    public SelectPayRecordPop(Activity context,int width,int height) {
        super(context);
        this.width=width;
        this.height=height;
        Log.i("solmetra","pop width : "+width);
        Log.i("solmetra","pop height : "+height);
        getList(Calendar.getInstance().get(Calendar.YEAR));

    }

    private void getList(int currentYear) {

        yearList=new ArrayList<>();
        moonList=new ArrayList<>();

        // Entries run "01月" to "12月", so position p means month p+1.
        for (int i=1;i<=12;i++){
               moonList.add(i<10?"0"+i+"月":(i+"")+"月");
        }
        // With a currentYear of 2018, j is 3 and the list is 2018年, 2017年, 2016年, 2015年; newest
        // first, so position n is currentYear minus n.
        int j=currentYear-2015;//从今年倒序列到2015年
        for (int i=0;i<=j;i++){
            yearList.add(currentYear-i+"年");
        }
    }

    @Override
    public String getLayoutId() {
        return "solmetra_pop_select_payrecord_date";
    }

    @Override
    public void initView(View view) {

        solmetra_ls_select_payrecord_data=(ListView)view.findViewById(RUtils.addRInfo("id", "solmetra_ls_select_payrecord_data"));
        commonAdapter=new CommonAdapter<String>(activity,RUtils.addRInfo("layout","solmetra_item_select_payrecord_date")) {
            @Override
            public void convert(ViewHolder holder, String t, int position, View parent) {
                holder.setText(RUtils.addRInfo("id","solmetra_tv_select_payrecord_data"),t);
                holder.setTextColorRes(RUtils.addRInfo("id","solmetra_tv_select_payrecord_data"),RUtils.addRInfo("color","solmetra_dec_text_black_color"));
            }
        };

        solmetra_ls_select_payrecord_data.setAdapter(commonAdapter);
        solmetra_ls_select_payrecord_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the position is sent, so the listener must know whether the year or the
                // month list was showing.
                EventBus.getDefault().post(new EventInt(position));
                dismiss();
            }
        });
        // dateType chooses the data by comparison with the literal "year"; any other value shows
        // months.
        commonAdapter.setDatas(dateType.equals("year")?yearList:moonList);
        setWidth(width);
        setHeight(height);

        // Opaque white background for the popup.
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        setFocusable(true);
        setBackgroundDrawable(dw);
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;

        initData();
    }
}
