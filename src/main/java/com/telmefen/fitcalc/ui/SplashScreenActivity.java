/*
 * Shows a one-second splash with the appear animation and a custom font, then opens the main menu.
 * A background thread sleeps one second and posts SPLASH_SCREEN_FINISH to splashHandler, which
 * runs on the main thread, closes the splash and starts MainMenuFragmentActivity.
 */
package com.telmefen.fitcalc.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.calculator.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SplashScreenActivity extends Activity {
	Thread splashScreenThread;
	final int SPLASH_SCREEN_FINISH = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		
		setContentView(R.layout.activity_splash_screen);
		// Only a Ukrainian locale replaces the layout's app name with this fixed string.
		if(Locale.getDefault().getLanguage().equals("uk"))
		{
			((TextView) findViewById(R.id.tvAppName)).setText("\u0424i\u0442\u043d\u0435\u0441 \u041a\u0430\u043b\u044c\u043a\u0443\u043b\u044f\u0442\u043e\u0440");
		}
		Typeface font = Typeface.createFromAsset(getAssets(), "Souvienne BoldItalic.ttf");
		((TextView) findViewById(R.id.tvAppName)).setTypeface(font);
		// Sleeping happens off the main thread so the UI stays responsive; an interrupt skips the
		// message and leaves the splash open.
		splashScreenThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					TimeUnit.SECONDS.sleep(1);
					splashHandler.sendEmptyMessage(SPLASH_SCREEN_FINISH);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		
		splashScreenThread.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		startAnimation();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Applies the appear and disappear animations to the pending screen switch, such as the
		// one to the main menu.
		overridePendingTransition(R.anim.appear, R.anim.disappear);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt){
		// Every touch is consumed since true is returned; a press only calls notifyAll on the
		// thread object's monitor.
		if(evt.getAction() == MotionEvent.ACTION_DOWN){
			synchronized(splashScreenThread){
				splashScreenThread.notifyAll();
			}
		}
		
		return true;
	}
	
	private void startAnimation(){
		Animation layoutAnim = AnimationUtils.loadAnimation(this, R.anim.appear);
		layoutAnim.reset();
		LinearLayout layoutSplashScreen = 
				(LinearLayout) findViewById(R.id.LinearLayoutSplashScreen);
		layoutSplashScreen.clearAnimation();
		layoutSplashScreen.startAnimation(layoutAnim);
	}
	
	/**
	 * Built with the no-argument constructor while the activity is constructed, so it binds to the
	 * main thread's looper and handleMessage runs on the UI thread.
	 */
	Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A splash that the user left with Back is already finishing and opens nothing.
			if(msg.what == SPLASH_SCREEN_FINISH && !isFinishing()) {
				finish();
				
				Intent intent = new Intent(SplashScreenActivity.this,
						MainMenuFragmentActivity.class);
				startActivity(intent);
			}
		}
	};
}
