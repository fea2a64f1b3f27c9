package com.belvatix.xd.coredata.callback;

/**
 * A home page that may consume the back key.
 */
public interface BackHandler {
	/**
	 * @return true when the page handled the back key itself
	 */
	boolean handleBackPress();
}
