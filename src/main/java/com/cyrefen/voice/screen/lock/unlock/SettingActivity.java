/*
 * Settings screen for the lock: it switches the lock service on or off, records a spoken phrase as
 * the voice password and toggles touch unlock, all stored in the OPTIONS preferences that
 * LockScreenActivity and BootCompleteReceiver read. onCreate sets up the StartApp SDK and splash,
 * inflates the layout, then initializeComponents loads views and preferences and shows the stored
 * values, after which the ads load. The click handlers rely on the prefs and prefsEditor fields
 * that initializeComponents sets. While the service flag is on, a call-state listener finishes
 * this screen when a call goes off hook.
 */
package com.cyrefen.voice.screen.lock.unlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity {

	private TextView tvSetVoicePassword;
	private TextView tvVoicePassword;
	private TextView tvUnlockScreenOnTouch;
	private TextView tvOnOffStatusText;
	private TextView tvOnOffStatusIndicator;
	private ImageView imgChbUnlockOnTouch;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Created in the constructor, before onCreate, so it exists when onCreate shows and loads it.
	 */
	private StartAppAd startAppAd;
	/**
	 * Stays null when the service flag is off, which onDestroy checks before unregistering.
	 */
	private StateListener phoneStateListener;
	PublisherInterstitialAd interstitialAd;
	
	
	public SettingActivity() {
		startAppAd = new StartAppAd(this);
	}
	
	private boolean isVoiceRecognitionSupported() {
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() == 0) {
			return false;
		}
		return true;
	}
	
	
	@SuppressWarnings("deprecation")
	private boolean hasInternetConnection(){
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if(networkInfo == null) {
			return false;
		}
		return true;
	}
	
	public void initializeComponents() {
		prefs = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
		prefsEditor = getSharedPreferences("OPTIONS",Context.MODE_PRIVATE).edit();
		tvSetVoicePassword = findViewById(R.id.tv_set_voice_password);
		tvVoicePassword = findViewById(R.id.tv_voice_password);
		tvUnlockScreenOnTouch = findViewById(R.id.tv_unlock_screen_with_touch);
		tvOnOffStatusText = findViewById(R.id.tv_on_off_status_text);
		tvOnOffStatusIndicator = findViewById(R.id.tv_on_off_status_indicator);
		imgChbUnlockOnTouch = findViewById(R.id.img_default_touch_unlock_status);

		AdView mAdView = findViewById(R.id.adView);
	    
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/MyriadPro-Regular.otf");
		tvSetVoicePassword.setTypeface(tf);
		tvVoicePassword.setTypeface(tf);
		tvUnlockScreenOnTouch.setTypeface(tf);
		tvOnOffStatusText.setTypeface(tf);
		tvOnOffStatusIndicator.setTypeface(tf);
		
		// A kill extra of 1 closes the screen; finish() only schedules the close, so the rest of
		// this method still runs.
		if(getIntent() != null && getIntent().hasExtra("kill")) {
			final int exit = getIntent().getExtras().getInt("kill");
			if(exit == 1) {
				finish();
			}
		}
		
		// The service is started again on every open while the flag is on, and any exception from
		// this setup is ignored.
		try{
        	boolean status = prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS",true);
        	if(status) {
	        	startService(new Intent(this, LockScreenService.class));
	        	phoneStateListener = new StateListener();
	        	TelephonyManager telephonyManager =(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	        	telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        	}
		}catch(Exception e){
        	
        }
		
		// A missing flag counts as on, as in BootCompleteReceiver and turnOnOffLockScreen.
		if(prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS",true)){
			tvOnOffStatusIndicator.setText("ON");
			tvOnOffStatusText.setText("Activited Lock screen.");
		} else {
			tvOnOffStatusIndicator.setText("OFF");
			tvOnOffStatusText.setText("Activited Lock screen.");
		}
		String vPasswd = prefs.getString("VOICE_PASSWORD", "please open");		
		// Stored in lower case and shown in upper case; the default phrase is shown until one is
		// recorded.
		tvVoicePassword.setText(vPasswd.toUpperCase());
		if(prefs.getBoolean("ON_TOUCH_UNLOCK",true)){
			imgChbUnlockOnTouch.setImageResource(R.drawable.checkbox_checked);
		} else {
			imgChbUnlockOnTouch.setImageResource(R.drawable.checkbox_unchecked);
		}
	}

	/**
	 * Uses only the top recognizer candidate. It is stored in lower case because
	 * LockScreenActivity lowers each candidate before comparing, so a mixed-case value would never
	 * match. An empty list keeps the old password.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList<String> matches = new ArrayList<String>();
		if (requestCode == 1337 && resultCode == RESULT_OK) {
			matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches.size() > 0) {
				String originalText = matches.get(0);
				tvVoicePassword.setText(originalText.toUpperCase());
				prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
				prefsEditor.putString("VOICE_PASSWORD", originalText.toLowerCase());
				prefsEditor.commit();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The SDK is initialized before the splash and before startAppAd is shown, and the title
		// feature is requested before setContentView, which would otherwise throw.
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		StartAppAd.showSplash(this, savedInstanceState,
					new SplashConfig()
						.setTheme(SplashConfig.Theme.GLOOMY)
						.setLogo(R.drawable.ic_launcher)
						.setAppName("Voice Locker"));
		setContentView(R.layout.activity_main);
		// Runs after setContentView so the views exist.
		initializeComponents();
		startAppAd.showAd(); 
		startAppAd.loadAd();
		InterstitialAdmob();
	}

	@Override
	protected void onDestroy() {
		// LISTEN_NONE stops telephony from calling into the destroyed activity.
		super.onDestroy();
		if (phoneStateListener != null) {
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}
	
	/**
	 * Requests an interstitial with the id from the string resources and shows it as soon as it
	 * loads; isLoaded guards the show.
	 */
	public void InterstitialAdmob(){
		interstitialAd = new PublisherInterstitialAd(this);
		 interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
	        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
	        
	        interstitialAd.setAdListener(new AdListener() {
	            public void onAdLoaded() {
	                if (interstitialAd.isLoaded()) {
	                    interstitialAd.show();
	                }
	            }
	        });
	}
	
	/**
	 * Flips ON_TOUCH_UNLOCK and its checkbox image; the flag reads as true when unset, so the
	 * first tap turns touch unlock off. LockScreenActivity reads it on each tap, so the change
	 * applies at once.
	 */
	public void setUnlockOnTouch(View view) {
		prefs = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
		prefsEditor = getSharedPreferences("OPTIONS",Context.MODE_PRIVATE).edit();
		boolean value = prefs.getBoolean("ON_TOUCH_UNLOCK",true);
		if (value) {
			prefsEditor.putBoolean("ON_TOUCH_UNLOCK", false);
			prefsEditor.commit();
			imgChbUnlockOnTouch.setImageResource(R.drawable.checkbox_unchecked);
		} else {
			prefsEditor.putBoolean("ON_TOUCH_UNLOCK", true);
			prefsEditor.commit();
			imgChbUnlockOnTouch.setImageResource(R.drawable.checkbox_checked);
		}
	}

	/**
	 * Recording needs both an active network and an installed recognizer; if either check fails,
	 * the same toast is shown. Request code 1337 ties the result to onActivityResult.
	 */
	public void setVoicePassword(View view) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_animation);
		view.startAnimation(animation);
		if (hasInternetConnection() && isVoiceRecognitionSupported()) {
			Intent intent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			startActivityForResult(intent, 1337);
		} else {
			
			Toast.makeText(this, "Your device does not support voice recognition.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses prefs and prefsEditor from initializeComponents, so it must not run before onCreate.
	 * The stored flag, not the service's actual state, decides the direction: an unset flag counts
	 * as on, so the first tap stops the service and writes false.
	 */
	public void turnOnOffLockScreen(View view) {
		if (!prefs.getBoolean("LOCKSCREEN_SERVICE_STATUS",true)) {
			startService(new Intent(this, LockScreenService.class));
			tvOnOffStatusIndicator.setText("ON");
			tvOnOffStatusText.setText("Activited Lock screen.");
			prefsEditor.putBoolean("LOCKSCREEN_SERVICE_STATUS", true);
			prefsEditor.commit();
		} else {
			stopService(new Intent(this, LockScreenService.class));
			tvOnOffStatusIndicator.setText("OFF");
			tvOnOffStatusText.setText("Activited Lock screen.");
			prefsEditor.putBoolean("LOCKSCREEN_SERVICE_STATUS", false);
			prefsEditor.commit();
		}
	}

	
	/**
	 * Finishes the settings screen when a call goes off hook; other call states do nothing.
	 */
	class StateListener extends PhoneStateListener{
	    @Override
	    public void onCallStateChanged(int state, String incomingNumber) {
	      super.onCallStateChanged(state, incomingNumber); 
	      switch(state){
	        case TelephonyManager.CALL_STATE_OFFHOOK:
		        System.out.println("call Activity off hook");
	    		finish();
	    	break;
	      }
	    } 
	  };
}
