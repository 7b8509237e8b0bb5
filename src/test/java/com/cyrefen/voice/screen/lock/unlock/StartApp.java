/*
 * Resolves the launcher activity from the package's launch intent, builds it under Robolectric and
 * prints the text of every visible TextView, depth first. Any subtree whose root is not visible is
 * skipped.
 */
package com.cyrefen.voice.screen.lock.unlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does, under Robolectric, and prints what its screen shows (README). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Resolving the launch intent finds the launcher activity's class name without naming it
		// in code.
		ActivityInfo info = launch.resolveActivityInfo(context.getPackageManager(), 0);
		Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("Screen of " + info.name + ":");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Covers both INVISIBLE and GONE, and returns before recursing, so nothing inside a hidden
		// group is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView subclasses such as buttons print their text here. Views that are neither a
		// TextView nor a ViewGroup print nothing.
		if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
