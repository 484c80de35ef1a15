/*
 * Asks the player to confirm leaving. The confirm button reports code 34 to the optional
 * TwExitListener and closes. The other button opens a web page through an ACTION_VIEW intent and
 * then closes. onStart makes the window background transparent and sizes the dialog to 80% of a
 * screen dimension that depends on orientation.
 */
package com.solmetra.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.solmetra.sdk.utils.RUtils;

public class ExitDiglog extends DialogFragment {

	public interface TwExitListener {
		void exitSuccess(int code);
	}

	/**
	 * This is null when the no-argument constructor is used, for example when the system
	 * re-creates the fragment from saved state. That path never sees the listener passed to the
	 * other constructor, so the confirm handler checks for null.
	 */
	private TwExitListener mExitListener;
	
	@SuppressLint("ValidFragment")
	public ExitDiglog(TwExitListener exitListener) {
		super();
		mExitListener=exitListener;
	}

	private  Button mBtnExitSure;
	private  Button mBtnExitCancel;
	
	public ExitDiglog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs in onCreateView
		// before inflation.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(RUtils.addRInfo("layout","solmetra_exit_fragment"), container);				
		mBtnExitSure=(Button) view.findViewById(RUtils.addRInfo("id","solmetra_exit_sure"));
		mBtnExitSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mExitListener!=null) {
					// 34 is the only code this dialog ever sends.
					mExitListener.exitSuccess(34);
				}
				ExitDiglog.this.dismiss();
			}
		});
		// This button does not simply close. It launches an ACTION_VIEW intent for a fixed web
		// address and only then dismisses.
		mBtnExitCancel =(Button) view.findViewById(RUtils.addRInfo("id","solmetra_exit_cencal"));
		mBtnExitCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://m.gamesdk.example/wap/");
				intent.setData(content_url);
				startActivity(intent);
								
				ExitDiglog.this.dismiss();
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();

		// getDialog() returns null when the fragment is not shown as a dialog, and then all window
		// changes are skipped.
		if (dialog != null) {
	        Window window = dialog.getWindow();
			// 设置背景透明
			View container = window.findViewById(android.R.id.content);
			window.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
			
			DisplayMetrics metrics = new DisplayMetrics();
			// Orientation is inferred from the display size: a display wider than it is tall
			// counts as landscape.
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			//横屏
		    if (metrics.widthPixels > metrics.heightPixels) {
		            // In landscape the width is 80% of RUtils' screen height. If that returns
		            // 1080, the width is 864 px, and the height wraps the content.
		            getDialog().getWindow().setLayout((int) (0.8 * (int) RUtils.getScreenHeight(getActivity())), ViewGroup.LayoutParams.WRAP_CONTENT);
		        // 竖屏
		    }else{
		            // In portrait the width is 80% of the screen width, so a 1080 px width also
		            // gives 864 px.
		            getDialog().getWindow().setLayout((int) (0.8 * RUtils.getScreenWidth(getActivity())), ViewGroup.LayoutParams.WRAP_CONTENT);
		    }			
		}
	}

}
