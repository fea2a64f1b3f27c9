/*
 * Keeps the intro screen's two dot indicators and its entry button in step with the selected page.
 * Page 0 highlights the first dot and hides the button, and page 1 highlights the second dot and
 * shows it. The scroll callbacks do nothing, and any other position leaves the views unchanged.
 */
package com.dalderex.reader;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ln.wenjianguanli.R;

class IntroPageChangeListener implements ViewPager.OnPageChangeListener {
    
    final XDIntroActivity activity;
    
    IntroPageChangeListener(XDIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            activity.entryButton.setVisibility(View.GONE);
            activity.tipDot0.setImageResource(R.drawable.color_dot_bg);
            activity.tipDot1.setImageResource(R.drawable.gray_dot_bg);
        } else if (position == 1) {
            // The entry button is visible only while the second page is selected.
            activity.entryButton.setVisibility(View.VISIBLE);
            activity.tipDot1.setImageResource(R.drawable.color_dot_bg);
            activity.tipDot0.setImageResource(R.drawable.gray_dot_bg);
        }
    }

}
