/*
 * The kinds of editable page; each constant selects which edit panel is used.
 */
package com.belvatix.xd.coredata;

/**
 * The kind of page an editable fragment is; it picks the edit panel.
 */
public enum FragmentType {
	FRAGMENT_LOCAL, FRAGMENT_DOC, FRAGMENT_PICTURE, FRAGMENT_VIDEO, FRAGMENT_MUSIC,
	FRAGMENT_OTHER, FRAGMENT_CLOUD, FRAGMENT_COLLECTION
}
