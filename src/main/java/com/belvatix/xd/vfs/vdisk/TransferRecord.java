/*
 * Keeps one in-memory list of transfers for the whole process and tells registered listeners, on
 * the main thread, whenever a record is added or changes state. The services call add once per
 * path and then call setState from their worker thread, while screens read getAll and register a
 * ChangeListener. The record list and the listener list each have their own lock. Notifications
 * are posted rather than run inline, so listeners always run on the main looper whatever thread
 * changed the record. Records are only ever added, so the list grows for the life of the process.
 */
package com.belvatix.xd.vfs.vdisk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One upload or download of this run of the app and its state. The upload and download services add
 * them; the transfers page lists them.
 */
public class TransferRecord {

	public static final int TYPE_UPLOAD = 0;
	public static final int TYPE_DOWNLOAD = 1;

	public static final int STATE_WAITING = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_DONE = 2;
	public static final int STATE_FAILED = 3;

	/**
	 * Told on the main thread when a transfer is added or changes state.
	 */
	public interface ChangeListener {
		void onTransfersChanged();
	}

	private static final List<TransferRecord> records = new ArrayList<TransferRecord>();
	private static final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

	public final int type;
	public final String name;
	/** Local path of an upload, cloud path of a download. */
	public final String source;
	/**
	 * volatile lets the UI thread read, through getState, the value the worker thread wrote,
	 * without taking a lock.
	 */
	private volatile int state = STATE_WAITING;

	private TransferRecord(int type, String name, String source) {
		this.type = type;
		this.name = name;
		this.source = source;
	}

	public int getState() {
		return state;
	}

	/**
	 * Package-private: only the services in this package move a record from WAITING to RUNNING and
	 * then to DONE or FAILED.
	 */
	void setState(int state) {
		this.state = state;
		notifyListeners();
	}

	static TransferRecord add(int type, String name, String source) {
		TransferRecord record = new TransferRecord(type, name, source);
		synchronized (records) {
			records.add(record);
		}
		notifyListeners();
		return record;
	}

	/**
	 * A copy of the transfers, oldest first.
	 */
	public static List<TransferRecord> getAll() {
		synchronized (records) {
			return new ArrayList<TransferRecord>(records);
		}
	}

	public static void addListener(ChangeListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public static void removeListener(ChangeListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private static void notifyListeners() {
		// Each change queues its own callback, so a transfer that runs and finishes queues two
		// notifications.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ArrayList<ChangeListener> copy;
				// The copy is taken under the lock, so a listener may add or remove listeners
				// inside onTransfersChanged without breaking the loop below.
				synchronized (listeners) {
					copy = new ArrayList<ChangeListener>(listeners);
				}
				for (ChangeListener l : copy) {
					l.onTransfersChanged();
				}
			}
		});
	}
}
