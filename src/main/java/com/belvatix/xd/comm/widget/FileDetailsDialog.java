/*
 * Builds a details dialog for a FileItem by joining labeled lines into the message of a
 * CustomDialog.
 */
package com.belvatix.xd.comm.widget;

import android.content.Context;

import com.belvatix.a.thumbs.SizeFormat;
import com.belvatix.xd.coredata.FileItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a file's name, place, size and time of change, with a button that closes it.
 */
public class FileDetailsDialog extends CustomDialog {

	public FileDetailsDialog(Context context, FileItem item) {
		super(context);
		// getFilePath is used when set, otherwise getPath.
		String path = item.getFilePath() != null ? item.getFilePath() : item.getPath();
		StringBuilder sb = new StringBuilder();
		sb.append("名称：").append(item.getName()).append('\n');
		sb.append("位置：").append(path).append('\n');
		// Folders get no size line.
		if (!item.isFolder()) {
			sb.append("大小：").append(SizeFormat.formatSize(item.getSize())).append('\n');
		}
		// getLastModified is read as epoch milliseconds and shown in the device's default time
		// zone.
		sb.append("修改时间：").append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
				.format(new Date(item.getLastModified())));
		setTitle("详细信息");
		setMessage(sb.toString());
		// The null listener is cast to the DialogInterface type so the call is not ambiguous
		// between the two setPositiveButton overloads; the button then only closes the dialog.
		setPositiveButton(context.getString(android.R.string.ok),
				(android.content.DialogInterface.OnClickListener) null);
	}
}
