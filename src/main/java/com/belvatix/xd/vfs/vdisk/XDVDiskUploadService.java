/*
 * Upload side of the transfer service: each local path must be an existing regular file, which is
 * sent to the cloud disk's "/" folder. A folder or a missing file fails only its own record.
 */
package com.belvatix.xd.vfs.vdisk;

import java.io.File;
import java.io.IOException;

/**
 * Uploads the local files named in the "paths" extra into the cloud disk's top folder.
 */
public class XDVDiskUploadService extends TransferService {

	@Override
	int getType() {
		return TransferRecord.TYPE_UPLOAD;
	}

	@Override
	void transfer(CloudClient client, String path) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			throw new IOException("not a file: " + path);
		}
		client.upload(file, "/");
	}
}
