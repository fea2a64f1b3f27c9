/*
 * Drives the WiFi transfer tab of XDModleDetails under Robolectric and talks to its upload server
 * over real HTTP on the loopback port. wifi() fakes the WifiManager connection state before the
 * page opens, and openWifiPage() launches the screen on tab 8. With WiFi connected, a multipart
 * POST must land in the wifibooks folder under the app root path, and appear both in the server's
 * GET listing and in the LocalFrag that the "uploaded files" link opens. Without WiFi the page
 * shows the disabled text and nothing listens on the port. stopServer runs after each test so a
 * server never carries over into the next one.
 */
package com.belvatix.xd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.IntentKeys;
import com.belvatix.xd.home.main.XDModleDetails;
import com.belvatix.xd.model.wifi.ShareServer;
import com.l.engine.main.EBookEngineApplication;
import com.ln.wenjianguanli.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The WiFi transfer page (XDModleDetails tab 8) and its upload server. */
@RunWith(RobolectricTestRunner.class)
public class WIFIFragTest {

	/**
	 * Loopback address of the upload server; its port matches the 12345 that the page shows after
	 * the faked WiFi address.
	 */
	private static final String SERVER = "http://127.0.0.1:12345/";

	/**
	 * ShareServer.stop() runs after every test, including the one that expects no server, so the
	 * port is never held into the next test.
	 */
	@After
	public void stopServer() {
		ShareServer.stop();
	}

	private static void wifi(boolean connected) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(connected);
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (connected) {
			shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
		}
		shadowOf(wm).setConnectionInfo(info);
	}

	/**
	 * setup() carries the activity through create, start and resume, so the page, and any server
	 * it starts, is live when this returns.
	 */
	private static XDModleDetails openWifiPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDModleDetails.class)
				.putExtra(IntentKeys.EXTRA_TAB_INDEX, 8);
		return Robolectric.buildActivity(XDModleDetails.class, intent).setup().get();
	}

	/**
	 * Fails the test unless the reply is HTTP 200, then reads the whole body as UTF-8; for the
	 * POST this call is also what sends the request and waits for the answer.
	 */
	private static String body(HttpURLConnection c) throws Exception {
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return s;
	}

	@Test
	public void browserUploadsIntoWifibooksAndPageListsIt() throws Exception {
		wifi(true);
		XDModleDetails a = openWifiPage();
		TextView ip = a.findViewById(R.id.wifi_ip_tv);
		assertEquals("http://192.168.1.23:12345", ip.getText().toString());

		// The body is built by hand: one part named file with filename book.txt and content "hello
		// over wifi", closed by the boundary plus two dashes; the server must store the part under
		// that filename.
		String boundary = "----b0undary";
		HttpURLConnection post = (HttpURLConnection) new URL(SERVER).openConnection();
		post.setDoOutput(true);
		post.setRequestMethod("POST");
		post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = post.getOutputStream();
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"book.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nhello over wifi\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		out.close();
		body(post);

		// rootPath is joined straight to "wifibooks/", so this check relies on it ending with a
		// separator.
		File stored = new File(EBookEngineApplication.rootPath + "wifibooks/book.txt");
		assertEquals("hello over wifi", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
		// A plain GET on the root answers with a listing that must name the stored file.
		assertTrue(body((HttpURLConnection) new URL(SERVER).openConnection()).contains("book.txt"));

		// "look at uploaded files" opens the local browser in the wifibooks folder
		a.findViewById(R.id.wifi_look_upfiles_tv).performClick();
		// Running the queued main-thread work commits the click's fragment transaction before the
		// LOCAL fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		LocalFrag local = (LocalFrag) a.getSupportFragmentManager().findFragmentByTag("LOCAL");
		assertEquals(new File(stored.getParent()).getAbsolutePath(), new File(local.rootPath).getAbsolutePath());
		// The file list fills in asynchronously, so this polls up to 200 times at 10 ms, about two
		// seconds, idling the main looper each round so results posted back get delivered.
		for (int i = 0; i < 200 && local.fileItems.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("book.txt", ((FileItem) local.fileItems.get(0)).getName());
	}

	@Test
	public void withoutWifiThePageSaysSoAndNoServerRuns() throws Exception {
		wifi(false);
		XDModleDetails a = openWifiPage();
		TextView ip = a.findViewById(R.id.wifi_ip_tv);
		// With no connection the address TextView shows the wifi_net_work_disable string instead
		// of a URL.
		assertEquals(a.getString(R.string.wifi_net_work_disable), ip.getText().toString());
		// Only a refused connection passes; any response, whatever its code, fails the test.
		try {
			((HttpURLConnection) new URL(SERVER).openConnection()).getResponseCode();
			fail("server reached");
		} catch (ConnectException expected) {
		}
		// no uploads folder yet: "look at uploaded files" opens the storage, not the system's root
		a.findViewById(R.id.wifi_look_upfiles_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LocalFrag local = (LocalFrag) a.getSupportFragmentManager().findFragmentByTag("LOCAL");
		assertEquals(Environment.getExternalStorageDirectory().getPath(), local.getCurrentPath());
	}
}
