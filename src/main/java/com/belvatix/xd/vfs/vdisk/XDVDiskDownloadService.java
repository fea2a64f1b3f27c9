/*
 * Download side of the transfer service: each cloud path is saved in the external-storage download
 * folder under the text after its last '/'. The folder is made on first use. If it can't be made,
 * the IOException marks only that record FAILED.
 */
package com.belvatix.xd.vfs.vdisk;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the cloud files named in the "paths" extra into {@link #DOWNLOAD_DIR} on the external
 * storage.
 */
public class XDVDiskDownloadService extends TransferService {

	/** Folder on the external storage that downloads go to. */
	public static final String DOWNLOAD_DIR = "XDDownload";

	public static File getDownloadDir() {
		return new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR);
	}

	@Override
	int getType() {
		return TransferRecord.TYPE_DOWNLOAD;
	}

	@Override
	void transfer(CloudClient client, String path) throws IOException {
		File dir = getDownloadDir();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// E.g. "/music/a.mp3" goes to XDDownload/a.mp3 on external storage, so two cloud files
		// with the same name target the same local file.
		client.download(path, new File(dir, path.substring(path.lastIndexOf('/') + 1)));
	}
}
