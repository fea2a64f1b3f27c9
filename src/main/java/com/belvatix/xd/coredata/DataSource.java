package com.belvatix.xd.coredata;

/**
 * Where a player's media comes from. The players keep a field of this type but set nothing on it.
 */
public class DataSource {
}
