/*
 * After boot, starts LockScreenService unless the LOCKSCREEN_SERVICE_STATUS flag in the OPTIONS
 * preferences is false; a missing flag counts as true, so a fresh install starts the service.
 */
package com.cyrefen.voice.screen.lock.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootCompleteReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs;
		prefs = context.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
		boolean value = prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", true);
		if(value){
			Intent i = new Intent(context, LockScreenService.class);
	        context.startService(i);
		}
	}
}
