/*
 * Turns battery broadcasts into a percentage label and a battery image on the views passed to the
 * constructor. onReceive reads EXTRA_LEVEL, with 0 when missing, and maps it to one of ten
 * drawables.
 */
package com.cyrefen.voice.screen.lock.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

public class PowerChangeReceiver extends BroadcastReceiver {
	private TextView tvPower;
	private ImageView imageView ;
	/**
	 * Ten slots indexed by level/10 minus one; some drawables repeat across adjacent slots.
	 */
	private int[] imageArray = { R.drawable.bet_1, R.drawable.bet_2, R.drawable.bet_3, R.drawable.bet_4,
			R.drawable.bet_5, R.drawable.bet_5, R.drawable.bet_6, R.drawable.bet_6, R.drawable.bet_7, R.drawable.bet_7  };
	public PowerChangeReceiver(final TextView tvPower, ImageView imageView) {
		this.tvPower = tvPower;
		this.imageView=imageView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			
			String levelString = Integer.toString(level) + "%";
			tvPower.setText(levelString);
			// one battery image per 10 percent step
			int value=level/10;
		    // Example: 57% gives 5 and then 4, so bet_5; 100% gives 9; every level from 0 to 19%
		    // gives 0.
		    if (value > 0) {
		        value = (level/10) -1;
		    }
			imageView.setBackgroundResource(imageArray[value]);
			
		}
	}
}
