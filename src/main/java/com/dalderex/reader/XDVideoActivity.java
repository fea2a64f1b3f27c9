/*
 * Plays one video file with a BVideoView driven by XDVideoOperatorKernel and adds play/pause,
 * seeking, and volume and brightness sliders. onCreate broadcasts a pause request to the music
 * player, reads the path from the "xd_video_path" extra, registers the SDK keys and builds the
 * kernel. If the path is non-empty, playback starts at once. The toolbar and the bottom control
 * bar start hidden; touches and player events go to listener objects that hold this activity.
 * Every options-menu action works on videoPath, apart from the brightness/volume panel toggle.
 */
package com.dalderex.reader;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.belvatix.common.util.ShortcutUtils;
import com.belvatix.a.thumbs.SizeFormat;
import com.belvatix.common.thumbs.VolumeBrightnessManager;
import com.belvatix.xd.app.XDApplication;
import com.belvatix.xd.comm.widget.CustomDialog;
import com.belvatix.xd.coredata.DataSource;
import com.belvatix.xd.coredata.FileCategories;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.XDVideoOperatorKernel;
import com.belvatix.xd.coredata.player.PlayerStatus;
import com.belvatix.xd.vfs.vdisk.UploadManager;
import com.belvatix.xd.vfs.vdisk.XDVDiskUploadService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ln.wenjianguanli.R;
import com.analytics.agent.PageTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 百度视频播放器
 */
public class XDVideoActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	@ViewInject(R.id.video_play_btn)
	ImageView playButton;
	@ViewInject(R.id.video_media_progress)
	SeekBar progressBar;
	@ViewInject(R.id.video_voice_progress)
	private SeekBar voiceProgress; // 声音seekbar
	@ViewInject(R.id.video_light_progress)
	private SeekBar lightProgress; // 亮度seekbar
	@ViewInject(R.id.video_time_current)
	TextView currentTimeView;
	@ViewInject(R.id.video_time_total)
	TextView totalTimeView;
	@ViewInject(R.id.video_view)
	BVideoView videoView;
	@ViewInject(R.id.video_toolbar)
	Toolbar toolbar;
	@ViewInject(R.id.video_bottom_controlbar)
	View controlBar;
	XDVideoOperatorKernel playerKernel;
	@ViewInject(R.id.video_light_voice_control)
	View lightVoiceControl;
	/**
	 * Created near the end of onCreate, after the kernel and its listener are set up; message 1 is
	 * sent on resume and removed on pause.
	 */
	VideoHandler handler;
	VolumeBrightnessManager volumeManager;
	DataSource dataSource;
	/**
	 * Holds the intent extra after onCreate, which may be null; both null and empty are checked
	 * before the path is given to the kernel.
	 */
	String videoPath = "";
	/**
	 * Both keys go to BVideoView.setAKSK before the kernel that owns the video view is created.
	 */
	private String accessKey = "YOUR_BAIDU_ACCESS_KEY";
	private String secretKey = "YOUR_BAIDU_SECRET_KEY";
	/**
	 * Measured once in onCreate from the default display; later rotation does not update it.
	 */
	int screenHeight = 0;
	private int screenWidth = 0;
	private UploadManager uploadHelper = null;
	private final int defaultMode = 1;

	/**
	 * 警告对话框删除视频
	 */
	private void showDeleteDialog(String videoPath) {
		// The dialog cannot be cancelled, so one of its two buttons has to close it.
		CustomDialog dialog = new CustomDialog(XDVideoActivity.this);
		dialog.setMessage(String.format(getString(R.string.dialog_delete_tip), videoPath))
				.setPositiveButton(getString(R.string.dialog_sure), new VideoDeleteConfirmListener(this, videoPath, dialog))
				.setNegativeButton(getString(R.string.dialog_cancle), new VideoDeleteCancelListener(this, dialog)).setCancelable(false).show();
	}

	@Override
	@OnClick({ R.id.video_view, R.id.video_play_btn})
	     public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_view:
			Toast.makeText(this.getApplicationContext(), "点击videoview", Toast.LENGTH_SHORT).show();
			break;
		case R.id.video_play_btn:
			// From idle, the path is handed to the kernel again; otherwise the button toggles
			// between pause and resume.
			if (playerKernel.getPlayerStatus() == PlayerStatus.STATUS_IDLE) {
				if (videoPath != null && !videoPath.equals(""))
					playerKernel.setPlayUrl(videoPath);
				playButton.setImageResource(R.drawable.zanting_btn);
			} else if (playerKernel.isPlaying()) {
				playerKernel.pause();
				playButton.setImageResource(R.drawable.play_btn);
				handler.removeMessages(1);
			} else {
				playerKernel.resume();
				playButton.setImageResource(R.drawable.zanting_btn);
				handler.sendEmptyMessage(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Full-screen flags and the no-title feature are set before super.onCreate and
		// setContentView, as window features must be requested before content exists.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xdvideocontrol);
		ViewUtils.inject(this);
		// Asks the music player to pause so that audio from the two players does not mix.
		sendBroadcast(new Intent("com.belvatix.xd.music.action.pause"));
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		// toolbar
		if (toolbar != null) {
			toolbar.setTitleTextColor(Color.WHITE);
			toolbar.setTitle("视频");
			setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(R.drawable.back_btn);
			toolbar.setNavigationOnClickListener(new VideoBackListener(this));
		}
		uploadHelper = new UploadManager(this, new VideoLoginCallback(this));
		BVideoView.setAKSK(accessKey, secretKey);
		videoPath = getIntent().getStringExtra("xd_video_path");
		if (toolbar != null) {
			// The title is taken from the file name, but the toolbar is then hidden until
			// something shows it again.
			toolbar.setTitle(SizeFormat.getFileName(videoPath));
			toolbar.setVisibility(View.GONE);
		}
		playerKernel = new XDVideoOperatorKernel(XDVideoActivity.this, videoView);
		playerKernel.setOnVideoListener(new VideoPlayerListener(this));
		if (videoPath != null && !videoPath.equals(""))
			playerKernel.setPlayUrl(videoPath);
		// The pause icon is shown because playback was started just above.
		playButton.setImageResource(R.drawable.zanting_btn);
		progressBar.setOnSeekBarChangeListener(this);
		controlBar.setVisibility(View.GONE);
		videoView.setOnTouchListener(new VideoTouchListener(this));
		handler = new VideoHandler(this);
		volumeManager = new VolumeBrightnessManager(XDVideoActivity.this);
		// Sliders are set from the current brightness and volume before their listeners are
		// attached, so these setProgress calls reach no listener.
		lightProgress.setProgress(volumeManager.getBrightness());
		voiceProgress.setProgress(volumeManager.getVolume());
		voiceProgress.setOnSeekBarChangeListener(new VoiceSeekListener(this));
		lightProgress.setOnSeekBarChangeListener(new LightSeekListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.xdvideo, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player kernel when the activity is destroyed.
		if (playerKernel != null)
			playerKernel.recyle();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent key) {
		if (keycode == KeyEvent.KEYCODE_MENU)
			return true;
		else
			return super.onKeyDown(keycode, key);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.video_menu_item_delete: // 删除
			showDeleteDialog(videoPath);
			break;
		case R.id.video_menu_item_desktop: // 桌面
			ShortcutUtils.addToDesktop(XDVideoActivity.this, videoPath);
			Toast.makeText(getApplicationContext(), "成功添加到桌面", Toast.LENGTH_SHORT).show();
			break;
		case R.id.video_menu_item_collection: { // 收藏
			Intent collectinIntent = new Intent(XDVideoActivity.this, XDMoveToActivity.class);
			collectinIntent.setAction("com.belvatix.xd.action.collect_as");
			try {
				HashMap<Integer, FileItem> fileMap = new HashMap<Integer, FileItem>();
				FileItem fileItem = new FileItem(new File(videoPath));
				fileItem.setCategory(FileCategories.COLLECTION);
				fileMap.put(0, fileItem);
				((XDApplication) getApplicationContext()).operationData = fileMap;
				startActivityForResult(collectinIntent, 1);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
		case R.id.menu_video_light:
			// Toggles the brightness/volume slider panel.
			if (lightVoiceControl.getVisibility() == View.VISIBLE)
				lightVoiceControl.setVisibility(View.GONE);
			else
				lightVoiceControl.setVisibility(View.VISIBLE);
			break;
		case R.id.video_menu_item_upload:
			if (!uploadHelper.isLoggedIn()) {
				CustomDialog dialog = new CustomDialog(XDVideoActivity.this);
				dialog.setMessage(getString(R.string.str_reminder_not_login))
						.setPositiveButton(getString(R.string.dialog_sure), new VideoUploadLoginListener(this, dialog)).show();
			} else {
				ArrayList<String> selectPath = new ArrayList<String>();
				selectPath.add(videoPath);
				if (selectPath != null) {
					Intent i = new Intent(XDVideoActivity.this, XDVDiskUploadService.class);
					i.putStringArrayListExtra("paths", selectPath);
					startService(i);
				}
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
		// Releases the volume and brightness helper each time the screen pauses.
		if (volumeManager != null)
			volumeManager.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean isDrag) {
		// Only user drags are handled here; the actual seek waits for onStopTrackingTouch.
		if (isDrag) {
			progressBar.setProgress(progress);
			Log.e("tag", (new StringBuilder()).append("progress = ").append(progress).toString());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks once, when the finger lifts, to the bar's final progress value.
		playerKernel.seekTo(progressBar.getProgress());
	}
}
