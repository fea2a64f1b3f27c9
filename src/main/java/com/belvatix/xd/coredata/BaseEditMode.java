/*
 * Abstract base for the bottom edit bars. Subclasses build the bar in getView, refresh it in
 * updateButtons and clean up in release, while working on the selection map passed in by
 * EditModeManager. The context comes from the manager's host, so the host must already have a
 * context when a mode is constructed.
 */
package com.belvatix.xd.coredata;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.belvatix.xd.comm.widget.CustomDialog;

import java.util.HashMap;

/**
 * Base of the bottom edit bars. It shares the manager's selection map (list position to item) and
 * holds the bar's view, its dialog and "more" popup, and the file operator its actions use.
 */
public abstract class BaseEditMode implements View.OnClickListener {

	protected final EditModeManager manager;
	/**
	 * The map is stored by reference, so a subclass sees and changes the caller's map.
	 */
	protected final HashMap<Integer, FileItem> selectedItems;
	protected final Context context;
	protected final LayoutInflater inflater;
	/**
	 * Each mode gets its own FileOperator.
	 */
	protected final FileOperator fileOperator;
	protected View view;
	/**
	 * Null until a subclass sets it; listeners such as the cloud delete ones dismiss it directly.
	 */
	protected CustomDialog dialog;
	protected PopupMenu popupMenu;

	public BaseEditMode(EditModeManager manager, HashMap<Integer, FileItem> selectedItems) {
		this.manager = manager;
		this.selectedItems = selectedItems;
		this.context = manager.getHost().getContext();
		this.inflater = LayoutInflater.from(context);
		this.fileOperator = new FileOperator();
	}

	/** The bar shown below the list while the edit mode lasts. */
	public abstract View getView();

	/** Enables the bar's buttons for the current selection. */
	public abstract void updateButtons();

	/** Called when the edit mode ends. */
	public void release() {
	}
}
