/*
 * Formats a millisecond duration as a clock string for the players.
 */
package com.belvatix.common.util;

import java.util.Locale;

/**
 * Formats play times.
 */
public final class TimeUtils {
	private TimeUtils() {
	}

	/**
	 * A time in milliseconds as "mm:ss", or "h:mm:ss" from one hour on; 65000 gives "01:05".
	 */
	public static String formatTime(long millis) {
		// Negative input counts as zero and leftover milliseconds are dropped. For example,
		// 3,725,000 gives h 1, m 2, s 5, so "1:02:05".
		long total = Math.max(0, millis) / 1000;
		long h = total / 3600;
		long m = (total % 3600) / 60;
		long s = total % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}
}
