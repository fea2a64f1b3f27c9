/*
 * Inflates the app's layouts and menus under Robolectric and checks them against what the code
 * looks up. clickIds reads by reflection the @OnClick on an edit panel's public onClick(View) and
 * returns its ids sorted. Each listed button id must be in that annotation and must also be found
 * in the inflated bar. assertItems inflates a menu into a PopupMenu and requires findItem to
 * return an item for every id given.
 */
package com.ln.wenjianguanli;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupMenu;

import com.belvatix.xd.coredata.CloudEditMode;
import com.belvatix.xd.coredata.LocalEditPanel;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The edit bars are wired by numbers and the menus are read by id, so the resources must keep
 * those numbers and carry every id the code looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static int[] clickIds(Class<?> c) throws Exception {
		// If onClick carries no @OnClick, getAnnotation returns null, and the test fails with a
		// NullPointerException rather than an assertion.
		int[] ids = c.getMethod("onClick", View.class).getAnnotation(OnClick.class).value();
		// Sorting is needed because Arrays.binarySearch gives undefined results on an unsorted
		// array.
		Arrays.sort(ids);
		return ids;
	}

	/** Each button the bars switch on is a view of its bar and is bound by the @OnClick. */
	@Test
	public void clickIdsReachTheEditBarButtons() throws Exception {
		View local = LayoutInflater.from(context).inflate(R.layout.edit_local_layout, null);
		int[] localIds = clickIds(LocalEditPanel.class);
		for (int id : new int[] { R.id.edt_local_delete, R.id.edt_local_rename,
				R.id.edt_local_addtodesktop, R.id.edt_local_collection, R.id.edt_local_more }) {
			assertTrue(Arrays.binarySearch(localIds, id) >= 0);
			assertNotNull(local.findViewById(id));
		}
		// edt_local_upload must be bound by the annotation but is not looked for in the bar. It is
		// checked below as an item of popup_doc_menu and popup_local_menu.
		assertTrue(Arrays.binarySearch(localIds, R.id.edt_local_upload) >= 0);

		View cloud = LayoutInflater.from(context).inflate(R.layout.edit_cloud_layout, null);
		int[] cloudIds = clickIds(CloudEditMode.class);
		for (int id : new int[] { R.id.edt_cloud_delete, R.id.edt_cloud_rename, R.id.edt_cloud_download }) {
			assertTrue(Arrays.binarySearch(cloudIds, id) >= 0);
			assertNotNull(cloud.findViewById(id));
		}
	}

	/** The list menus hold every item their prepare and select methods look up. */
	@Test
	public void listMenusHoldTheItemsTheScreensLookUp() {
		int[] sortIds = { R.id.menuitem_order, R.id.menuitem_sort_by_name, R.id.menuitem_sort_by_size,
				R.id.menuitem_sort_by_time, R.id.menuitem_refresh, R.id.menuitem_show_hidden };
		int[] groupIds = { R.id.menuitem_group_by_name, R.id.menuitem_group_by_format,
				R.id.menuitem_group_by_size, R.id.menuitem_group_by_join_time,
				R.id.menuitem_group_by_last_open_time, R.id.menuitem_group_by_where_form };
		// Each of these five list menus must carry both the sort items and the group items.
		// local_menu needs only the sort items and the new folder item.
		for (int menuRes : new int[] { R.menu.xdvdoc, R.menu.xdvmusic, R.menu.xdvother,
				R.menu.xdvpicture, R.menu.xdvvideo }) {
			assertItems(menuRes, sortIds);
			assertItems(menuRes, groupIds);
		}
		assertItems(R.menu.local_menu, sortIds);
		assertItems(R.menu.local_menu, new int[] { R.id.menuitem_new_folder });
		assertItems(R.menu.popup_doc_menu, new int[] { R.id.edt_local_addbookshelf,
				R.id.edt_local_upload, R.id.edt_local_details });
		assertItems(R.menu.popup_local_menu, new int[] { R.id.edt_local_move, R.id.edt_local_copy,
				R.id.edt_local_cut, R.id.edt_local_addbookshelf, R.id.edt_local_upload,
				R.id.edt_local_details, R.id.edt_local_hide, R.id.edt_local_rehide });
	}

	private void assertItems(int menuRes, int[] ids) {
		// The anchor view is never attached to a window, which is fine because only inflating and
		// findItem are used.
		PopupMenu popup = new PopupMenu(context, new View(context));
		popup.inflate(menuRes);
		for (int id : ids) {
			assertNotNull(popup.getMenu().findItem(id));
		}
	}
}
