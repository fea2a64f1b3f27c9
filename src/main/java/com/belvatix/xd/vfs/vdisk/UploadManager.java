/*
 * Reads and writes the cloud disk's access token in a private preferences file and treats any
 * non-empty token as signed in. The static helpers let other code read or store the token without
 * an instance. setToken goes through an instance so that its listener hears of the change. The
 * constructor keeps only the application context, not the context it was given.
 */
package com.belvatix.xd.vfs.vdisk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the sign-in state of the cloud disk. Signing in itself is not part of this app: the state is
 * the access token stored under {@link #KEY_TOKEN}, and there is none until one is stored.
 */
public class UploadManager {

	/** Preferences file that holds the cloud disk's address and token. */
	public static final String PREFS_NAME = "vdisk";
	/** Access token sent with every request to the cloud disk. */
	public static final String KEY_TOKEN = "vdisk_token";

	/**
	 * Told when the sign-in state changes through this manager.
	 */
	public interface LoginListener {
		void onLoginStateChanged(boolean loggedIn);
	}

	private Context context;
	private LoginListener listener;

	public UploadManager(Context context, LoginListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	/**
	 * True when a token is stored.
	 */
	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(getToken(context));
	}

	/**
	 * Stores the token (null or empty signs out) and tells the listener.
	 */
	public void setToken(String token) {
		saveToken(context, token);
		if (listener != null) {
			// Reports the state read back after the save, so storing an empty string reports
			// false, as a null does.
			listener.onLoginStateChanged(isLoggedIn());
		}
	}

	public static String getToken(Context context) {
		return prefs(context).getString(KEY_TOKEN, null);
	}

	public static void saveToken(Context context, String token) {
		// commit writes synchronously, so isLoggedIn right after sees the new value; putString
		// with a null value removes the key.
		prefs(context).edit().putString(KEY_TOKEN, token).commit();
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
