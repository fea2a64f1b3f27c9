/*
 * Sets the music screen's play button icon when run: the pause image while playing and the play
 * image otherwise. If playButton is still null, it only writes a log line.
 */
package com.dalderex.reader;

import android.util.Log;

import com.ln.wenjianguanli.R;

class MusicPlayIconUpdater implements Runnable {

    final XDMusicActivity activity;

    private final boolean playing;

    MusicPlayIconUpdater(XDMusicActivity activity, boolean playing) {
        this.activity = activity;
        this.playing = playing;
    }

    @Override
    public void run() {
        if (activity.playButton == null) {
            /*
             * 可能Activity 没有初始化完成，onCreate 事件还没有执行
             */
            Log.e("nusic", "activity is not already create,plyImg is null");
        } else if (playing) {
            activity.playButton.setImageResource(R.drawable.zanting_btn);
        } else {
            activity.playButton.setImageResource(R.drawable.play_btn);
        }
    }

}
