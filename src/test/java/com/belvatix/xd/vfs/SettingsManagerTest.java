/*
 * Checks that SettingsManager keeps one FileListSetting per sort type, and that saveSetting and
 * saveOrder each store only their own part. A fresh type 1 starts ascending and grouped by name.
 * After a group is saved for type 1 and then only an order, both must be in place, while type 5
 * still has the defaults.
 */
package com.belvatix.xd.vfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

	@Test
	public void keepsGroupAndOrderPerSortTypeEachSavedOnItsOwn() {
		SettingsManager manager = SettingsManager.getInstance(RuntimeEnvironment.getApplication());
		FileListSetting fresh = manager.getSetting(1);
		assertTrue(fresh.isAscending());
		assertEquals(GroupMode.GroupByName, fresh.getGroupMode());

		FileListSetting group = new FileListSetting();
		group.setSortType(1);
		group.setGroupMode(GroupMode.GroupBySize);
		manager.saveSetting(group);
		FileListSetting order = new FileListSetting();
		order.setSortType(1);
		order.setAscending(false);
		// This setting never had its group set, yet the GroupBySize saved just above must survive.
		manager.saveOrder(order);

		FileListSetting music = manager.getSetting(1);
		assertFalse(music.isAscending());
		assertEquals(GroupMode.GroupBySize, music.getGroupMode());
		FileListSetting docs = manager.getSetting(5);
		assertTrue(docs.isAscending());
		assertEquals(GroupMode.GroupByName, docs.getGroupMode());
	}
}
