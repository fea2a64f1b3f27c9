/*
 * Receives the WiFi transfer server's address, as a string, on each change.
 */
package com.belvatix.xd.coredata.callback;

/**
 * Told the address of the WiFi transfer server when it changes.
 */
public interface IpAddressListener {
	void onIpUpdated(String ipString);
}
