/*
 * Drives one APK download through the system DownloadManager and hands the finished file to the
 * package installer. startDown records the context, listener and type, and reuses a finished file
 * if preferences mark it done. It opens the URL in a browser when the download provider is
 * disabled, and skips enqueueing while the stored task is still pending, running or paused.
 * Otherwise it enqueues a new request and persists its id. A completion broadcast then runs
 * checkStatus, which renames the file, installs it, unregisters the receiver and notifies the
 * listener; the single shared instance holds this state between calls.
 */
package com.solmetra.sdk.versionupdates;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import com.solmetra.sdk.model.DownLoadBean;
import com.solmetra.sdk.utils.LogUtils;
import com.solmetra.sdk.utils.SPUtils;

import java.io.File;

public class DownloadManagerUtils {
	public static final String StoragePublicDirectory = "/SolmetraDownload/";

	/**
	 * Id of the current DownloadManager task, read from and written to preferences under
	 * DOWNLOADTASKTAG so it outlives the process; 0 before any enqueue.
	 */
	private long downloadTaskId;
	public static final String DOWNLOADTASKTAG = "downloadTaskId";
	public static final String DOWNLOADTASKTYPE = "downloadTaskType";
	private String apkName, downloadApkPath;// 下载应用及名称
	private boolean downloadReceiverStatus = false;
	private String downloadType;//下载类型
	private File targetApkFile;
	private DownloadManager downloader;
	private Context appContext;
	private static volatile DownloadManagerUtils sAppUpgradeManager;
	private DownloadListener downloadListener;

	/**
	 * Looks up only the stored task id; intermediate states are just logged. Example: for id 42
	 * and "game.apk", success sets the key "game.apk42" to true, renames the file "game" to
	 * "game.apk", installs it and tears down; failure only shows a toast and tears down.
	 */
	private void checkStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadTaskId);
		Cursor c = downloader.query(query);
		if (c != null && c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			case DownloadManager.STATUS_PAUSED:
				Log.i("solmetra", "STATUS_PAUSED");
				break;
			case DownloadManager.STATUS_PENDING:
				Log.i("solmetra", "STATUS_PENDING");
				break;
			case DownloadManager.STATUS_RUNNING:
				// 正在下载
				Log.i("solmetra", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				SPUtils.put(appContext, apkName + downloadTaskId, true);
				Log.i("solmetra", "STATUS_SUCCESSFUL");
				if (apkName.contains(".apk")) {
					String apkFileName = apkName.substring(0, apkName.length() - 4);
					File temp = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory),
							apkFileName);
					if (temp.exists()) {
						temp.renameTo(new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory),
								apkName));
					}
				}
				installApk();
				// After this, completion broadcasts are no longer received until startDown
				// registers the receiver again.
				unregisterReceiver();
				if (downloadListener != null) {
					downloadListener.onDownloadFinish();
				}
				break;
			case DownloadManager.STATUS_FAILED:
				Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
				unregisterReceiver();
				if (downloadListener != null) {
					downloadListener.onDownloadFinish();
				}
				break;
			}
		}
		if (c != null) {
			c.close();
		}
	}

	public interface DownloadListener {
		void onDownloadFinish();

		void onDownloadProgress();
	}

	/**
	 * Double-checked locking on the volatile field creates the one shared instance lazily.
	 */
	public static DownloadManagerUtils getInstance() {
		if (sAppUpgradeManager == null) {
			synchronized (DownloadManagerUtils.class) {
				if (sAppUpgradeManager == null) {
					sAppUpgradeManager = new DownloadManagerUtils();
				}
			}
		}
		return sAppUpgradeManager;
	}

	/**
	 * The intent is ignored; checkStatus always queries the stored task id, whichever download
	 * completed.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 检查状态
			checkStatus();
		}
	};

	private void registerDownloadStatus() {
		// The flag stops a second registration; unregisterReceiver uses it because unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		if (appContext == null || downloadReceiverStatus) {
			return;
		}
		downloadReceiverStatus = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		appContext.registerReceiver(mReceiver, filter);
	}
	public void unregisterReceiver() {
		if (appContext == null) {
			return;
		}
		if (downloadReceiverStatus) {
			appContext.unregisterReceiver(mReceiver);
			downloadReceiverStatus = false;
		}
	}

	/**
	 * 获取下载进度，0-100，百分比
	 */
	public DownLoadBean getDownloadPercentPojo() {
		// Returns null when no row exists for the task id or a column lookup throws.
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadTaskId);
		DownLoadBean mDownLoadBean = null;
		try {
			if (downloader == null) {
				downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
			}
			Cursor cursor = downloader.query(query);
			if (cursor == null) {
				Log.i("solmetra", "getDownloadPercentPojo Cursor = null ");
			} else {
				Log.i("solmetra", "getDownloadPercentPojo Cursor");
			}
			if (cursor != null && cursor.moveToFirst()) {
				int downloadBytesIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
				int totalIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
				long totalBytes = cursor.getLong(totalIndex);
				long downloadBytes = cursor.getLong(downloadBytesIndex);
				// Integer division truncates: 2,500,000 of 10,000,000 bytes gives 25, 999 of 1000
				// gives 99, and an unknown or zero total gives 0.
				int percent = totalBytes > 0 ? (int) ((downloadBytes * 100) / totalBytes) : 0;
				mDownLoadBean = new DownLoadBean("", percent, DownloadManager.STATUS_RUNNING, downloadBytes, totalBytes);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("solmetra", "getDownloadPercentPojo:" + e.getMessage());
		}
		return mDownLoadBean;

	}

	public void installApk() {
		try {
			// With type "1" the installer is never started, neither after completion nor when
			// startDown reuses a finished file.
			if(!TextUtils.isEmpty(downloadType) && downloadType.equals("1")){
				return;
			}
			// downloadApkPath only serves this emptiness check; the file actually opened is
			// apkName inside the public folder.
			if (TextUtils.isEmpty(downloadApkPath)) {
				Toast.makeText(appContext, "APP安装文件不存在或已损坏",
						Toast.LENGTH_LONG).show();
				return;
			}

			File file = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
			if (!file.exists()) {
				Toast.makeText(appContext, "APP安装文件不存在或已损坏",
						Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// 授予临时读取 URI 的权限
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri apkUri = FileProvider.getUriForFile(appContext,
						appContext.getPackageName() + ".solmetra.FileProvider", file);
				intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			} else {
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			}
			appContext.startActivity(intent);
			// The 100 percent event is posted once the installer activity starts, not after
			// installation completes.
			EventBus.getDefault().post(new DownLoadBean("", 100, DownloadManager.STATUS_SUCCESSFUL));
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
			e.printStackTrace();
		}
	}

	public void startDown(Context ctx, String downUrl, String type,
			DownloadListener downloadListener) {
		this.appContext = ctx;
		this.downloadListener = downloadListener;
		this.downloadType=type;
		if (TextUtils.isEmpty(downUrl)) {
			downloadListener.onDownloadFinish();
			return;
		}

		try {
			// Takes the text after the last slash: "a/b/game.apk" gives "game.apk", and a trailing
			// slash gives an empty name that ends the call below.
			apkName = downUrl.substring(downUrl.lastIndexOf("/") + 1, downUrl.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(apkName)) {
			downloadListener.onDownloadFinish();
			return;
		}

		targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
		if (targetApkFile == null) {
			downloadListener.onDownloadFinish();
			return;
		}

		if (!targetApkFile.exists()) {
			targetApkFile.mkdirs();
		}

		// Defaults to 0 when no task was ever enqueued.
		downloadTaskId = (long) SPUtils.get(appContext, DOWNLOADTASKTAG, new Long(0));
		downloadApkPath = targetApkFile.getPath() + apkName;
		boolean isDownloadFinish = (boolean) SPUtils.get(appContext, apkName + downloadTaskId, false);
		File[] files = targetApkFile.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String downloadFileName = files[i].getName();
				// A finished file is reused only when the preference flag for this name and id is
				// set and a file with the full name exists.
				if (apkName.equals(downloadFileName) && isDownloadFinish) {
					installApk();
					downloadListener.onDownloadFinish();
					return;
				}
			}
		}
		try {
			registerDownloadStatus();
			int state = appContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
			// With the download provider disabled, the URL is handed to a browser and the listener
			// is told the work is done at once.
			if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
					|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
				// 系统下载器不可用时交给浏览器下载
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse(downUrl));
				appContext.startActivity(intent);
				downloadListener.onDownloadFinish();
			} else {
				if (downloader == null) {
					downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
				}
				// 查看此下载是否在下载队列中
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadTaskId);
				Log.i("solmetra", "downloadTask:" + downloadTaskId);
				Cursor c = downloader.query(query);
				if (c != null && c.moveToFirst()) {
					int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
					// Only an existing row in an active state blocks a new request; a finished,
					// failed or missing row falls through to enqueue.
					if (DownloadManager.STATUS_PENDING == status || DownloadManager.STATUS_RUNNING == status
							|| DownloadManager.STATUS_PAUSED == status) {
						c.close();
						downloadListener.onDownloadProgress();
						Toast.makeText(appContext, "后台正在下载中，无需重复下载", Toast.LENGTH_LONG).show();
						return;
					}
				}
				c.close();
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
				request.setVisibleInDownloadsUi(true);
				// 设置apk类型
				request.setMimeType("application/vnd.android.package-archive");
				// SDK 大于11
				if (Build.VERSION.SDK_INT > 11) {
					// 下载中和下载完成后通知栏均可见
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				}
				// The file is saved without its last four characters and renamed back in
				// checkStatus, so an unfinished download never carries the full name that
				// startDown and VersionUpdateManager look for.
				if (apkName.contains(".apk")) {
					String apkFileName = apkName.substring(0, apkName.length() - 4);
					request.setDestinationInExternalPublicDir(StoragePublicDirectory, apkFileName);
				} else {
					request.setDestinationInExternalPublicDir(StoragePublicDirectory, apkName);
				}
				// The new id replaces the stored one, so later queue checks and the success key
				// follow this task.
				downloadTaskId = downloader.enqueue(request);
				SPUtils.put(this.appContext, DOWNLOADTASKTAG, downloadTaskId);
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
			e.printStackTrace();
		}
	}
}
