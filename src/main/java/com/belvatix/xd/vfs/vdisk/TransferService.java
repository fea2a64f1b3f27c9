/*
 * Turns one start request into a batch of transfer records and works through them in order on a
 * new background thread, then stops only that start id on the main thread. Subclasses supply the
 * record type and the per-file transfer. An IOException from transfer marks just that record
 * FAILED, and the loop goes on with the next path. Each onStartCommand gets its own thread and its
 * own CloudClient, so two requests can run side by side.
 */
package com.belvatix.xd.vfs.vdisk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.ln.wenjianguanli.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the upload and download services: takes the "paths" of the start intent, records each as a
 * transfer and runs them one after another on a worker thread. Without a cloud disk and a sign-in it
 * shows the not-signed-in reminder and does nothing.
 */
abstract class TransferService extends Service {

	/**
	 * Main-looper handler used to call stopSelf back on the main thread once the worker loop ends.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/** {@link TransferRecord#TYPE_UPLOAD} or {@link TransferRecord#TYPE_DOWNLOAD}. */
	abstract int getType();

	/** Moves one file; throws when it fails. */
	abstract void transfer(CloudClient client, String path) throws IOException;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final CloudClient client = new CloudClient(this);
		ArrayList<String> paths = intent == null ? null : intent.getStringArrayListExtra("paths");
		// Availability is checked before the paths, so the reminder shows even when the request
		// carries no paths.
		if (!client.isAvailable()) {
			Toast.makeText(this, R.string.str_reminder_not_login, Toast.LENGTH_SHORT).show();
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		if (paths == null || paths.isEmpty()) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final List<TransferRecord> records = new ArrayList<TransferRecord>();
		for (String path : paths) {
			// The name is the text after the last '/', e.g. "/sdcard/a/b.mp3" gives "b.mp3"; a
			// path with no slash is used whole, since lastIndexOf gives -1 and substring(0)
			// follows.
			records.add(TransferRecord.add(getType(), path.substring(path.lastIndexOf('/') + 1), path));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (TransferRecord record : records) {
					record.setState(TransferRecord.STATE_RUNNING);
					try {
						transfer(client, record.source);
						record.setState(TransferRecord.STATE_DONE);
					} catch (IOException e) {
						record.setState(TransferRecord.STATE_FAILED);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// stopSelf(startId) stops the service only if no later start has arrived,
						// so a batch started meanwhile keeps it running.
						stopSelf(startId);
					}
				});
			}
		}).start();
		// The system does not restart the service after the process is killed, so a batch cut
		// short is not resumed.
		return START_NOT_STICKY;
	}
}
