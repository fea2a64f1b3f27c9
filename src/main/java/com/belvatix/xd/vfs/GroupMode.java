/*
 * The grouping choices for a media list, which SettingsManager saves under their constant names.
 */
package com.belvatix.xd.vfs;

/**
 * How a media list is grouped.
 */
public enum GroupMode {
	GroupByName, GroupByFormat, GroupBySize, GroupByJoinTime, GroupByLastOpenTime, GroupByWhereForm
}
