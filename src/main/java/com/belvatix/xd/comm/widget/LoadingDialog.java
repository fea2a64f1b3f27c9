/*
 * An indeterminate ProgressDialog with a fixed message that a touch outside it does not close.
 */
package com.belvatix.xd.comm.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning "loading" dialog shown while a list is read. It may be dismissed from any thread.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage("正在加载...");
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
	}
}
