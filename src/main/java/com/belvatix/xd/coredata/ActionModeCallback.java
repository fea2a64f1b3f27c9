package com.belvatix.xd.coredata;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ln.wenjianguanli.R;

/**
 * 
 * Description:编辑模式的 ActionMode 回调，处理完成与全选操作
 * 
 */
class ActionModeCallback implements ActionMode.Callback {

	final EditModeManager manager;
	/**
	 * 全选按钮状态 0:未选中状态,1:选中状态;
	 */
	int selectAllState;

	ActionModeCallback(EditModeManager manager) {
		this.manager = manager;
		this.selectAllState = 0;
	}

	/**
	 * The select-all flag and icon change only through this button. Toggling items one by one does
	 * not update them.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == R.id.edt_action_done) {
			manager.host.stopEditMode();
			// Finishing the mode also calls onDestroyActionMode, so host.stopEditMode runs a
			// second time.
			manager.actionMode.finish();
		} else if (item.getItemId() == R.id.edt_action_selected_all) {
			if (selectAllState == 0) {// 当前未选中状态,改为选中
				item.setIcon(R.drawable.action_mode_selected_all_btn);
				this.selectAllState = 1;
				if (manager.fragment != null) {
					manager.fragment.notifyAllItems();
				}
			} else if (selectAllState == 1) {// 当前已选中状态,改为未选中
				item.setIcon(R.drawable.action_mode_unselected_all_btn);
				this.selectAllState = 0;
				if (manager.fragment != null) {
					manager.fragment.notifyAdapters();
				}
			}
		}
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.action_mode, menu);
		return true;
	}

	/**
	 * Runs however the mode ends: the done button, back, or finish(). Dropping the panel makes the
	 * next startEditMode build a new one, whose select-all button starts unselected again.
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		selectAllState = 0;
		if (manager.host != null) {
			manager.host.stopEditMode();
		}
		if (manager.actionMode != null) {
			manager.actionMode = null;
		}
		if (manager.operation != null) {
			manager.operation.release();
			manager.operation = null;
		}
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

}
