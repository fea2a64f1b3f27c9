/*
 * Collects feedback text and sends it as a mailto SENDTO intent with a fixed subject, handled by
 * whatever mail app is installed.
 */
package com.belvatix.xd.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ln.wenjianguanli.R;

/**
 * Feedback page: a text and a send button that hands the text to the system's mail app. An empty
 * text is refused with a toast.
 */
public class FeedBackFrag extends Fragment implements View.OnClickListener {

	private EditText contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feedback_frag, container, false);
		contentView = (EditText) view.findViewById(R.id.feedback_content_edt);
		view.findViewById(R.id.feedback_send_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Trimmed first, so text made only of spaces counts as empty and is refused.
		String text = contentView.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(getActivity(), R.string.str_feedback_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// A bare mailto: URI with SENDTO lets only mail apps answer and leaves the recipient field
		// to the user.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_feedback_subject));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			startActivity(intent);
			// Cleared only once an app took the intent, so a failed send keeps what the user
			// typed.
			contentView.setText("");
		} catch (ActivityNotFoundException e) {
			// Thrown when no app handles mailto; the user gets a toast instead of a crash.
			Toast.makeText(getActivity(), R.string.str_feedback_no_mail, Toast.LENGTH_SHORT).show();
		}
	}
}
