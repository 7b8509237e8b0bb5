/*
 * Robolectric tests that drive LockScreenActivity through its views, system broadcasts and the
 * shared "OPTIONS" preferences. Each test opens a fresh, fully set-up activity. Voice unlock
 * borrows the recognizer helpers from SettingActivityTest: installRecognizer makes a speech
 * request resolvable, and answerRecognizer returns the heard words. Broadcasts are delivered only
 * after the main looper is idled. The default time zone is saved and restored around each test,
 * because one test shifts it.
 */
package com.cyrefen.voice.screen.lock.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
	/**
	 * Captured when the test instance is built, before any test changes it, so restoreZone can put
	 * back the zone that later tests in the same JVM expect.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private LockScreenActivity open() {
		// setup() runs the lifecycle through to a resumed, visible activity, so its receivers and
		// views are live.
		return Robolectric.buildActivity(LockScreenActivity.class).setup().get();
	}

	private static String text(LockScreenActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static View voiceButton(LockScreenActivity activity) {
		TextView power = activity.findViewById(R.id.tv_power);
		// Depends on the layout's child order: the voice button must be the fifth child, index 4,
		// of tv_power's parent. Reordering that layout makes the tests click a different view.
		return ((ViewGroup) power.getParent()).getChildAt(4);
	}

	@Test
	public void showsZeroPaddedTimeAndDateRenewedEachMinute() {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Minutes to add to UTC so the local clock reads 05:03. For example, at 22:10 UTC the
		// offset is 303 - 1330 = -1027 minutes, a zone of UTC-17:07, and 22:10 - 17:07 = 05:03.
		int offset = 5 * 60 + 3 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
		TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "05:03 now"));
		LockScreenActivity activity = open();
		// The pattern accepts 05:00 to 05:09, so a few minutes passing during the test still
		// match.
		assertTrue(text(activity, R.id.tv_time), text(activity, R.id.tv_time).matches("05:0\\d"));
		// SimpleDateFormat uses the shifted default zone, so the expected date follows the local
		// day even when it differs from the UTC day.
		assertEquals(new SimpleDateFormat("EEEE, d MMMM", Locale.ENGLISH).format(new Date()),
				text(activity, R.id.tv_date));

		((TextView) activity.findViewById(R.id.tv_time)).setText("");
		((TextView) activity.findViewById(R.id.tv_date)).setText("");
		// The views were blanked first, so any text now in them must come from the tick broadcast
		// and not from the initial setup.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// sendBroadcast only queues delivery on the main looper. Idling the looper runs the
		// receiver before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(activity, R.id.tv_time).matches("05:0\\d"));
		assertFalse(text(activity, R.id.tv_date).isEmpty());
	}

	/**
	 * Returns the drawable resource that the battery image's background was created from, after a
	 * battery broadcast with the given level. A level of 5 expects bet_1 and 100 expects bet_7.
	 */
	private int battery(LockScreenActivity activity, int level) {
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
		shadowOf(Looper.getMainLooper()).idle();
		ImageView image = activity.findViewById(R.id.batteryImg);
		return shadowOf(image.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsBatteryLevelAndItsImage() {
		LockScreenActivity activity = open();
		assertEquals(R.drawable.bet_1, battery(activity, 5));
		assertEquals("5%", text(activity, R.id.tv_power));
		assertEquals(R.drawable.bet_7, battery(activity, 100));
	}

	@Test
	public void theVoicePasswordUnlocks() {
		SettingActivityTest.installRecognizer();
		// The flag is preset to true so the assertion below can show that unlocking clears it.
		prefs.edit().putBoolean("LOCK_SCREEN_VISIBLE", true).commit();
		LockScreenActivity activity = open();
		voiceButton(activity).performClick();
		// "Please Open" differs in case from the default password that the settings screen shows
		// as "PLEASE OPEN", so the match must ignore case.
		SettingActivityTest.answerRecognizer(activity, "Please Open");
		assertTrue(activity.isFinishing());
		assertFalse(prefs.getBoolean("LOCK_SCREEN_VISIBLE", true));
	}

	@Test
	public void aWrongWordIsRefusedAndNoRecognizerIsTold() {
		LockScreenActivity activity = open();
		// No recognizer is installed yet, so the tap should show only the unsupported toast and
		// start no request.
		voiceButton(activity).performClick();
		assertEquals("Your device does not support voice recognition.", ShadowToast.getTextOfLatestToast());

		// Registers media info for the access-denied sound's resource URI so the shadow player
		// accepts that data source and can be started.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.access_denied_voice), new ShadowMediaPlayer.MediaInfo());
		// A one-element array lets the create listener lambda hand the player's shadow back to the
		// test.
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
		SettingActivityTest.installRecognizer();
		voiceButton(activity).performClick();
		SettingActivityTest.answerRecognizer(activity, "Hello");
		// The heard "Hello" appears lowercased in the refusal toast.
		assertEquals("Wrong Voice Password hello", ShadowToast.getTextOfLatestToast());
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aTouchUnlocksOnlyWhenAllowed() {
		LockScreenActivity activity = open();
		// With ON_TOUCH_UNLOCK unset, a touch is expected to unlock.
		activity.findViewById(R.id.batteryImg).performClick();
		assertTrue(activity.isFinishing());

		prefs.edit().putBoolean("ON_TOUCH_UNLOCK", false).commit();
		activity = open();
		activity.findViewById(R.id.batteryImg).performClick();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aCallClosesTheScreens() {
		// This screen is destroyed before the call starts. Its staying unfinished shows that a
		// destroyed screen no longer reacts to the call state.
		LockScreenActivity destroyed = Robolectric.buildActivity(LockScreenActivity.class).setup().destroy().get();
		LockScreenActivity lockScreen = open();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// No looper idle comes before the assertions, so the call-state change must reach the open
		// screens at once.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(lockScreen.isFinishing());
		assertTrue(settings.isFinishing());
		assertFalse(destroyed.isFinishing());
	}

	@Test
	public void theBackKeyIsIgnored() {
		LockScreenActivity activity = open();
		// Both halves of a back key press and a direct onBackPressed are sent, so no route for the
		// back key may close the screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
	}
}
