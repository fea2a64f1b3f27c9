/*
 * Shows the about screen and fills its version line from the package manager's record of the app's
 * own package.
 */
package com.belvatix.xd.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ln.wenjianguanli.R;

/**
 * About page: the app's name and the version from its package.
 */
public class AboutUsFrag extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_us_frag, container, false);
		TextView versionView = (TextView) view.findViewById(R.id.about_version_tv);
		// Starts empty so the format string still gets a value if the lookup throws.
		String version = "";
		try {
			version = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// the app's own package is always there
		}
		// The version fills the string resource's placeholder. For example, a versionName of 2.1
		// appears as 2.1 inside the about text.
		versionView.setText(getString(R.string.str_about_version, version));
		return view;
	}
}
