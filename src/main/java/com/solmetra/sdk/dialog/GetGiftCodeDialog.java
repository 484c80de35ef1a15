/*
 * Shows the gift code given to the constructor, copies it to the clipboard on request and then
 * closes. The code travels in the arguments, so a dialog the system re-creates shows it again.
 * initView fills the text and wires the copy button. For every channel except "1" and "68", it
 * also replaces the title and button backgrounds with one solid color.
 */
package com.solmetra.sdk.dialog;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetra.sdk.net.status.BaseInfo;
import com.solmetra.sdk.utils.RUtils;

@SuppressLint("ValidFragment")
public class GetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView solmetra_tv_top_title;

    private ImageView solmetra_iv_close_dia;
    private TextView solmetra_tv_giftcode;
    private Button solmetra_getgiftcode_copy;

    /**
     * Read from the arguments in initView. Both the label and the copy action read it.
     */
    private String code;

    public GetGiftCodeDialog() {
    }

    public GetGiftCodeDialog( String code) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        setArguments(bundle);
    }

    @Override
    public String getLayoutId() {
        return "solmetra_dialog_getgift_code";
    }

    @Override
    public void initView(View v) {
        code = getArguments().getString("code");
        solmetra_iv_close_dia = (ImageView) v.findViewById(RUtils.addRInfo("id", "solmetra_iv_close_dia"));
        solmetra_iv_close_dia.setOnClickListener(this);
        solmetra_tv_giftcode = (TextView) v.findViewById(RUtils.addRInfo("id", "solmetra_tv_giftcode"));
        solmetra_tv_giftcode.setText(code);
        solmetra_getgiftcode_copy = (Button) v.findViewById(RUtils.addRInfo("id", "solmetra_getgiftcode_copy"));
        solmetra_getgiftcode_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("solmetra_getgiftcode_copy", "code=" + code);
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);

                // "kkk" is only the clip's label; the pasted text is the code itself.
                cmb.setPrimaryClip(ClipData.newPlainText("kkk", code));
                Toast.makeText(mContext, "复制成功！", Toast.LENGTH_SHORT).show();
                // The dialog closes right after copying, so the copy button serves as a second way
                // to close it.
                dismiss();

            }
        });
        solmetra_tv_top_title = (TextView) v.findViewById(RUtils.addRInfo("id", "solmetra_tv_top_title"));
        // equals is called on BaseInfo.gChannelId, so that value must be non-null by the time this
        // dialog is shown.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists only from API 16, hence the version guard. On older versions
            // the color call below still replaces the background.
            solmetra_tv_top_title.setBackground(null);
        }
        // The title and the copy button get the same fixed color.
        solmetra_tv_top_title.setBackgroundColor(0xff3389ec);
        solmetra_getgiftcode_copy.setBackgroundColor(0xff3389ec);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, so every click that arrives here
        // dismisses the dialog.
        dismiss();

    }


}
