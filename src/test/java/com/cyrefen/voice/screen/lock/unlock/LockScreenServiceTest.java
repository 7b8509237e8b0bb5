/*
 * Robolectric tests of the broadcast wiring around LockScreenService. A screen-off broadcast must
 * open the lock screen only while the service has been created and not destroyed. A boot broadcast
 * must start the service unless the LOCKSCREEN_SERVICE_STATUS preference is false.
 */
package com.cyrefen.voice.screen.lock.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void broadcast(String action) {
		// Broadcasts are queued on the main looper, so it is idled here for receivers to run
		// before the caller inspects the result.
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screenOffOpensTheLockScreenWhileTheServiceRuns() {
		ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
		broadcast(Intent.ACTION_SCREEN_OFF);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
		// Masking tests for the new-task flag whatever other flags are set. An activity started
		// from outside an activity needs that flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		service.destroy();
		// After destroy the receiver is unregistered, so the same broadcast must start no
		// activity.
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void bootStartsTheServiceUnlessTheStatusIsOff() {
		// With no status stored, the boot receiver treats the lock screen as enabled.
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		app.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit()
				.putBoolean("LOCKSCREEN_SERVICE_STATUS", false).commit();
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertNull(shadowOf(app).getNextStartedService());
	}
}
