/*
 * Drives the cloud screen, uploads started from the local list, and the transfers page against a
 * CloudDiskServer on loopback that stores files in a temporary folder. signIn starts the server,
 * registers its address and saves a token; the tests show that missing either one leaves the app
 * without a cloud. Started services are not run by Robolectric, so runService builds and starts
 * them by hand, and waitFor polls the file system and views while idling the main looper so
 * callbacks posted from background work get delivered. tearDown stops any server a test started.
 */
package com.belvatix.xd.coredata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatix.xd.home.main.XDModleDetails;
import com.belvatix.xd.vfs.vdisk.CloudClient;
import com.belvatix.xd.vfs.vdisk.UploadManager;
import com.belvatix.xd.vfs.vdisk.XDVDiskDownloadService;
import com.belvatix.xd.vfs.vdisk.XDVDiskUploadService;
import com.ln.wenjianguanli.R;
import com.stub.clouddisk.CloudDiskServer;

import fi.iki.elonen.NanoHTTPD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The cloud disk (tab 7), uploads from the local list, and the transfers page (tab 14), against the
 * stand-in cloud disk server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest {

	private Application app;
	/**
	 * Started only by the tests that need it; tearDown stops it.
	 */
	private CloudDiskServer server;
	/**
	 * The server's storage folder, a fresh temporary directory per test, so file counts start at
	 * 0.
	 */
	private File cloudDir;
	private File localFile;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		File folder = new File(Environment.getExternalStorageDirectory(), "cloudtest");
		folder.mkdirs();
		localFile = new File(folder, "note.txt");
		FileOutputStream out = new FileOutputStream(localFile);
		out.write("hello cloud".getBytes("UTF-8"));
		out.close();
		cloudDir = Files.createTempDirectory("clouddisk").toFile();
	}

	@After
	public void tearDown() {
		// The null check is needed because tokenWithoutAddressIsNoCloud never starts a server.
		if (server != null) {
			server.stop();
		}
	}

	private void signIn() throws Exception {
		server = new CloudDiskServer(cloudDir, 0);
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		// The client is pointed at the address the server reports, so it reaches whatever port the
		// server bound when given 0.
		CloudClient.setServer(app, server.getAddress());
		UploadManager.saveToken(app, "token-of-this-test");
	}

	/**
	 * Polls up to 250 times with 20 ms sleeps, about 5 seconds. Each round idles the main looper
	 * first, so results posted back from background threads reach the views before the condition
	 * is read. The test fails if the condition never holds.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/**
	 * A null path is passed for tabs that do not browse a folder.
	 */
	private XDModleDetails open(int tab, String path) {
		Intent intent = new Intent(app, XDModleDetails.class);
		intent.putExtra(IntentKeys.EXTRA_TAB_INDEX, tab);
		intent.putExtra(IntentKeys.EXTRA_SOURCE_PATH, path);
		return Robolectric.buildActivity(XDModleDetails.class, intent).setup().get();
	}

	private static void longPress(ListView list, int position) {
		// Calls the listener directly with a null view and the position as id, then idles so work
		// posted by the press runs.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		ShadowLooper.idleMainLooper();
	}

	/** Opens the local list at the test folder, picks note.txt and taps "upload" in "more". */
	private XDModleDetails uploadFromLocalList() throws Exception {
		// Tab 5 is opened at the folder holding only note.txt, so the wait is for exactly one
		// entry.
		XDModleDetails local = open(5, localFile.getParent());
		final ListView list = local.findViewById(R.id.list_frag_lv);
		waitFor(() -> list.getAdapter().getCount() == 1);
		longPress(list, 0);
		// The cast holds because the long press has just put the local list into edit mode.
		LocalEditMode mode = (LocalEditMode) EditModeManager.getInstance(local).operation;
		mode.onMenuItemClick(new RoboMenuItem(R.id.edt_local_upload));
		ShadowLooper.idleMainLooper();
		// the user then leaves the edit mode (done)
		EditModeManager.getInstance(local).exitSelection();
		return local;
	}

	/**
	 * Robolectric only records started services. This picks the service class from the intent's
	 * component and runs onCreate and onStartCommand with flags 0 and start id 1.
	 */
	private static void runService(Intent intent) throws Exception {
		Class<?> type = Class.forName(intent.getComponent().getClassName());
		if (type == XDVDiskUploadService.class) {
			Robolectric.buildService(XDVDiskUploadService.class, intent).create().startCommand(0, 1);
		} else {
			Robolectric.buildService(XDVDiskDownloadService.class, intent).create().startCommand(0, 1);
		}
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void notSignedInEveryCloudActionShowsReminder() throws Exception {
		String reminder = app.getString(R.string.str_reminder_not_login);
		XDModleDetails cloud = open(7, null);
		TextView tip = cloud.findViewById(R.id.cloud_tip_tv);
		assertEquals(reminder, tip.getText().toString());
		assertEquals(reminder, ShadowToast.getTextOfLatestToast());

		uploadFromLocalList();
		// Without sign-in, the upload ends at a dialog showing the reminder, and no service is
		// started.
		assertEquals(reminder, shadowOf(latestDialog()).getMessage().toString());
		assertEquals(null, shadowOf(app).getNextStartedService());

		// a server but no token is still no cloud: the service itself refuses
		server = new CloudDiskServer(cloudDir, 0);
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		CloudClient.setServer(app, server.getAddress());
		Intent upload = new Intent(app, XDVDiskUploadService.class);
		upload.putStringArrayListExtra("paths", new java.util.ArrayList<String>(
				java.util.Collections.singletonList(localFile.getPath())));
		runService(upload);
		assertEquals(reminder, ShadowToast.getTextOfLatestToast());
		// The sleep gives a background upload time to write if it had started; the folder must
		// still be empty.
		Thread.sleep(200);
		assertEquals(0, cloudDir.list().length);
	}

	@Test
	public void tokenWithoutAddressIsNoCloud() throws Exception {
		UploadManager.saveToken(app, "token-of-this-test");
		XDModleDetails cloud = open(7, null);
		final TextView tip = cloud.findViewById(R.id.cloud_tip_tv);
		// The failure text appears only after an attempt that runs off the main thread, so it is
		// polled for.
		waitFor(() -> app.getString(R.string.str_cloud_failed).equals(tip.getText().toString()));
	}

	@Test
	public void signedInUploadListRenameDownloadDeleteAndTransfers() throws Exception {
		// Signing in must come before the upload so the local list starts the service instead of
		// showing the reminder.
		signIn();
		uploadFromLocalList();
		runService(shadowOf(app).getNextStartedService());
		final File uploaded = new File(cloudDir, "note.txt");
		// 11 is the byte length of "hello cloud".
		waitFor(() -> uploaded.isFile() && uploaded.length() == 11);

		XDModleDetails cloud = open(7, null);
		final ListView list = cloud.findViewById(R.id.cloud_list_lv);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("note.txt", ((FileItem) list.getAdapter().getItem(0)).getName());

		// rename
		longPress(list, 0);
		cloud.findViewById(R.id.edt_cloud_rename).performClick();
		AlertDialog dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edt_tv)).setText("memo.txt");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final File renamed = new File(cloudDir, "memo.txt");
		// Waits for both the server-side rename and the list refresh; the old name must be gone
		// from the server folder.
		waitFor(() -> renamed.isFile()
				&& "memo.txt".equals(((FileItem) list.getAdapter().getItem(0)).getName()));
		assertFalse(uploaded.exists());

		// download
		longPress(list, 0);
		cloud.findViewById(R.id.edt_cloud_download).performClick();
		Intent download = shadowOf(app).getNextStartedService();
		// The download is asked for by the cloud path, rooted at "/", under the new name.
		assertEquals("/memo.txt", download.getStringArrayListExtra("paths").get(0));
		runService(download);
		final File local = new File(XDVDiskDownloadService.getDownloadDir(), "memo.txt");
		waitFor(() -> local.isFile() && local.length() == 11);
		assertEquals("hello cloud", new String(Files.readAllBytes(local.toPath()), "UTF-8"));

		// delete
		longPress(list, 0);
		cloud.findViewById(R.id.edt_cloud_delete).performClick();
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, cloudDir.list().length);

		// the transfers page lists both, done
		XDModleDetails transfers = open(14, null);
		ListView rows = transfers.findViewById(R.id.download_list_lv);
		ShadowLooper.idleMainLooper();
		// The third entry of the transfer states array is the text taken as finished.
		String done = app.getResources().getStringArray(R.array.str_array_transfer_states)[2];
		StringBuilder shown = new StringBuilder();
		// Each row is built fresh with a null convert view, and its two text lines are joined into
		// one line. The whole list is the assertion message, so a failure shows every row.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			shown.append(((TextView) row.findViewById(android.R.id.text1)).getText()).append(' ')
					.append(((TextView) row.findViewById(android.R.id.text2)).getText()).append('\n');
		}
		assertTrue(shown.toString(), shown.toString().contains("note.txt "
				+ app.getString(R.string.str_transfer_upload) + " · " + done));
		assertTrue(shown.toString(), shown.toString().contains("memo.txt "
				+ app.getString(R.string.str_transfer_download) + " · " + done));
	}
}
