/*
 * Several names alias one value so that code using either name reads the same extra. E.g.
 * FILTER_TYPE, KEY_CATEGORY and EXTRA_CATEGORY are all "xd_filter_type". Changing a value changes
 * every alias with it.
 */
package com.belvatix.xd.coredata;

/**
 * Extra names and values of the intents and arguments that open the module screen. Names that one
 * side writes and the other reads carry the same value.
 */
public final class IntentKeys {
	/** int: which module XDModleDetails shows. */
	public static final String EXTRA_TAB_INDEX = "xd_module_type";
	/**
	 * Alias of EXTRA_TAB_INDEX.
	 */
	public static final String MODULE_TYPE = EXTRA_TAB_INDEX;
	/** String: the folder the local browser opens. */
	public static final String EXTRA_SOURCE_PATH = "xd_source_path";
	/** String: the category filter of a list. */
	public static final String EXTRA_CATEGORY = "xd_filter_type";
	public static final String FILTER_TYPE = EXTRA_CATEGORY;
	public static final String KEY_CATEGORY = EXTRA_CATEGORY;
	/** Category values. */
	public static final String CATEGORY_ARCHIVE = "archive";
	public static final String FILTER_ARCHIVE = CATEGORY_ARCHIVE;
	public static final String KEY_ARCHIVE = CATEGORY_ARCHIVE;
	public static final String CATEGORY_APK = "apk";
	public static final String FILTER_APK = CATEGORY_APK;
	public static final String KEY_APK = CATEGORY_APK;
	public static final String CATEGORY_OFFICE = "office";
	/**
	 * Same value as CATEGORY_OFFICE.
	 */
	public static final String FILTER_PDF = CATEGORY_OFFICE;

	/**
	 * Constants only; it cannot be instantiated.
	 */
	private IntentKeys() {
	}
}
