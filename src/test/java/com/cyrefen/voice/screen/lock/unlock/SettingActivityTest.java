/*
 * Robolectric tests of SettingActivity, opened with the launcher's own intent, which check its
 * views, the "OPTIONS" preferences and the lock service's start and stop. installRecognizer and
 * answerRecognizer are package-private so that LockScreenActivityTest can reuse them. A test
 * installs a recognizer first, taps a row, then answers the speech request that the tap started.
 */
package com.cyrefen.voice.screen.lock.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);

	private SettingActivity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Building the activity with the launcher intent gives it the same intent that a launcher
		// would.
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the row that the layout binds to a handler, holding the view {@code id}. */
	static void tapRowOf(Activity activity, int id) {
		((View) activity.findViewById(id).getParent()).performClick();
	}

	/**
	 * Registers a resolvable activity for ACTION_RECOGNIZE_SPEECH so the screens see a recognizer
	 * as present. The package and class names are arbitrary.
	 */
	static void installRecognizer() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "speech.recognizer";
		info.activityInfo.name = "speech.recognizer.Recognize";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
	}

	static void answerRecognizer(Activity activity, String... words) {
		// Takes the next activity started for a result. If no request was started, this is null
		// and the helper fails here.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
		// Answers the request with RESULT_OK and the given words as EXTRA_RESULTS, in the given
		// order.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words))));
	}

	private int checkImage(Activity activity) {
		ImageView image = activity.findViewById(R.id.img_default_touch_unlock_status);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherOpensSettingsAndStartsTheLockService() {
		SettingActivity activity = launch();
		// These values are the defaults on a first launch with empty preferences.
		assertEquals("ON", text(activity, R.id.tv_on_off_status_indicator));
		assertEquals("Activited Lock screen.", text(activity, R.id.tv_on_off_status_text));
		assertEquals("PLEASE OPEN", text(activity, R.id.tv_voice_password));
		assertEquals(R.drawable.checkbox_checked, checkImage(activity));
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertFalse(activity.isFinishing());

		Intent kill = new Intent(app, SettingActivity.class).putExtra("kill", 1);
		// A "kill" extra of 1 makes the activity finish straight after setup.
		assertTrue(Robolectric.buildActivity(SettingActivity.class, kill).setup().get().isFinishing());
	}

	@Test
	public void recordsTheVoicePassword() {
		installRecognizer();
		SettingActivity activity = launch();
		tapRowOf(activity, R.id.tv_set_voice_password);
		// Two results are given, and only the first is used: it is stored lowercased and shown
		// uppercased.
		answerRecognizer(activity, "Open Sesame", "open sesame please");
		assertEquals("OPEN SESAME", text(activity, R.id.tv_voice_password));
		assertEquals("open sesame", prefs.getString("VOICE_PASSWORD", null));
	}

	@Test
	public void recordingWithoutRecognizerOrNetworkShowsToast() {
		SettingActivity activity = launch();
		tapRowOf(activity, R.id.tv_set_voice_password);
		assertEquals("Your device does not support voice recognition.", ShadowToast.getTextOfLatestToast());

		installRecognizer();
		// With a recognizer present but no active network, the tap must still fall back to the
		// toast and start no speech request.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Cleared so that the next assertion can only see a toast from the second tap.
		ShadowToast.reset();
		tapRowOf(activity, R.id.tv_set_voice_password);
		assertEquals("Your device does not support voice recognition.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void unlockOnTouchFlips() {
		SettingActivity activity = launch();
		tapRowOf(activity, R.id.tv_unlock_screen_with_touch);
		assertFalse(prefs.getBoolean("ON_TOUCH_UNLOCK", true));
		assertEquals(R.drawable.checkbox_unchecked, checkImage(activity));
		tapRowOf(activity, R.id.tv_unlock_screen_with_touch);
		assertTrue(prefs.getBoolean("ON_TOUCH_UNLOCK", false));
		assertEquals(R.drawable.checkbox_checked, checkImage(activity));
	}

	@Test
	public void lockScreenTurnsOffAndOn() {
		SettingActivity activity = launch();
		// Clears the service start from launch so that later getNextStartedService calls see only
		// newer starts.
		shadowOf(app).clearStartedServices();
		tapRowOf(activity, R.id.tv_on_off_status_indicator);
		assertEquals("OFF", text(activity, R.id.tv_on_off_status_indicator));
		assertFalse(prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", true));
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// A fresh launch reads the stored status, shows OFF and must not start the service again.
		assertEquals("OFF", text(launch(), R.id.tv_on_off_status_indicator));
		assertEquals(null, shadowOf(app).getNextStartedService());

		tapRowOf(activity, R.id.tv_on_off_status_indicator);
		assertEquals("ON", text(activity, R.id.tv_on_off_status_indicator));
		assertTrue(prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS", false));
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
