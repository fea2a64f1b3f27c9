/*
 * Plays a list of audio files through XDMediaPlayerService and shows its state. onCreate reads the
 * path list, start index and action from the launching intent and starts the service with them
 * only when the list is non-empty. onResume binds to the service and onPause unbinds it. Player
 * callbacks arrive through MusicPlayerListener and are queued on the handler as numbered messages.
 * Play-state changes are the exception and go through runOnUiThread. The options menu acts on the
 * song at playIndex within the service's playlist.
 */
package com.dalderex.reader;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatix.common.config.AppSettings;
import com.belvatix.common.util.ShortcutUtils;
import com.belvatix.xd.app.XDApplication;
import com.belvatix.xd.comm.widget.CustomDialog;
import com.belvatix.xd.comm.widget.XDSlidingUpPanelLayout;
import com.belvatix.xd.coredata.DataSource;
import com.belvatix.xd.coredata.FileCategories;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.adapter.MusicListAdapter;
import com.belvatix.xd.coredata.player.MusicPlayerListener;
import com.belvatix.xd.coredata.player.PlayMode;
import com.belvatix.xd.media.service.MusicItem;
import com.belvatix.xd.media.service.MusicPlayerControl;
import com.belvatix.xd.media.service.XDMediaPlayerService;
import com.belvatix.xd.vfs.vdisk.UploadManager;
import com.belvatix.xd.vfs.vdisk.XDVDiskUploadService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ln.wenjianguanli.R;
import com.analytics.agent.PageTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class XDMusicActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, MusicPlayerListener {
	@ViewInject(R.id.music_toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.music_title)
	TextView titleView;
	@ViewInject(R.id.music_time_current)
	TextView currentTimeView;
	@ViewInject(R.id.music_time_total)
	TextView totalTimeView;
	@ViewInject(R.id.music_artist)
	TextView artistView;
	@ViewInject(R.id.music_thumb)
	ImageView thumbView;
	@ViewInject(R.id.music_play)
	ImageView playButton;
	@ViewInject(R.id.music_media_progress)
	SeekBar progressBar;
	@ViewInject(R.id.music_sliding_layout)
	private XDSlidingUpPanelLayout slidingLayout; // 滑动实现的面板
	@ViewInject(R.id.music_play_lv)
	private ListView playListView; // 播放列表
	@ViewInject(R.id.music_play_mode)
	private ImageView playModeButton;
	/**
	 * Used without a null check by the play, previous and next buttons and by the playlist menu
	 * item, so those paths need the service to be bound.
	 */
	MusicPlayerControl playerService; // 音乐播放服务
	MusicListAdapter playListAdapter;
	/**
	 * String paths from the launch intent; a non-empty list sets hasPlayList and is forwarded to
	 * the service.
	 */
	private ArrayList playList; // 音乐播放路径列表
	/**
	 * MusicItem list copied from the service in onPlaylistChanged; both the menu and onItemClick
	 * bound their indexes against it.
	 */
	ArrayList songs;
	DataSource dataSource;
	private AppSettings playModeSettings;
	/**
	 * Read from the launch intent, defaulting to 0, and used by the menu actions to pick the song
	 * from songs.
	 */
	int playIndex = 0;
	private boolean hasPlayList = false;
	/**
	 * Replaced by the intent action in onCreate and restored to this default when that action is
	 * null or empty, then passed on as the service start action.
	 */
	private String action = "com.belvatix.xd.music.signle";
	/**
	 * This becomes 0 only when the intent action is "com.belvatix.xd.MUSIC". Every other action
	 * leaves it at -1.
	 */
	int startMode = -1;
	private UploadManager uploadHelper = null;
	/**
	 * Messages used here: 0 carries a MusicItem, 1 carries a cover Bitmap, 2 is cleared whenever
	 * playback pauses or the screen leaves, and 3 is sent by the close item.
	 */
	Handler handler = new MusicHandler(this);

	private ServiceConnection serviceConnection = new MusicServiceConnection(this);

	/**
	 * The dialog cannot be dismissed by back or outside touch, so one of the two buttons must
	 * close it; the path is formatted into the tip text.
	 */
	private void showDeleteDialog(String songPath) {
		CustomDialog dialog = new CustomDialog(XDMusicActivity.this);
		dialog.setMessage(String.format(getString(R.string.dialog_delete_tip), songPath))
				.setPositiveButton(getString(R.string.dialog_sure), new DeleteConfirmListener(this, songPath, dialog))
				.setNegativeButton(getString(R.string.dialog_cancle), new MusicDeleteCancelListener(this, dialog)).setCancelable(false).show();
	}

	@Override
	@OnClick({ R.id.music_previous, R.id.music_play, R.id.music_next, R.id.music_play_mode, R.id.music_thumb })
	public void onClick(View v) {
		switch (v.getId()) {
		// Cycles ORDER → RANDOM → ONE_SONG_CIRCLE → ORDER and swaps the icon to match; any other
		// stored mode is left unchanged.
		case R.id.music_play_mode: {
			if (playModeSettings != null) {
				if (playModeSettings.getPlayMode() == PlayMode.ORDER) {
					playModeSettings.setPlayMode(PlayMode.RANDOM);
					playModeButton.setImageResource(R.drawable.suiji_btn);
				} else if (playModeSettings.getPlayMode() == PlayMode.RANDOM) {
					playModeSettings.setPlayMode(PlayMode.ONE_SONG_CIRCLE);
					playModeButton.setImageResource(R.drawable.danqu_btn);
				} else if (playModeSettings.getPlayMode() == PlayMode.ONE_SONG_CIRCLE) {
					playModeSettings.setPlayMode(PlayMode.ORDER);
					playModeButton.setImageResource(R.drawable.huanxun_btn);
				}
			}
			break;
		}
		case R.id.music_previous:
			// Pending message 2 is dropped before skipping, as it is for next.
			handler.removeMessages(2);
			playerService.playPrevious();
			break;
		case R.id.music_play:
			// On play, message 2 is removed before it is sent, so this path never leaves two
			// copies queued.
			if (playerService.isPlaying()) {
				playerService.pause();
				playButton.setImageResource(R.drawable.play_btn);
				handler.removeMessages(2);
			} else {
				playerService.play();
				playButton.setImageResource(R.drawable.zanting_btn);
				handler.removeMessages(2);
				handler.sendEmptyMessage(2);
			}
			break;
		case R.id.music_next:
			handler.removeMessages(2);
			playerService.playNext();
			break;
		case R.id.music_thumb:
			// Tapping the cover only collapses an open playlist panel; it never opens it.
			if (slidingLayout != null && slidingLayout.isPanelExpanded())
				slidingLayout.collapsePanel();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xdmusic_layout);
		// Fills every @ViewInject field and wires the @OnClick and @OnItemClick methods, so no
		// view may be used before this call.
		ViewUtils.inject(this);
		if (toolbar != null) {
			toolbar.setTitleTextColor(Color.WHITE);
			toolbar.setTitle("");
			setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(R.drawable.back_btn);
			toolbar.setNavigationOnClickListener(new BackClickListener(this));
		}
		uploadHelper = new UploadManager(this, new LoginCallback(this));
		// 初始化播放模式
		playModeSettings = AppSettings.getInstance(this);
		// When the stored mode matches none of the three, the icon keeps whatever the layout gave
		// it.
		if (playModeSettings != null) {
			if (playModeSettings.getPlayMode() == PlayMode.RANDOM)
				playModeButton.setImageResource(R.drawable.suiji_btn);
			else if (playModeSettings.getPlayMode() == PlayMode.ONE_SONG_CIRCLE)
				playModeButton.setImageResource(R.drawable.danqu_btn);
			else if (playModeSettings.getPlayMode() == PlayMode.ORDER)
				playModeButton.setImageResource(R.drawable.huanxun_btn);
		}
		playList = getIntent().getStringArrayListExtra("com.belvatix.xd.music.lists.data");
		action = getIntent().getAction();
		if (playList != null && playList.size() > 0) {
			hasPlayList = true;
		}
		if (action == null || action.equals("")) {
			action = "com.belvatix.xd.music.signle";
		} else if (action.equals("com.belvatix.xd.MUSIC")) {
			startMode = 0;
		}
		// Defaults to 0 when the extra is absent.
		playIndex = getIntent().getIntExtra("com.belvatix.xd.music.playindex", 0);
		Log.e("tag", "MusicActivity : 接收到播放Index = " + playIndex);
		// Without a list no start command is sent; the BIND_AUTO_CREATE bind in onResume still
		// creates the service if it is not running.
		if (hasPlayList) {
			Intent i = new Intent(this, XDMediaPlayerService.class);
			i.setAction(action);
			i.putStringArrayListExtra("com.belvatix.xd.music.lists.data", playList);
			i.putExtra("com.belvatix.xd.music.playindex", playIndex);
			startService(i);
		}
		// 注册退出广播
		IntentFilter iff = new IntentFilter();
		iff.addAction("music_quit");
		// Registered here and unregistered in onDestroy, so each instance registers exactly once.
		registerReceiver(quitReceiver, iff);
		progressBar.setOnSeekBarChangeListener(new MusicSeekBarListener(this));
	}

	/**
	 * Built by an instance initializer during construction, so it is already set when onCreate
	 * registers it.
	 */
	private BroadcastReceiver quitReceiver = new QuitReceiver(this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.xdmusic, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(quitReceiver);
	}

	@Override
	@SuppressLint("UseSparseArrays")
	public boolean onOptionsItemSelected(MenuItem item) {
		// songs is filled only by onPlaylistChanged, and playIndex comes from the launch intent.
		// Until a song of the list is known, only the playlist and close items work.
		String songPath = songs != null && playIndex >= 0 && playIndex < songs.size()
				? ((MusicItem) songs.get(playIndex)).getPath() : null;
		// Delete, desktop, collection and upload need a known song path; with none they are
		// consumed silently.
		if (songPath == null && item.getItemId() != R.id.menu_music_list
				&& item.getItemId() != R.id.menu_music_close) {
			return true;
		}
		switch (item.getItemId()) {
		case R.id.music_menu_item_delete: {
			showDeleteDialog(songPath);
			break;
		}
		case R.id.music_menu_item_desktop: {
			// The success toast is shown regardless of what addToDesktop does.
			ShortcutUtils.addToDesktop(this, songPath);
			Toast.makeText(getApplicationContext(), "成功添加到桌面", Toast.LENGTH_SHORT).show();
			break;
		}
		case R.id.music_menu_item_collection: {
			Intent collectinIntent = new Intent(this, XDMoveToActivity.class);
			collectinIntent.setAction("com.belvatix.xd.action.collect_as");
			try {
				// The file is handed to XDMoveToActivity through the application object under key
				// 0. If FileItem throws, the move screen is not opened.
				HashMap<Integer, FileItem> fileMap = new HashMap<Integer, FileItem>();
				FileItem fileItem = new FileItem(new File(songPath));
				fileItem.setCategory(FileCategories.COLLECTION);
				fileMap.put(0, fileItem);
				((XDApplication) getApplicationContext()).operationData = fileMap;
				startActivityForResult(collectinIntent, 1);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
		// 上传
		case R.id.music_menu_item_upload:
			// When not logged in, only a reminder dialog appears; otherwise the single path goes
			// to XDVDiskUploadService under the "paths" extra.
			if (!uploadHelper.isLoggedIn()) {
				CustomDialog dialog = new CustomDialog(XDMusicActivity.this);
				dialog.setMessage(getString(R.string.str_reminder_not_login))
						.setPositiveButton(getString(R.string.dialog_sure), new UploadLoginDialogListener(this, dialog)).show();
			} else {
				ArrayList<String> selectPath = new ArrayList<String>();
				selectPath.add(songPath);
				if (selectPath != null) {
					Intent i = new Intent(XDMusicActivity.this, XDVDiskUploadService.class);
					i.putStringArrayListExtra("paths", selectPath);
					startService(i);
				}
			}
			break;
		case R.id.menu_music_list: {
			// The adapter is rebuilt from the service's current list and playing index on every
			// use, then the panel toggles between expanded and collapsed.
			playListAdapter = new MusicListAdapter(this, playerService.getPlayList());
			playListAdapter.setPlayingIndex(playerService.getPlayingIndex());
			playListView.setAdapter(playListAdapter);
			if (slidingLayout.isPanelExpanded()) {
				slidingLayout.collapsePanel();
			} else
				slidingLayout.expandPanel();
			break;
		}
		case R.id.menu_music_close:
			if (handler != null) {
				// Progress message 2 is cleared first so that it is not handled after close
				// message 3 has been queued.
				handler.removeMessages(2);
				handler.sendEmptyMessage(3);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
		// Unbinding here pairs with the bind in onResume; each visible period holds exactly one
		// binding.
		unbindPlayerService();
		handler.removeMessages(2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindPlayerService();
		PageTracker.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeMessages(2);
	}

	protected void bindPlayerService() {
		bindService(new Intent(this, XDMediaPlayerService.class), serviceConnection, BIND_AUTO_CREATE);
	}

	protected void unbindPlayerService() {
		unbindService(serviceConnection);
	}

	@Override
	public void onSongChanged(MusicItem song) {
		// Message 0 with the new song; views are updated by the handler, not by this callback.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = song;
		handler.sendMessage(msg);
	}

	@Override
	public void onPlaylistChanged(boolean hasPlaylist) {
		// The flag argument is ignored; songs is refreshed only while the service is bound.
		if (playerService != null)
			songs = playerService.getPlayList();
	}

	@Override
	public void onPlayStateChanged(boolean isPlaying) {
		// Play-state changes reach the views through runOnUiThread rather than a handler message.
		runOnUiThread(new MusicPlayIconUpdater(this, isPlaying));
	}

	@Override
	public void onCoverLoaded(Bitmap bitmap) {
		// Message 1 with the cover image for the handler to show.
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = bitmap;
		handler.sendMessage(msg);
	}

	@Override
	@OnItemClick(R.id.music_play_lv)
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// Needs the adapter, which exists only after the playlist menu item has been used, and a
		// position inside songs. For example, position 3 with 3 songs is ignored. The adapter
		// highlight changes before the service is asked to play.
		if (playListAdapter != null && position >= 0 && position < songs.size()) {
			playListAdapter.setPlayingIndex(position);
			playListAdapter.notifyDataSetChanged();
			if (slidingLayout != null)
				slidingLayout.collapsePanel();
			if (playerService != null)
				playerService.playAt(position);
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent key) {
		// Consumes the hardware menu key; other keys get the default handling.
		if (keycode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keycode, key);
	}
}
