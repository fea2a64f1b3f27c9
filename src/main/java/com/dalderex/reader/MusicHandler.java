/*
 * Drives the music screen from message codes. Code 0 carries track metadata, code 1 carries an
 * optional cover bitmap, code 2 polls the player service for progress, and code 3 stops the
 * service and closes the activity. Code 0 also starts code 2, which then keeps posting itself. The
 * screen therefore polls playerService until code 2 is removed from activity.handler.
 */
package com.dalderex.reader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.belvatix.common.util.TimeUtils;
import com.belvatix.xd.media.service.MediaMetadata;
import com.belvatix.xd.media.service.XDMediaPlayerService;
import com.ln.wenjianguanli.R;

class MusicHandler extends Handler {
    
    final XDMusicActivity activity;
    
    MusicHandler(XDMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:// 更新标题, 艺术家
                // msg.obj must be a MediaMetadata. Its song value becomes playIndex, which is
                // passed to the playlist adapter so the playing row can be marked.
                MediaMetadata curFileMetadata = (MediaMetadata) msg.obj;

                activity.titleView.setText(curFileMetadata.getTitle());
                activity.artistView.setText(curFileMetadata.getArtist());
                // 更新播放列表项
                activity.playIndex = curFileMetadata.getSong();
                // playIndex is stored even when no playlist adapter exists yet.
                if (activity.playListAdapter != null) {
                    activity.playListAdapter.setPlayingIndex(activity.playIndex);
                    activity.playListAdapter.notifyDataSetChanged();
                }
                // 更新播放进度
                activity.handler.sendEmptyMessage(2);

                break;
            case 1:// 更新艺术家图片
                // A null bitmap falls back to the default artwork, centered rather than stretched.
                // A real bitmap is stretched with FIT_XY to fill the view.
                if (msg.obj == null) {
                    activity.thumbView.setScaleType(ImageView.ScaleType.CENTER);
                    activity.thumbView.setImageResource(R.drawable.music_bg_img);
                } else {
                    activity.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                    activity.thumbView.setImageBitmap((Bitmap) msg.obj);
                }
                break;
            case 2:// 更新进度
                int elapsed = activity.playerService.getCurrentPosition();
                int totalTime = activity.playerService.getDuration();

                activity.currentTimeView.setText(TimeUtils.formatTime(elapsed));
                activity.totalTimeView.setText(TimeUtils.formatTime(totalTime));
                // The bar's maximum is the track duration, so progress and max use the service's
                // own time units. This lets the seek bar pass its progress straight back to
                // seekTo.
                activity.progressBar.setMax(totalTime);

                activity.progressBar.setProgress(elapsed);
                // Title and artist are taken from the service only when their views are compared
                // equal to "", so text set by code 0 is kept.
                if (activity.titleView.getText().equals("")) {
                    activity.titleView.setText(activity.playerService.getTitle());
                }
                if (activity.artistView.getText().equals("")) {
                    activity.artistView.setText(activity.playerService.getArtist());
                }
                // The song list is fetched only while songs is null, while playIndex is read again
                // on every poll.
                if (activity.songs == null) {
                    activity.songs = activity.playerService.getPlayList();
                }
                activity.playIndex = activity.playerService.getPlayingIndex();
                // Posts code 2 again every 200 ms, so updates go on until that message is removed
                // from handler.
                activity.handler.sendEmptyMessageDelayed(2, 200);

                break;
            case 3:// 退出程序
                Intent intent = new Intent(activity, XDMediaPlayerService.class);
                activity.stopService(intent);
                activity.finish();

                break;
            default:

                break;
        }
    }
}
