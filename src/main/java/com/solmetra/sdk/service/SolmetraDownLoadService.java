/*
 * Runs a download in a started service and relays its progress. onStartCommand reads the task
 * extras, registers a DownloadChangeObserver on the downloads content URI and starts the download
 * through DownloadManagerUtils. Progress events are turned into messages for downLoadHandler,
 * which posts the current DownLoadBean on EventBus. On finish the observer is removed and the
 * service stops itself, and onDestroy also unregisters the observer and the DownloadManagerUtils
 * receiver.
 */
package com.solmetra.sdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import de.greenrobot.event.EventBus;
import com.solmetra.sdk.model.DownLoadBean;
import com.solmetra.sdk.versionupdates.DownloadChangeObserver;
import com.solmetra.sdk.versionupdates.DownloadManagerUtils;

public class SolmetraDownLoadService extends Service {

    private DownloadChangeObserver downloadObserver;
    private String downloadUrl;
    private String downloadType;

    private void initDownloadChangeObserver() {
        // A second start command replaces the observer of the first, which is stopped and removed.
        unregisterContentObserver();
        // The observer is given downLoadHandler, which is how download changes come back to this
        // service as messages.
        downloadObserver = new DownloadChangeObserver(downLoadHandler);
        // Passing false means only changes to this exact URI are observed, not to URIs below it.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, downloadObserver);
    }

    private void unregisterContentObserver() {
        // The null check and the reset make this safe to call twice, once on finish and again in
        // onDestroy. The observer is stopped as well, so its progress task ends.
        if (downloadObserver != null) {
            downloadObserver.onDownloadFinish();
            getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler downLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DownloadChangeObserver.HANDLE_DOWNLOAD) {//进度
                DownLoadBean downloadPercentPojo = DownloadManagerUtils.getInstance().getDownloadPercentPojo();
                // A null bean means no progress figure is available, and nothing is posted.
                if (downloadPercentPojo != null) {
                    EventBus.getDefault().post(downloadPercentPojo);
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterContentObserver();
        DownloadManagerUtils.getInstance().unregisterReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no task, so the service starts nothing and registers no observer.
        if (intent != null) {
            initDownloadChangeObserver();
            // The downloadTaskId extra is what gets passed to startDown as the url argument.
            downloadUrl = intent.getStringExtra("downloadTaskId");
            downloadType = intent.getStringExtra("downloadTaskType");
            DownloadManagerUtils.getInstance().startDown(SolmetraDownLoadService.this, downloadUrl, downloadType, new DownloadManagerUtils.DownloadListener() {
                @Override
                public void onDownloadFinish() {
                    if (downloadObserver != null) {
                        // The observer is told about completion before it is unregistered, so it
                        // still gets the final event.
                        downloadObserver.onDownloadFinish();
                    }
                    unregisterContentObserver();
                    stopSelf();
                }

                @Override
                public void onDownloadProgress() {
                    if (downloadObserver != null) {
                        downloadObserver.startDownloadProgress();
                    }
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
