/*
 * Makes collection item ids from random UUIDs: 32 hex characters with the dashes removed.
 */
package com.belvatix.xd.vfs.util;

import java.util.UUID;

/**
 * Ids of collected items.
 */
public final class IdGenerator {
	private IdGenerator() {
	}

	/** A new id that no other item has. */
	public static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
