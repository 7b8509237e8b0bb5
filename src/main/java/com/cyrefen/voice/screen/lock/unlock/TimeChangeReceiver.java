/*
 * Hands every broadcast it receives, whatever its action, to one TimeAndDateSetter built over the
 * given time and date views.
 */
package com.cyrefen.voice.screen.lock.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

public class TimeChangeReceiver extends BroadcastReceiver {
	private TimeAndDateSetter timeAndDateSetter;

	public TimeChangeReceiver(TextView time, TextView date) {
		timeAndDateSetter = new TimeAndDateSetter(time, date);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		timeAndDateSetter.setTimeAndDate();
	}
}
