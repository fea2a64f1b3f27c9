package zz;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test
	public void t() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "a.pdf");
		f.createNewFile();
		Uri uri = MediaStore.Files.getContentUri("external");
		ContentValues cv = new ContentValues();
		cv.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
		cv.put(MediaStore.MediaColumns.SIZE, 0L);
		cv.put(MediaStore.MediaColumns.DISPLAY_NAME, "a.pdf");
		cv.put(MediaStore.MediaColumns.TITLE, "a");
		cv.put(MediaStore.MediaColumns.DATE_MODIFIED, f.lastModified());
		cv.put(MediaStore.MediaColumns.MIME_TYPE, RuntimeEnvironment.getApplication().getContentResolver().getType(Uri.parse(f.getAbsolutePath())));
		try {
			System.out.println("INSERT " + RuntimeEnvironment.getApplication().getContentResolver().insert(uri, cv));
		} catch (Exception e) { System.out.println("INSERT EX " + e); }
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{"_id","_data"}, null, null, null);
		System.out.println("QUERY " + (c == null ? null : c.getCount()));
		while (c != null && c.moveToNext()) System.out.println("ROW " + c.getInt(0) + " " + c.getString(1));
		try {
			System.out.println("DEL " + RuntimeEnvironment.getApplication().getContentResolver().delete(uri, "_data=?", new String[]{f.getAbsolutePath()}));
		} catch (Exception e) { System.out.println("DEL EX " + e); }
	}
}
