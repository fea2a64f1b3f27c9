/*
 * Mutable holder of one list's sort type, direction and grouping. A new instance has sort type 0,
 * sorts ascending and groups by name.
 */
package com.belvatix.xd.vfs;

/**
 * The order and grouping of one list, kept under its sort type (the number of the list).
 */
public class FileListSetting {
	private int sortType;
	private boolean ascending = true;
	private GroupMode groupMode = GroupMode.GroupByName;

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	public GroupMode getGroupMode() {
		return groupMode;
	}

	public void setGroupMode(GroupMode groupMode) {
		this.groupMode = groupMode;
	}
}
