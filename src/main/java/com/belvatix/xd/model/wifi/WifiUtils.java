/*
 * Two stateless helpers: a connection test built from WifiManager and WifiInfo, and the conversion
 * of WifiInfo's integer address to dotted text.
 */
package com.belvatix.xd.model.wifi;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi state helpers for the WiFi transfer page.
 */
public class WifiUtils {

	/** True when WiFi is on and the device holds an address on it. */
	public static boolean isConnected(WifiManager wifiManager, WifiInfo wifiInfo) {
		return wifiManager != null && wifiManager.isWifiEnabled() && wifiInfo != null
				&& wifiInfo.getIpAddress() != 0;
	}

	/**
	 * Dotted form of an address as WifiInfo.getIpAddress gives it (first byte lowest), e.g.
	 * 0x0101A8C0 gives "192.168.1.1".
	 */
	public static String intToIp(int ip) {
		// Each byte is masked with 0xFF after the shift, so the sign bits that >> carries in never
		// show; a top byte of 128 or more still prints as 128 to 255.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
