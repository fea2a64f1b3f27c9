/*
 * Shows a two-page guide through a ViewPager whose entry button ends it. initViews creates the two
 * guide fragments and binds them through IntroPagerAdapter. It also finds the two indicator dots,
 * which are left as fields for the page listener built with this activity. The "request" extra
 * chooses how the guide exits: the default 0 clears the first-run flag and opens the home screen,
 * and any other value only finishes.
 */
package com.dalderex.reader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.analytics.agent.PageTracker;
import com.belvatix.common.config.AppSettings;
import com.belvatix.xd.fragment.FirstGuideFrag;
import com.belvatix.xd.fragment.SecondGuideFrag;
import com.belvatix.xd.home.main.XDHome;
import com.ln.wenjianguanli.R;

import java.util.ArrayList;

public class XDIntroActivity extends AppCompatActivity
		implements View.OnClickListener {
	
	private ViewPager viewPager;
	private IntroPagerAdapter guideAdapter;
	private FragmentManager fragmentManager;
	private FirstGuideFrag firstGuide;
	private SecondGuideFrag secondGuide;
	private AppSettings settings;
	
	/**
	 * The order of entries here is the page order, the first guide fragment then the second.
	 */
	ArrayList guidePages = new ArrayList();
	ImageView tipDot0;
	ImageView tipDot1;
	View entryButton;
	private int startPage = 0;

	/**
	 * Attached only between onResume and onPause.
	 */
	ViewPager.OnPageChangeListener pageListener = new IntroPageChangeListener(this);

	private void initViews(Bundle savedInstanceState) {
		this.entryButton = findViewById(R.id.btn_guide_entry);
		this.entryButton.setOnClickListener(this);
		this.fragmentManager = getSupportFragmentManager();
		this.firstGuide = new FirstGuideFrag();
		this.secondGuide = new SecondGuideFrag();
		this.guidePages.add(this.firstGuide);
		this.guidePages.add(this.secondGuide);
		this.guideAdapter = new IntroPagerAdapter(this, this.fragmentManager);
		this.viewPager = ((ViewPager) findViewById(R.id.vp_soft_intro));
		this.viewPager.setAdapter(this.guideAdapter);
		
		this.viewPager = ((ViewPager) findViewById(R.id.vp_soft_intro));
		this.viewPager.setCurrentItem(0);
		
		this.tipDot0 = ((ImageView) findViewById(R.id.home_main_bottom_tip0));
		this.tipDot1 = ((ImageView) findViewById(R.id.home_main_bottom_tip1));
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_guide_entry) {
			// Only the default request value leads on to the home screen. Any other value just
			// closes the guide and returns to the screen that opened it.
			if (this.startPage == 0) {
				settings = AppSettings.getInstance(this);
				// The flag is written only while it is still set, so a later visit to the guide
				// does not rewrite it.
				if (settings.isFirstRun()) {
					settings.setFirstRun(false);
				}
				Intent intent = new Intent(this, XDHome.class);
				startActivity(intent);
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window feature and fullscreen flag come before super.onCreate and setContentView, which
		// the framework requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_intro);
		// Missing extra defaults to 0, the first-run path.
		this.startPage = getIntent().getIntExtra("request", 0);
		initViews(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The menu key is consumed, so no options menu opens over the guide.
		case KeyEvent.KEYCODE_MENU:
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		PageTracker.onPause(this);
		// Paired with onResume so that the listener is registered once while visible and never
		// twice after resuming.
		this.viewPager.removeOnPageChangeListener(this.pageListener);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		PageTracker.onResume(this);
		this.viewPager.addOnPageChangeListener(this.pageListener);
		super.onResume();
	}
}
