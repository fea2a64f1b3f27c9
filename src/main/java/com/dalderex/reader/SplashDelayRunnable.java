/*
 * Picks the next screen from appSettings.isFirstRun and starts it. Finishing the splash after
 * startActivity takes it off the back stack, so back never returns to it.
 */
package com.dalderex.reader;

import android.content.Intent;

import com.belvatix.xd.home.main.XDHome;

/**
 * Leaves the splash: the intro on the first run, the home screen after that.
 */
class SplashDelayRunnable implements Runnable {

	final XDSplash splash;

	SplashDelayRunnable(XDSplash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		Intent intent;
		if (splash.appSettings.isFirstRun()) {
			intent = new Intent(splash, XDIntroActivity.class);
		} else {
			intent = new Intent(splash, XDHome.class);
		}
		splash.startActivity(intent);
		splash.finish();
	}
}
