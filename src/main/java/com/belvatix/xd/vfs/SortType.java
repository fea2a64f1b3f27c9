package com.belvatix.xd.vfs;

/**
 * The key a file list is sorted by.
 */
public enum SortType {
	SortByName, SortBySize, SortByTime
}
