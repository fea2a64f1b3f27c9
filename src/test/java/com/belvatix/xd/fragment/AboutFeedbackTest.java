/*
 * Opens the about page (tab 9) and the feedback page (tab 10) under Robolectric and checks what
 * they show and start. open builds the details screen with only a tab index. The feedback test
 * types into the text field, clicks send, and reads back the toast or the next started activity.
 */
package com.belvatix.xd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatix.xd.coredata.IntentKeys;
import com.belvatix.xd.home.main.XDModleDetails;
import com.ln.wenjianguanli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The about page (tab 9) and the feedback page (tab 10), started as the left page starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

	/**
	 * Only the tab index is set; these pages take no source path.
	 */
	private XDModleDetails open(int tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XDModleDetails.class);
		intent.putExtra(IntentKeys.EXTRA_TAB_INDEX, tab);
		return Robolectric.buildActivity(XDModleDetails.class, intent).setup().get();
	}

	@Test
	public void aboutShowsNameAndVersion() {
		XDModleDetails activity = open(9);
		assertEquals(activity.getString(R.string.app_name),
				((TextView) activity.findViewById(R.id.about_name_tv)).getText().toString());
		assertEquals(activity.getString(R.string.str_about_version, "1.0"),
				((TextView) activity.findViewById(R.id.about_version_tv)).getText().toString());
	}

	@Test
	public void feedbackRefusesEmptyTextAndMailsText() {
		XDModleDetails activity = open(10);
		EditText edit = activity.findViewById(R.id.feedback_content_edt);
		// Text of only spaces counts as empty: a toast is shown and no activity is started.
		edit.setText("   ");
		activity.findViewById(R.id.feedback_send_btn).performClick();
		assertEquals(activity.getString(R.string.str_feedback_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		edit.setText("the list is slow");
		activity.findViewById(R.id.feedback_send_btn).performClick();
		// With text, send starts an ACTION_SENDTO mailto intent carrying the text as EXTRA_TEXT.
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("the list is slow", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
