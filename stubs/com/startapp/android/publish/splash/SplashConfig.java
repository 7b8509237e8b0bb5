// Stand-in for the StartApp SDK's SplashConfig: it keeps nothing, as no splash is shown.
package com.startapp.android.publish.splash;

public class SplashConfig {
	public enum Theme { GLOOMY }

	public SplashConfig setTheme(Theme theme) {
		return this;
	}

	public SplashConfig setLogo(int logoResource) {
		return this;
	}

	public SplashConfig setAppName(String appName) {
		return this;
	}
}
