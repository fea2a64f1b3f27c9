/*
 * Detail activity that shows one fragment chosen by the tab index in its launch intent, titles the
 * toolbar for it, and links editable fragments to an EditModeManager. onCreate reads the tab
 * index, source path and category and registers the activity as the manager's host. showFragment
 * then fills and commits the single transaction opened in onCreate. Editable fragments report
 * through the manager, which calls back into startEditActionMode, setEditView and stopEditMode to
 * drive the toolbar action mode and the edit panel. Results from launched activities end or finish
 * the selection, and the WIFI screen's button swaps to a local listing of received files.
 */
package com.belvatix.xd.home.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belvatix.xd.coredata.EditModeManager;
import com.belvatix.xd.coredata.IntentKeys;
import com.belvatix.xd.coredata.callback.EditableView;
import com.belvatix.xd.coredata.callback.EditModeListener;
import com.belvatix.xd.fragment.AboutUsFrag;
import com.belvatix.xd.fragment.CloudFrag;
import com.belvatix.xd.fragment.CollectionFrag;
import com.belvatix.xd.fragment.DownLoadFrag;
import com.belvatix.xd.fragment.FeedBackFrag;
import com.belvatix.xd.fragment.LocalFrag;
import com.belvatix.xd.fragment.VBaseFrag;
import com.belvatix.xd.fragment.VDocFrag;
import com.belvatix.xd.fragment.VMusicFrag;
import com.belvatix.xd.fragment.VOtherFrag;
import com.belvatix.xd.fragment.VPictureFrag;
import com.belvatix.xd.fragment.VVideoFrag;
import com.belvatix.xd.fragment.WIFIFrag;
import com.belvatix.xd.vfs.util.ExtensionUtils;
import com.l.engine.main.EBookEngineApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ln.wenjianguanli.R;

public class XDModleDetails extends AppCompatActivity implements
		View.OnClickListener, EditModeListener {

	@ViewInject(R.id.home_modle_edt_layout_container)
	private FrameLayout editContainer;

	@ViewInject(R.id.home_modles_toolbar)
	Toolbar toolbar;
	/**
	 * Opened once in onCreate and committed by showFragment. A transaction may be committed only
	 * once, so showFragment must run exactly once per instance.
	 */
	FragmentTransaction transaction;
	/**
	 * Fragment currently registered for edit mode with the manager. It is set for tabs 0 to 7 and
	 * by the WIFI button, and left null for the WIFI, about, feedback and download tabs.
	 */
	private EditableView currentEditFrag;
	private EditModeManager dataManager;

	private WIFIFrag wifiFrag;
	private AboutUsFrag aboutUsFrag;
	private FeedBackFrag feedBackFrag;

	private LocalFrag localFrag;
	private CloudFrag cloudFrag;
	private CollectionFrag collectionFrag;
	private DownLoadFrag downloadFrag;
	/**
	 * Fragment built for tabs 0 to 4; onCreate reads it right after showFragment.
	 */
	private VBaseFrag currentFrag;

	/**
	 * Root folder handed to the local fragment for tab 5. onCreate replaces it with the intent
	 * extra, which is null when the extra is missing.
	 */
	private String sourcePath = "";
	/**
	 * Category extra that picks titles and is passed as an argument to the document and other
	 * fragments. It is null when the intent lacks the extra, and the title checks allow for that.
	 */
	private String category = "";

	/**
	 * Gives the manager a Context for this activity.
	 */
	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * Each case adds or re-shows its fragment in the home container, commits and sets the title.
	 * Tabs 0 to 4 always create a new fragment tagged HOME. The others reuse a fragment found by
	 * their own tag and show it, and tabs 6, 9 and 10 also require that fragment to be added. Any
	 * index other than 0 to 10 or 14 adds nothing and leaves the transaction uncommitted.
	 */
	private void showFragment(int tabIndex) {
		switch (tabIndex) {
		case 0:// V-Document

			currentFrag = new VDocFrag();
			Bundle bundle = new Bundle();
			bundle.putString(IntentKeys.EXTRA_CATEGORY, category);
			currentFrag.setArguments(bundle);

			transaction.add(R.id.home_xdmodles_frag_parent_view,
					currentFrag, "HOME");
			transaction.commit();

			// Only the office category gets the office title; any other value, null included, gets
			// the e-book title.
			if (category != null && category.equals(IntentKeys.CATEGORY_OFFICE)) {
				toolbar.setTitle("办公文档");
			} else {
				toolbar.setTitle("电子书");
			}

			break;
		case 1:// V-Pic
			currentFrag = new VPictureFrag();
			transaction.add(R.id.home_xdmodles_frag_parent_view,
					currentFrag, "HOME");
			transaction.commit();
			toolbar.setTitle("图片");
			break;
		case 2:// V-Music
			currentFrag = new VMusicFrag();
			transaction.add(R.id.home_xdmodles_frag_parent_view,
					currentFrag, "HOME");
			transaction.commit();
			toolbar.setTitle("音乐");
			break;
		case 3:// V-Video
			currentFrag = new VVideoFrag();
			transaction.add(R.id.home_xdmodles_frag_parent_view,
					currentFrag, "HOME");
			transaction.commit();
			toolbar.setTitle("视频");
			break;
		case 4:// V-Other
			currentFrag = new VOtherFrag();
			Bundle args = new Bundle();
			args.putString(IntentKeys.EXTRA_CATEGORY, category);
			currentFrag.setArguments(args);

			transaction.add(R.id.home_xdmodles_frag_parent_view,
					currentFrag, "HOME");
			transaction.commit();

			// An empty or null category gives the generic title. A category other than APK or
			// archive sets no title, so the Documents title from onCreate remains. Example: the
			// APK category gives the install-package title.
			if (category != null && !category.equals("")) {
				if (category.equals(IntentKeys.CATEGORY_APK)) {
					toolbar.setTitle("安装包");
				} else if (category.equals(IntentKeys.CATEGORY_ARCHIVE)) {
					toolbar.setTitle("压缩文件");
				}
			} else {
				toolbar.setTitle("其他");
			}
			break;
		case 5:// V-Local
			localFrag = (LocalFrag) this.getSupportFragmentManager().findFragmentByTag("LOCAL");
			if (localFrag == null) {
				localFrag = new LocalFrag();
				transaction.add(
						R.id.home_xdmodles_frag_parent_view, localFrag,
						"LOCAL");
			} else {
				transaction.show(localFrag);
			}
			transaction.commit();
			toolbar.setTitle("本地");
			// Tabs 5 to 7 wire editing here because their fragments are known only inside this
			// method; the manager and the fragment are pointed at each other.
			currentEditFrag = localFrag;
			dataManager.setFragment(currentEditFrag);
			localFrag.setInteraction(dataManager);
			localFrag.rootPath = sourcePath;
			break;
		case 6:// V-Collection
			collectionFrag = (CollectionFrag) this.getSupportFragmentManager()
					.findFragmentByTag("COLLECTION");
			// Unlike LOCAL and CLOUD, a collection fragment that is found but not added is
			// replaced by a new one.
			if (collectionFrag != null && collectionFrag.isAdded()) {
				transaction.show(collectionFrag);
			} else {
				collectionFrag = new CollectionFrag();
				transaction.add(
						R.id.home_xdmodles_frag_parent_view,
						collectionFrag, "COLLECTION");
			}
			// The collection fragment is wired before the commit, unlike tabs 5 and 7; the
			// fragment object exists either way.
			currentEditFrag = collectionFrag;
			dataManager.setFragment(currentEditFrag);
			collectionFrag.setInteraction(dataManager);
			transaction.commit();
			toolbar.setTitle("收藏");
			break;
		case 7:// V-Cloud
			cloudFrag = (CloudFrag) this.getSupportFragmentManager().findFragmentByTag("CLOUD");
			if (cloudFrag == null) {
				cloudFrag = new CloudFrag();
				transaction
						.add(R.id.home_xdmodles_frag_parent_view,
								cloudFrag, "CLOUD");
			} else {
				transaction.show(cloudFrag);
			}
			transaction.commit();
			toolbar.setTitle("云盘");
			currentEditFrag = cloudFrag;
			dataManager.setFragment(currentEditFrag);
			cloudFrag.setInteraction(dataManager);
			break;
		case 8:// V-WIFI
			wifiFrag = (WIFIFrag) this.getSupportFragmentManager().findFragmentByTag("WIFI");
			if (wifiFrag == null) {
				wifiFrag = new WIFIFrag();
				transaction.add(
						R.id.home_xdmodles_frag_parent_view, wifiFrag,
						"WIFI");
			} else {
				transaction.show(wifiFrag);
			}
			transaction.commit();
			toolbar.setTitle("WIFI传输");
			break;
		case 9:// ABOUT-US
			aboutUsFrag = (AboutUsFrag) this.getSupportFragmentManager().findFragmentByTag(
					"ABOUTUS");
			if (aboutUsFrag != null && aboutUsFrag.isAdded()) {
				transaction.show(aboutUsFrag);
			} else {
				aboutUsFrag = new AboutUsFrag();
				transaction.add(
						R.id.home_xdmodles_frag_parent_view,
						aboutUsFrag, "ABOUTUS");
			}
			transaction.commit();
			toolbar.setTitle("关于我们");
			break;
		case 10:// FEED-BACK
			feedBackFrag = (FeedBackFrag) this.getSupportFragmentManager().findFragmentByTag(
					"FEEDBACK");
			if (feedBackFrag != null && feedBackFrag.isAdded()) {
				transaction.show(feedBackFrag);
			} else {
				feedBackFrag = new FeedBackFrag();
				transaction.add(
						R.id.home_xdmodles_frag_parent_view,
						feedBackFrag, "FEEDBACK");
			}
			transaction.commit();
			toolbar.setTitle("意见反馈");
			break;
		case 14:// V-DownLoad
			downloadFrag = (DownLoadFrag) this.getSupportFragmentManager().findFragmentByTag(
					"DOWNLOAD");
			if (downloadFrag == null) {
				downloadFrag = new DownLoadFrag();
				transaction.add(
						R.id.home_xdmodles_frag_parent_view,
						downloadFrag, "DOWNLOAD");
			} else {
				transaction.show(downloadFrag);
			}
			transaction.commit();
			toolbar.setTitle("传输管理");

			break;
		}
	}

	/**
	 * Called by the manager to open edit mode. It returns null without a toolbar, so callers must
	 * accept having no action mode.
	 */
	@Override
	public ActionMode startEditActionMode(ActionMode.Callback callback) {
		if (toolbar != null) {
			return toolbar.startActionMode(callback);
		}
		return null;
	}

	/**
	 * Tears down in this order: the edit panel is emptied and hidden, the fragment leaves
	 * multi-select, then the manager drops its selection. Each step is skipped when its object is
	 * null.
	 */
	@Override
	public void stopEditMode() {
		Log.e("TagTag", "stopEdit...");
		if (editContainer != null) {
			editContainer.removeAllViews();
			editContainer.setVisibility(View.GONE);
		}
		if (currentEditFrag != null)
			currentEditFrag.exitMultiSelect();
		if (dataManager != null)
			dataManager.clearSelection();
	}

	/**
	 * Result codes 0, 3 and 4 end the selection. Code 1 finishes the action mode and reloads the
	 * collection list. Any other code, such as RESULT_OK (-1), leaves the selection as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 0
				|| resultCode == 3
				|| resultCode == 4) {
			dataManager.exitSelection();
		} else if (resultCode == 1) {
			dataManager.finishActionMode();
			if (collectionFrag != null) {
				collectionFrag.refresh();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the WIFI screen's look-up button. It hides the WIFI fragment, shows or adds the
	 * local fragment in a fresh transaction, and points that fragment at the normalized wifibooks
	 * folder under the engine root. wifiFrag is set only by tab 8, so this relies on being reached
	 * from that screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_look_upfiles_tv:
			FragmentTransaction ft = this.getSupportFragmentManager()
					.beginTransaction();
			ft.hide(wifiFrag);

			localFrag = (LocalFrag) this.getSupportFragmentManager().findFragmentByTag("LOCAL");
			if (localFrag == null) {
				localFrag = new LocalFrag();
				ft.add(R.id.home_xdmodles_frag_parent_view,
						localFrag, "LOCAL");
			} else {
				ft.show(localFrag);
			}
			// The local fragment becomes the edit target exactly as in tab 5, before rootPath is
			// set and the transaction committed.
			currentEditFrag = localFrag;
			dataManager.setFragment(currentEditFrag);
			localFrag.setInteraction(dataManager);
			localFrag.rootPath = ExtensionUtils
					.normalizePath(EBookEngineApplication.rootPath + "wifibooks/");
			ft.commit();
			toolbar.setTitle("本地");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_xdmodle_layout);
		ViewUtils.inject(this);
		if (toolbar != null) {
			toolbar.setTitleTextColor(Color.WHITE);
			toolbar.setTitle("Documents");
			this.setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(R.drawable.back_btn);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					XDModleDetails.this.finish();
				}
			});
		}
		// The transaction must exist before showFragment, which adds to and commits it.
		transaction = this.getSupportFragmentManager().beginTransaction();
		// A missing tab index defaults to 0, the document list.
		int tabIndex = getIntent().getIntExtra(IntentKeys.EXTRA_TAB_INDEX, 0);
		sourcePath = getIntent().getStringExtra(IntentKeys.EXTRA_SOURCE_PATH);
		category = getIntent().getStringExtra(IntentKeys.EXTRA_CATEGORY);
		// The manager is obtained and given this activity as host before showFragment, which hands
		// it to tabs 5 to 7.
		dataManager = EditModeManager.getInstance(this);
		dataManager.setHost(this);

		showFragment(tabIndex);
		// Tabs 0 to 4 are wired after showFragment because currentFrag is only built there.
		if (tabIndex >= 0 && tabIndex <= 4) {
			currentEditFrag = currentFrag;
			currentEditFrag.setInteraction(dataManager);
			dataManager.setFragment(currentEditFrag);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed so no options menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		com.analytics.agent.PageTracker.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {

		com.analytics.agent.PageTracker.onResume(this);
		super.onResume();
	}

	/**
	 * Called by the manager with the edit panel view; it replaces any previous panel and shows the
	 * container. A null view is ignored and leaves the container unchanged.
	 */
	@Override
	public void setEditView(View v) {
		if (v != null) {
			editContainer.removeAllViews();
			editContainer.addView(v);
			editContainer.setVisibility(View.VISIBLE);
		}
	}
}
