/*
 * Asks the server for update information, stores several values from the reply in preferences, and
 * acts on a forced update. For update type "1" the update dialog appears only when the package
 * file already sits in the download folder. Types "2" and "3" show the dialog at once. The
 * activity from the latest checkVersion call is kept and used to show the dialog from the
 * asynchronous callback.
 */
package com.solmetra.sdk.versionupdates;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.solmetra.sdk.model.VersionUpdateBean;
import com.solmetra.sdk.net.http.CallBackAdapter;
import com.solmetra.sdk.utils.CommonUtils;
import com.solmetra.sdk.utils.Constants;
import com.solmetra.sdk.utils.HttpUtils;
import com.solmetra.sdk.utils.SPUtils;
import com.solmetra.sdk.widget.VersionUpdateDialog;

import java.io.File;

public class VersionUpdateManager {
	/**
	 * Same folder as DownloadManagerUtils.StoragePublicDirectory, where finished packages are
	 * renamed to their full URL file name.
	 */
	public static final String StoragePublicDirectory = "/SolmetraDownload/";

	private static VersionUpdateManager defaultInstance;
	private File targetApkFile;
	private Activity context;

	public static VersionUpdateManager getDefault() {
		if (defaultInstance == null) {
			synchronized (VersionUpdateManager.class) {
				if (defaultInstance == null) {
					defaultInstance = new VersionUpdateManager();
				}
			}
		}
		return defaultInstance;
	}

	/**
	 * Copies five strings from qg_info into the dialog arguments under the keys the dialog reads.
	 */
	private void showUpdateView(VersionUpdateBean versionUpdateBean) {
		VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog();
		Bundle bundle = new Bundle();
		bundle.putString("UpdateTip", versionUpdateBean.getInfo().getQg_info().getUpdateTip());
		bundle.putString("downloadPath", versionUpdateBean.getInfo().getQg_info().getDownloadPath());
		bundle.putString("versionName", versionUpdateBean.getInfo().getQg_info().getSdkVersionName());
		bundle.putString("UpdateType", versionUpdateBean.getInfo().getQg_info().getUpdateType());
		bundle.putString(VersionUpdateDialog.DOWNLOADTYPE, versionUpdateBean.getInfo().getQg_info().getDownloadType());
		versionUpdateDialog.setArguments(bundle);
		versionUpdateDialog.show(context.getFragmentManager(), "versionUpdateDialog");
	}

	private void startDownLoad(VersionUpdateBean versionUpdateBean) {
		if (TextUtils.isEmpty(versionUpdateBean.getInfo().getQg_info().getDownloadPath())) {
			return;
		}

		String downloadApkName = null;
		try {
			// Takes the text after the last slash: "a/b/game.apk" gives "game.apk"; with no slash
			// lastIndexOf gives -1, so the whole path is used.
			downloadApkName = versionUpdateBean.getInfo().getQg_info().getDownloadPath().substring(
					versionUpdateBean.getInfo().getQg_info().getDownloadPath().lastIndexOf("/") + 1,
					versionUpdateBean.getInfo().getQg_info().getDownloadPath().length());
			Log.i("solmetra", "downloadApkName: " + downloadApkName);
		} catch (Exception e) {
			Log.i("solmetra", "downloadApkName: exception");
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(downloadApkName)) {
			return;
		}

		targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
		if (targetApkFile == null) {
			Log.i("solmetra", "targetApkFile is null StoragePublicDirectory: " + StoragePublicDirectory);
			return;
		}

		if (!targetApkFile.exists()) {
			targetApkFile.mkdirs();
		}

		// 安装包已下载过时才弹出更新提示
		File[] files = targetApkFile.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String downloadFileName = files[i].getName();
				Log.i("solmetra", "downloadFileName: " + downloadFileName + " apkName: " + downloadApkName);
				// Only an exact name match counts, so a file still downloading under its shortened
				// name does not trigger the dialog.
				if (downloadApkName.equals(downloadFileName)) {
					showUpdateView(versionUpdateBean);
					return;
				}
			}
		}

	}

	public void checkVersion(Activity context) {
		Log.i("solmetra", "checkVersion");
		// Cleared before the request so that a failed request leaves it at "0"; onNext overwrites
		// it with is_qg.
		SPUtils.put(context, Constants.FORCE_UPDATE, "0");
		this.context = context;
		HttpUtils.getInstance().postAddress_URL().addDo("update")
				.addParams("appVersionCode", String.valueOf(CommonUtils.getVersionCode(context)))
				.addParams("appVersion", CommonUtils.getVersion(context)).addParams("sdkVersionCode", "3")
				.addParams("sdkversion", "1.0.2").build()
				.execute(new CallBackAdapter<VersionUpdateBean>(VersionUpdateBean.class) {
					@Override
					protected void onNext(VersionUpdateBean versionUpdateBean) {
						SPUtils.put(context, Constants.SHOWKEFU, versionUpdateBean.getInfo().getConfig().getSCus());
						SPUtils.put(context, Constants.FORCE_UPDATE, versionUpdateBean.getInfo().getIs_qg());
						SPUtils.putShareInfo(context, versionUpdateBean.getInfo().getShare_info());
						try {
							// Any exception from reading qg_info is printed and ignored, while the
							// preference writes above have already happened.
							if ("1".equals(versionUpdateBean.getInfo().getIs_qg())) {
								String updateType = versionUpdateBean.getInfo().getQg_info().getUpdateType();
								// Type "1" waits for a downloaded file, "2" and "3" show the
								// dialog immediately, and any other value does nothing.
								if ("1".equals(updateType)) {
									startDownLoad(versionUpdateBean);
								} else if ("2".equals(updateType) || "3".equals(updateType)) {
									showUpdateView(versionUpdateBean);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
