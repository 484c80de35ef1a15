/*
 * Lets the user pick a year and month for the recharge history and sends the choice to
 * PayRecordFrgment over the event bus. Tapping the year or month row records which one is being
 * edited in dateType and drops down a SelectPayRecordPop. The popup posts the tapped position as
 * an EventInt, and onEvent turns it into a year or month, updating both the label and yearAndMoon.
 * The confirm button posts yearAndMoon and closes the dialog. Bus registration starts in initView
 * and ends in onDismiss.
 */
package com.solmetra.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmetra.demo.eventbus.EventDoubleInt;
import com.solmetra.demo.eventbus.EventInt;
import de.greenrobot.event.EventBus;
import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.RUtils;

import java.util.Calendar;

public class SelectPayRecordDialog extends BaseDialogFragment implements View.OnClickListener {

    private RelativeLayout solmetra_rl_select_year, solmetra_rl_select_moon;
    private TextView solmetra_tv_select_year, solmetra_tv_select_moon,solmetra_tv_top_title;
    /**
     * onEvent and SelectPayRecordPop compare against the literals "moon" and "year", so these
     * values must keep exactly that spelling.
     */
    public final String MOON="moon";
    public static final String YEAR="year";
    private Button solmetra_btn_getselect_payrecord_date;
    private ImageView solmetra_iv_close_dia;


    //PoPuWindow弹窗
    private SelectPayRecordPop mPayRecordPop;
    /**
     * The current selection, with the month stored 1-based; this same object is what confirm
     * posts.
     */
    private EventDoubleInt yearAndMoon;
    /**
     * Set to YEAR or MOON by the row taps; it decides which field an incoming EventInt changes.
     */
    private String dateType=null;


    @Override
    public String getLayoutId() {
        return "solmetra_dialog_select_payrecord_date";
    }

    @Override
    public void initView(View view) {


        EventBus.getDefault().register(this);

        solmetra_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        solmetra_rl_select_year = (RelativeLayout)view.findViewById(RUtils.addRInfo("id", "solmetra_rl_select_year"));
        solmetra_rl_select_moon = (RelativeLayout)view.findViewById(RUtils.addRInfo("id", "solmetra_rl_select_moon"));

        solmetra_tv_select_year = (TextView)view.findViewById(RUtils.addRInfo("id", "solmetra_tv_select_year"));
        solmetra_tv_select_year.setTextColor(getResources().getColor(RUtils.addRInfo("color", "solmetra_dec_text_black_color")));
        solmetra_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR)+"年");
        solmetra_tv_select_moon = (TextView)view.findViewById(RUtils.addRInfo("id", "solmetra_tv_select_moon"));
        solmetra_tv_select_moon.setTextColor(getResources().getColor(RUtils.addRInfo("color", "solmetra_dec_text_black_color")));
        // Calendar.MONTH is zero-based, so values 9 to 11 (October to December) print two digits
        // and smaller values get a leading zero; MONTH 2 shows "03月".
        solmetra_tv_select_moon.setText(Calendar.getInstance().get(Calendar.MONTH)>=9? (Calendar.getInstance().get(Calendar.MONTH)+1)+"月":"0"+(Calendar.getInstance().get(Calendar.MONTH)+1)+"月");
        Log.i("solmetra", "月 ："+ (Calendar.getInstance().get(Calendar.MONTH)+1));
        solmetra_btn_getselect_payrecord_date=(Button)view.findViewById(RUtils.addRInfo("id", "solmetra_btn_getselect_payrecord_date"));
        solmetra_btn_getselect_payrecord_date.setOnClickListener(this);
        solmetra_rl_select_year.setOnClickListener(this);
        solmetra_rl_select_moon.setOnClickListener(this);

        solmetra_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            // setBackground exists only from API 16, hence the check; the solid colours are
            // applied on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                solmetra_tv_top_title.setBackground(null);
            }
            solmetra_tv_top_title.setBackgroundColor(0xff3389ec);
            solmetra_btn_getselect_payrecord_date.setBackgroundColor(0xff3389ec);

        }
        //等待布局加载完成后获取布局的大小
        solmetra_rl_select_year.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Row widths are known only after layout, so the popup is built here; its width
                // and height are both set to the year row's width.
                mPayRecordPop=new SelectPayRecordPop(getActivity(),solmetra_rl_select_year.getWidth(),solmetra_rl_select_year.getWidth());
                solmetra_rl_select_year.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Defaults to today's year and 1-based month, so confirming without any change queries the
        // current month.
        if (yearAndMoon==null){
            yearAndMoon=new EventDoubleInt();
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR));
            yearAndMoon.setMoon(Calendar.getInstance().get(Calendar.MONTH)+1);
        }
    }



    @Override
    public void onClick(View view) {

        if (view== solmetra_rl_select_year)
        dateType=YEAR;
        else if (view== solmetra_rl_select_moon){
            dateType=MOON;
        }else if (solmetra_btn_getselect_payrecord_date==view){
            EventBus.getDefault().post(yearAndMoon);//将选择的日期发出去
            dismiss();
            // Returning skips the popup code below, which the confirm button does not use.
            return;
        }

        mPayRecordPop.setDateType(dateType);
        // The popup drops down under whichever row was tapped.
        mPayRecordPop.showAsDropDown(dateType.equals(YEAR)?solmetra_rl_select_year:solmetra_rl_select_moon);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);

    }

    public void onEvent(EventInt selectDate){

        // Year list position 0 is the current year and each step goes one year back, so position 2
        // selects the year two before this one.
        if (dateType.equals("year")){
            solmetra_tv_select_year.setText((Calendar.getInstance().get(Calendar.YEAR)-selectDate.getPosition())+"年");
            yearAndMoon.setYear((Calendar.getInstance().get(Calendar.YEAR)-selectDate.getPosition()));
        }else if (dateType.equals("moon")){

            // Month positions map 0 to 01月 through 11 to 12月, and the stored value is the position
            // plus one.
            solmetra_tv_select_moon.setText((selectDate.getPosition()>=9)?(selectDate.getPosition()+1)+"月":"0"+(selectDate.getPosition()+1)+"月");
            yearAndMoon.setMoon(selectDate.getPosition()+1);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics m = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(m);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The dialog is sized from the longer screen side. On a 1920x1080 landscape screen it
            // becomes 864 by 672 pixels; in portrait the height, being the longer side, is used
            // the same way.
            if (m.widthPixels > m.heightPixels) {
                getDialog().getWindow().setLayout((int) (0.45 * m.widthPixels), (int) (0.35 * m.widthPixels));
            } else {
                getDialog().getWindow().setLayout((int) (0.45 * m.heightPixels), (int) (0.35 * m.heightPixels));
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        Log.e("solmetra",tag);
    }

}
