package com.belvatix.xd.home.main;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.ln.wenjianguanli.R;

/**
 * Action mode callback for shelf editing that forwards its buttons to XDHome.
 */
class EditActionCallback implements ActionMode.Callback {

	final XDHome home;
	/** 0 while the button selects all, 1 while it deselects all. */
	int selectState = 0;

	EditActionCallback(XDHome home) {
		this.home = home;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == R.id.edt_action_done) {
			if (home.actionMode != null) {
				home.actionMode.finish();
			}
		} else if (item.getItemId() == R.id.edt_action_selected_all) {
			// selectState toggles between 0 and 1 so the same button alternates between select all
			// and deselect all. The icon is swapped on each press.
			if (selectState == 0) {
				item.setIcon(R.drawable.action_mode_selected_all_btn);
				selectState = 1;
				if (home.presenter != null) {
					home.presenter.selectAll();
				}
			} else if (selectState == 1) {
				item.setIcon(R.drawable.action_mode_unselected_all_btn);
				selectState = 0;
				if (home.presenter != null) {
					home.presenter.deselectAll();
				}
			}
		}
		// Every item is reported as handled, including unknown ones.
		return true;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.action_mode, menu);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		if (home.actionMode != null) {
			// The reference is cleared so home does not finish an action mode that is already
			// destroyed.
			home.actionMode = null;
		}
		selectState = 0;
		// Runs however the mode ends (done button or back), so edit mode always exits with it.
		home.exitEditMode();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// The menu is never changed after creation.
		return false;
	}

}
