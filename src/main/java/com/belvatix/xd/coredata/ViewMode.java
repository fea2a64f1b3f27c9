/*
 * The two row layouts a media list can use.
 */
package com.belvatix.xd.coredata;

/**
 * How a media list shows its items.
 */
public enum ViewMode {
	LIST, GRID
}
