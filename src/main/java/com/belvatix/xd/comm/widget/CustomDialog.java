/*
 * Wraps AlertDialog.Builder behind chained setters that only record into the builder. show()
 * creates a fresh AlertDialog from the builder each time and keeps the newest one for dismiss().
 * Buttons take either DialogInterface listeners or View listeners; wrap adapts the View ones so
 * callers receive the button view. Setters called after show() affect only the next show().
 */
package com.belvatix.xd.comm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's message and input dialog. Each setter returns the dialog, so calls chain; show()
 * builds an AlertDialog from what was set and shows it.
 */
public class CustomDialog {
	private final AlertDialog.Builder builder;
	/**
	 * Null until show(), so dismiss does nothing before then.
	 */
	private AlertDialog dialog;

	public CustomDialog(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public CustomDialog setTitle(CharSequence title) {
		builder.setTitle(title);
		return this;
	}

	public CustomDialog setMessage(CharSequence message) {
		builder.setMessage(message);
		return this;
	}

	/** A view in the dialog's body, e.g. a name field. */
	public CustomDialog setView(View view) {
		builder.setView(view);
		return this;
	}

	/** Tapping the button calls listener and closes the dialog. */
	public CustomDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
		return this;
	}

	/** Tapping the button calls listener and closes the dialog. */
	public CustomDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
		return this;
	}

	/** Tapping the button calls listener with the button and closes the dialog. */
	public CustomDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
		// A null View listener still installs the wrapper, which then only closes the dialog.
		builder.setPositiveButton(text, wrap(listener));
		return this;
	}

	/** Tapping the button calls listener with the button and closes the dialog. */
	public CustomDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
		builder.setNegativeButton(text, wrap(listener));
		return this;
	}

	/**
	 * The wrapper finds the pressed button from which (BUTTON_POSITIVE or BUTTON_NEGATIVE) through
	 * AlertDialog.getButton. The cast holds because the dialog passed in is the one create()
	 * built.
	 */
	private static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (listener != null) {
					listener.onClick(((AlertDialog) d).getButton(which));
				}
			}
		};
	}

	/** Whether back or a tap outside closes the dialog. */
	public CustomDialog setCancelable(boolean cancelable) {
		builder.setCancelable(cancelable);
		return this;
	}

	public CustomDialog show() {
		// A new dialog is made on every call; an earlier one is no longer referenced, so dismiss
		// reaches only the newest.
		dialog = builder.create();
		dialog.show();
		return this;
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
