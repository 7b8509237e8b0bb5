/*
 * Full-screen lock activity that shows the clock, date and battery level and closes on a matching
 * spoken phrase, on a tap on the battery image when touch unlock is enabled, or when a call goes
 * off hook. onCreate loads the views through initializeComponents, then registers a minute-tick
 * receiver, a battery receiver and a call-state listener, which onDestroy removes. The voice path
 * runs through unlockScreenWithVoice, which starts the recognizer with request code 1337, and then
 * onActivityResult, which compares the results with the password stored in OPTIONS.
 * closeLockScreen and onDestroy both write LOCK_SCREEN_VISIBLE as false through
 * setLockScreenHidden.
 */
package com.cyrefen.voice.screen.lock.unlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class LockScreenActivity extends Activity {

	private TextView time;
	private TextView date;
	private TextView power;
	private ImageView batImg;
	PublisherInterstitialAd interstitialAd;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Set once each receiver is registered in onCreate, so onDestroy unregisters only what was
	 * registered.
	 */
	private boolean isTimeReceiverRegistered;
	private boolean isPowerReceiverRegistered;
	private TimeChangeReceiver timeChangeReceiver;
	private PowerChangeReceiver powerChangeReceiver;
	private StateListener phoneStateListener;
	private TelephonyManager telephonyManager;
	Animation animation;
	
	/**
	 * Returns true when at least one installed activity resolves the speech recognition intent; an
	 * empty result means starting that intent would find no handler.
	 */
	private boolean isVoiceRecognitionSupported() {
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() == 0) {
			return false;
		}
		return true;
	}

	

	/**
	 * Records the screen as hidden before finishing; onDestroy writes the same value again.
	 */
	public void closeLockScreen() {
		setLockScreenHidden();
		finish();
	}

	/**
	 * Must run after setContentView, because every findViewById here needs the inflated layout; it
	 * also creates the prefs and animation that the click listener below uses.
	 */
	public void initializeComponents() {
		time = findViewById(R.id.tv_time);
		date = findViewById(R.id.tv_date);
		power = findViewById(R.id.tv_power);
		batImg = findViewById(R.id.batteryImg);
		prefs = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
		prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
		animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_animation);
		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/abc.ttf");
		Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/abc.ttf");
		time.setTypeface(font1);
		time.setTextColor(Color.WHITE);
		// setTextSize with a bare number uses scaled pixels, so 85 follows the user's font scale.
		time.setTextSize(85);
		date.setTypeface(font2);
		date.setTextColor(0xFF2CCD6D);
		power.setTypeface(font2);
		power.setTextSize(40);		
		batImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animation);
				// ON_TOUCH_UNLOCK is read at each tap rather than once, so a change made in
				// SettingActivity applies without recreating this activity; a missing key counts
				// as enabled.
				if (prefs.getBoolean("ON_TOUCH_UNLOCK", true)) {
					finish();
				}
			}
		});
	}

	/**
	 * Handles only the recognizer result requested with code 1337 by unlockScreenWithVoice; other
	 * codes and cancelled recognition leave the screen locked.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList<String> matches = new ArrayList<String>();
		if (requestCode == 1337 && resultCode == RESULT_OK) {
			prefs = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
			// SettingActivity stores the password in lower case and each candidate is lowered
			// before the comparison, so case does not matter; until a password is recorded, the
			// default phrase applies.
			String vPasswd = prefs.getString("VOICE_PASSWORD", "please open");
			matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Candidates are checked in the recognizer's order and the first exact match unlocks.
			// Only when the last candidate also fails is the denial sound played, once, with the
			// top candidate in the toast. Example: for ["please often", "please open"] with the
			// default password, i=0 fails but is not last, and i=1 matches, so the screen closes.
			// An empty list skips the loop, so nothing happens.
			for (int i = 0; i < matches.size(); i++) {
				if (matches.get(i).toLowerCase().equals(vPasswd)) {
					closeLockScreen();
					break;
				} else if (i == matches.size() - 1) {
					String originalText = matches.get(0).toLowerCase();
					playSound(R.raw.access_denied_voice);
					Toast.makeText(this, "Wrong Voice Password " + originalText,
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lock_screen);
		initializeComponents();
		IntentFilter intentFilter = new IntentFilter();
		// TIME_TICK arrives once a minute and is delivered only to receivers registered in code,
		// so it is registered here.
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		timeChangeReceiver = new TimeChangeReceiver(time, date);
		registerReceiver(timeChangeReceiver, intentFilter);
		isTimeReceiverRegistered = true;
		AdView mAdView = findViewById(R.id.adView);
	    
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
		// TIME_TICK first fires at the next minute boundary, so the clock is filled in once right
		// away.
		TimeAndDateSetter timeAndDateSetter = new TimeAndDateSetter(time, date);
		timeAndDateSetter.setTimeAndDate();
		IntentFilter powerFilter = new IntentFilter();
		// BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level at once
		// and the battery views are filled immediately.
		powerFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		powerChangeReceiver = new PowerChangeReceiver(power,batImg);
		registerReceiver(powerChangeReceiver, powerFilter);
		isPowerReceiverRegistered = true;		
		// Any exception from the telephony setup is ignored and the activity keeps running;
		// onDestroy checks telephonyManager for null before unregistering.
		try{
        	phoneStateListener = new StateListener();
        	telephonyManager =
        	    (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        	telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}catch(Exception e){
        	
        }
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isTimeReceiverRegistered) {
			unregisterReceiver(timeChangeReceiver);
		}
		if (isPowerReceiverRegistered) {
			unregisterReceiver(powerChangeReceiver);
		}
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		// Runs when the activity is destroyed, including after the direct finish() from the
		// battery-image tap, so the visibility flag is reset whichever way the screen closed.
		setLockScreenHidden();
	}

	@Override
	public void onBackPressed() {
		// disable going back
	}

	/**
	 * Reports HOME as handled and every other key as not handled, without passing any key to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_HOME) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * Each call creates its own player, which releases itself in the completion listener, so
	 * overlapping sounds do not share a player.
	 */
	public void playSound(int soundID){
		MediaPlayer mp = MediaPlayer.create(this, soundID);
	    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
	    mp.start();
	}

	/**
	 * commit writes synchronously, so the flag is stored before finish or destroy continues.
	 */
	public void setLockScreenHidden() {
		prefsEditor = getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit();
		prefsEditor.putBoolean("LOCK_SCREEN_VISIBLE", false);
		prefsEditor.commit();
	}

	/**
	 * Plays the fade on the tapped view, then starts free-form recognition with request code 1337,
	 * the code onActivityResult checks; without a recognizer only a toast is shown.
	 */
	public void unlockScreenWithVoice(View view) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_animation);
		view.startAnimation(animation);
		if (isVoiceRecognitionSupported()) {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			startActivityForResult(intent, 1337);
		} else {
			Toast.makeText(this, "Your device does not support voice recognition.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Closes the lock screen when a call goes off hook, which covers both answering and dialing;
	 * ringing and idle states are ignored.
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
