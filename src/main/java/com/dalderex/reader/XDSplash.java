/*
 * Shows a full-screen splash layout without a title bar, then runs SplashDelayRunnable after 1800
 * ms. The back key is ignored while it is shown.
 */
package com.dalderex.reader;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.belvatix.common.config.AppSettings;
import com.ln.wenjianguanli.R;

import startup.agent.core.StartupAgent;

public class XDSplash extends Activity {
	private final long splashDelay = 1800; // ms
	AppSettings appSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate.
		StartupAgent.attach(this);
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires window features to be requested
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		appSettings = AppSettings.getInstance(this);
		(new Handler()).postDelayed(new SplashDelayRunnable(this), splashDelay);
	}

	/**
	 * An empty body keeps back from leaving the splash before the delayed task runs.
	 */
	@Override
	public void onBackPressed() {
	}
}
