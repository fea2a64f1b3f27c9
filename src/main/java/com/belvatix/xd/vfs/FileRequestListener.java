/*
 * Callback that FileLoader.refresh invokes with its shared item list.
 */
package com.belvatix.xd.vfs;

import java.util.List;

/**
 * Receives the items of a folder once a listing request is done. It may be called off the main
 * thread.
 */
public interface FileRequestListener {
	void onFinishedRequest(List list);
}
