/*
 * Turns download requests into Intents for DownLoadService, each with an action code and, for
 * single-entity actions, the entity. The codes are 0 download, 1 pause, 2 resume, 3 cancle, 4
 * pause all, 5 resume all and 6 cancle all. Observer registration is passed on to the shared
 * DataObservable, where entity states are published.
 */
package com.fennovel.app.utils.yzydownloads;

import android.content.Context;
import android.content.Intent;

public class DownLoadManager {

	private Context mContext;

	private DownLoadManager(Context context) {
		this.mContext = context;
	}

	private static DownLoadManager instance;

	/**
	 * Only the context from the first call is kept, and later calls return the same instance and
	 * ignore their argument.
	 */
	public static synchronized DownLoadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownLoadManager(context);
		}
		return instance;
	}

	public void downLoad(DownLoadEntity entity) {
		Intent intent = new Intent(mContext, DownLoadService.class);
		// The entity goes in as an extra, so DownLoadEntity must be Parcelable or Serializable for
		// this overload to compile.
		intent.putExtra("key_download_entity", entity);
		intent.putExtra("key_download_action", 0);
		mContext.startService(intent);
	}

	public void pause(DownLoadEntity entity) {
		Intent intent = new Intent(mContext, DownLoadService.class);
		intent.putExtra("key_download_entity", entity);
		intent.putExtra("key_download_action", 1);
		mContext.startService(intent);
	}

	public void pauseAll() {
		Intent intent = new Intent(mContext, DownLoadService.class);
		// Bulk actions send only the action code, with no entity extra.
		intent.putExtra("key_download_action", 4);
		mContext.startService(intent);
	}

	public void resume(DownLoadEntity entity) {
		Intent intent = new Intent(mContext, DownLoadService.class);
		intent.putExtra("key_download_entity", entity);
		intent.putExtra("key_download_action", 2);
		mContext.startService(intent);
	}

	public void resumeAll() {
		Intent intent = new Intent(mContext, DownLoadService.class);
		intent.putExtra("key_download_action", 5);
		mContext.startService(intent);
	}

	public void cancleAll() {
		Intent intent = new Intent(mContext, DownLoadService.class);
		intent.putExtra("key_download_action", 6);
		mContext.startService(intent);
	}

	public void cancle(DownLoadEntity entity) {
		Intent intent = new Intent(mContext, DownLoadService.class);
		intent.putExtra("key_download_entity", entity);
		intent.putExtra("key_download_action", 3);
		mContext.startService(intent);
	}

	public void addObserver(DataObserver observer) {
		DataObservable.getInstance().addObserver(observer);
	}

	public void deleteObserver(DataObserver observer) {
		DataObservable.getInstance().deleteObserver(observer);
	}
}
