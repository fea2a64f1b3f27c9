/*
 * Lets the user drag the music progress bar. Touching the bar pauses the player and removes
 * pending code 2 polls, so the bar isn't moved under the finger. Releasing it resumes playback,
 * shows the pause icon and restarts polling.
 */
package com.dalderex.reader;

import android.widget.SeekBar;

import com.ln.wenjianguanli.R;

class MusicSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final XDMusicActivity activity;

    MusicSeekBarListener(XDMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {

        // Only user drags seek. The handler's own setProgress calls arrive with fromuser false and
        // cause no seek.
        if (fromuser) {
            activity.playerService.seekTo(progress);
            seekbar.setProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {

        activity.playerService.pause();
        activity.handler.removeMessages(2);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        activity.playerService.resume();
        activity.playButton.setImageResource(R.drawable.zanting_btn);
        activity.handler.sendEmptyMessage(2);
    }

}
