package com.zalderel.hsc.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalderel.hsc.activity.HomeAct;

/**
 * Started by HomeAct once the guide is done: asks the open HomeAct to run the version check, whose
 * reply HomeAct handles, then stops.
 */
public class VersionManagerService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		HomeAct home = (HomeAct) MyApplication.findActivityByName(HomeAct.class.getName());
		if (home != null) {
			home.requestVersionUpdate();
		}
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
