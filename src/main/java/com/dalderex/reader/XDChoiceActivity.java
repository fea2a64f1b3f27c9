/*
 * Shows a list of group sections passed in the launching intent and hands the user's pick back as
 * a sticky EventBus event, then closes with a fade. onCreate runs initViews before loadGroups
 * because loadGroups binds its adapter to the ListView that initViews looks up.
 */
package com.dalderex.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvatix.xd.anim.Rotate3dAnimation;
import com.belvatix.xd.coredata.XDGroupSectionItem;
import com.belvatix.xd.coredata.adapter.GroupSectionAdapter;
import com.ln.wenjianguanli.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class XDChoiceActivity extends Activity
  implements AdapterView.OnItemClickListener
{
  private List groupList;
  private ListView listView;
  private GroupSectionAdapter groupAdapter;
  private View rootView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The no-title feature has to be requested before setContentView, or the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_xdchoice);
    initViews(savedInstanceState);
    loadGroups(savedInstanceState);
  }

  private void loadGroups(Bundle savedInstanceState) {
    this.groupList = new ArrayList();
    // The launching intent must carry extras holding the "group-list" array. The adapter and
    // onItemClick share this same list, so click positions index straight into it.
    this.groupList = getIntent().getExtras().getParcelableArrayList("group-list");
    this.groupAdapter = new GroupSectionAdapter(getApplicationContext(), this.groupList);
    this.listView.setAdapter(this.groupAdapter);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode) {
    // The menu key is consumed, so no options menu opens here.
    case KeyEvent.KEYCODE_MENU:
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    XDGroupSectionItem item = (XDGroupSectionItem)this.groupList.get(position);
    // Posting sticky keeps the item available to subscribers that register after this activity has
    // closed.
    de.greenrobot.event.EventBus.getDefault().postSticky(item);
    closeWithFade();
  }

  private void initViews(Bundle savedInstanceState)
  {
    this.rootView = findViewById(R.id.rl_root_view);
    this.rootView.setClickable(true);
    this.rootView.setFocusable(true);
    // The root view is made clickable and focusable so that taps outside the list reach
    // RootClickListener.
    this.rootView.setOnClickListener(new RootClickListener(this));
    this.listView = ((ListView)findViewById(R.id.lv_options));
    this.listView.setOnItemClickListener(this);
    // The pivot's vertical position is half an option row's height.
    Rotate3dAnimation rotation = new Rotate3dAnimation(-90.0F, 0.0F, 0.0F, getResources().getDimension(R.dimen.dm_option_height) / 2.0F, 0.0F, true);
    rotation.setDuration(180L);
    rotation.setFillAfter(true);
    rotation.setInterpolator(new AccelerateInterpolator());
    // Each row's animation starts 0.2 of the 180 ms duration, 36 ms, after the previous row's.
    LayoutAnimationController controller = new LayoutAnimationController(rotation, 0.2F);
    this.listView.setLayoutAnimation(controller);
  }

  final void closeWithFade()
  {
    finish();
    // Called right after finish so a fade replaces the default exit animation.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    closeWithFade();
  }
}
