/*
 * Stand-in for an analytics service's page tracker (an analytics service is not rebuilt): it records
 * nothing and sends nothing; it only lets the screens' onPause / onResume calls run.
 */
package com.analytics.agent;

import android.content.Context;

public class PageTracker {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
