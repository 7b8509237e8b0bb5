/*
 * Writes the current time as a 24-hour HH:MM string and the date as weekday, day number and month
 * name into two views. setTimeAndDate does nothing if either view is null.
 */
package com.cyrefen.voice.screen.lock.unlock;

import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class TimeAndDateSetter {
	private TextView tvTime;
	private TextView tvDate;
	private String[] days = { "Sunday", "Monday", "Tuesday", "Wednesday",
			"Thursday", "Friday", "Saturday" };
	private String[] months = { "January", "February", "March", "April", "May", "June",
			"July", "August", "September", "October", "November", "December" };

	public TimeAndDateSetter(TextView tvTime, TextView tvDate) {
		this.tvTime = tvTime;
		this.tvDate = tvDate;
	}

	public void setTimeAndDate() {
		if (tvTime != null && tvDate != null) {
			String time = "";
			String date = "";
			Calendar now = Calendar.getInstance(Locale.getDefault());
			int hour = now.get(Calendar.HOUR_OF_DAY);
			int minute = now.get(Calendar.MINUTE);
			// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes days.
			String day = days[now.get(Calendar.DAY_OF_WEEK)-1];
			int dayNumber = now.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is zero-based
			String month = months[now.get(Calendar.MONTH)];
			// Example: 9:05 becomes "09:05", because appending the int 0 adds the digit; the date
			// then reads like "Monday, 3 March".
			if (hour < 10) {
				time += 0;
			}
			time += hour + ":";
			if (minute < 10) {
				time += 0;
			}
			time += minute;
			date = day + ", " + dayNumber + " " + month;
			tvTime.setText(time);
			tvDate.setText(date);
		}
	}
}
