/*
 * Updates the video screen from two message codes. Code 1 reads the position and duration from
 * playerKernel into the time labels and the progress bar, then posts itself again after 200 ms.
 * Code 2 puts a micro thumbnail of videoPath behind the video view and shows the play icon.
 */
package com.dalderex.reader;

import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.belvatix.common.util.TimeUtils;
import com.ln.wenjianguanli.R;

class VideoHandler extends Handler {
    
    final XDVideoActivity activity;
    
    VideoHandler(XDVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int currentTime;
        int totalTime;

        switch (msg.what) {
        case 1:
            currentTime = activity.playerKernel.getCurrentDuration();
            totalTime = activity.playerKernel.getDuration();
            activity.currentTimeView.setText(TimeUtils.formatTime(currentTime));
            activity.totalTimeView.setText(TimeUtils.formatTime(totalTime));
            activity.progressBar.setMax(totalTime);
            activity.progressBar.setProgress(currentTime);
            // Polling goes on until code 1 is removed from activity.handler.
            activity.handler.sendEmptyMessageDelayed(1, 200);
            break;
        case 2:
            activity.videoView.setBackgroundDrawable(new BitmapDrawable(
                    ThumbnailUtils.createVideoThumbnail(activity.videoPath,
                            MediaStore.Video.Thumbnails.MICRO_KIND)));
            if (activity.playButton != null) {
                activity.playButton.setImageResource(R.drawable.play_btn);
            }
            // Drops any other queued code 2, so a burst of them redraws the thumbnail only once.
            activity.handler.removeMessages(2);
            break;
        default:
            break;
        }
    }
}
