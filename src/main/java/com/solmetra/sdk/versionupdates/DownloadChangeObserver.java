/*
 * Turns content-change callbacks into one HANDLE_DOWNLOAD message per second on the given handler.
 * The first onChange schedules a fixed-rate task on a single-thread executor, and each tick posts
 * a message while the download is unfinished. onDownloadFinish stops the executor, clears pending
 * messages and drops the handler, so the observer cannot send again afterwards.
 */
package com.solmetra.sdk.versionupdates;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DownloadChangeObserver extends ContentObserver {
	public final static int HANDLE_DOWNLOAD = 1;// 下载

	private ScheduledExecutorService scheduledExecutorService;
	private ScheduledFuture<?> progressTask;
	private Handler handler;
	/**
	 * Checked on every tick, so ticks that still run between finishing and executor shutdown send
	 * nothing.
	 */
	private boolean isDownloadFinish = false;

	public DownloadChangeObserver(Handler mHandler) {
		super(mHandler);
		this.handler = mHandler;
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

	}

	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			updateProgress();
		}
	};

	/**
	 * 更新ui
	 */
	private void updateProgress() {
		if (handler != null && !isDownloadFinish) {
			handler.sendMessage(handler.obtainMessage(HANDLE_DOWNLOAD, ""));
		}
	}

	/**
	 * 当所监听的Uri发生改变时，就会回调此方法
	 */
	@Override
	public void onChange(boolean selfChange) {
		startDownloadProgress();
	}

	/**
	 * 停止监听
	 */
	public void onDownloadFinish() {
		isDownloadFinish = true;
		// shutdownNow cancels the scheduled repeats, and the isShutdown check in
		// startDownloadProgress then prevents any new schedule.
		scheduledExecutorService.shutdownNow();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * 开始每秒发送下载进度更新
	 */
	public void startDownloadProgress() {
		// Resetting the flag alone cannot restart messages after onDownloadFinish, because handler
		// is already null by then.
		isDownloadFinish = false;
		// One task serves every change of the download; none is scheduled once the observer stopped.
		if (progressTask == null && !scheduledExecutorService.isShutdown()) {
			progressTask = scheduledExecutorService.scheduleAtFixedRate(progressRunnable, 0, 1, TimeUnit.SECONDS);
		}
	}
}
