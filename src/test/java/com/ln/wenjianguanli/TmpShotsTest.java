package com.ln.wenjianguanli;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotsTest {
	void shot(Class<? extends Activity> c, Intent i, String name) {
		try {
			if (i == null) i = new Intent(RuntimeEnvironment.getApplication(), c);
			i.setClass(RuntimeEnvironment.getApplication(), c);
			Activity a = Robolectric.buildActivity(c, i).setup().get();
			ShadowLooper.idleMainLooper();
			View root = a.getWindow().getDecorView();
			Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(b));
			File d = new File("/tmp/shots"); d.mkdirs();
			FileOutputStream o = new FileOutputStream(new File(d, name + ".png"));
			b.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
			System.out.println("SHOT " + name);
		} catch (Throwable t) { System.out.println("SHOTFAIL " + name + " " + t); t.printStackTrace(System.out); }
	}
	void lay(int res, String name, int h) {
		try {
			android.content.Context c = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
			View v = android.view.LayoutInflater.from(c).inflate(res, null);
			v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, 480, h);
			Bitmap b = Bitmap.createBitmap(480, h, Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			FileOutputStream o = new FileOutputStream(new File("/tmp/shots", name + ".png"));
			b.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
			System.out.println("SHOT " + name);
		} catch (Throwable t) { System.out.println("SHOTFAIL " + name + " " + t); t.printStackTrace(System.out); }
	}
	@Test
	public void lays() {
		new File("/tmp/shots").mkdirs();
		lay(R.layout.xdmusic_layout, "l_music", 700);
		lay(R.layout.edit_local_layout, "l_editlocal", 72);
		lay(R.layout.edit_collection_layout, "l_editcoll", 72);
		lay(R.layout.home_book_frag_layout_, "l_book", 700);
		lay(R.layout.home_nearly_read_item, "l_nearly", 160);
		lay(R.layout.activity_xdchoice, "l_choice", 500);
		lay(R.layout.activity_intro, "l_intro", 500);
		lay(R.layout.home_left_frag_layout_, "l_left", 300);
	}
	@Test
	public void shots() throws Exception {
		new File(Environment.getExternalStorageDirectory(), "a.txt").createNewFile();
		shot(com.belvatix.xd.home.main.XDHome.class, null, "home");
		Intent t = new Intent(); t.putExtra(com.belvatix.xd.coredata.IntentKeys.EXTRA_TAB_INDEX, 8);
		shot(com.belvatix.xd.home.main.XDModleDetails.class, t, "wifi");
		t = new Intent(); t.putExtra(com.belvatix.xd.coredata.IntentKeys.EXTRA_TAB_INDEX, 0);
		shot(com.belvatix.xd.home.main.XDModleDetails.class, t, "doc");
		t = new Intent(); t.putExtra(com.belvatix.xd.coredata.IntentKeys.EXTRA_TAB_INDEX, 5);
		t.putExtra(com.belvatix.xd.coredata.IntentKeys.EXTRA_SOURCE_PATH, Environment.getExternalStorageDirectory().getPath());
		shot(com.belvatix.xd.home.main.XDModleDetails.class, t, "local");
		shot(com.dalderex.reader.XDMusicActivity.class, null, "music");
		t = new Intent(); t.putExtra("xd_video_path", "/sdcard/x.mp4");
		shot(com.dalderex.reader.XDVideoActivity.class, t, "video");
		t = new Intent("com.belvatix.xd.action.decompress_to");
		shot(com.dalderex.reader.XDMoveToActivity.class, t, "moveto");
	}
}
