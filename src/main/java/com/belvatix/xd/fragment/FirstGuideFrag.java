/*
 * Shows the first page of the intro guide from a fixed layout. It holds no state and handles no
 * input. The host attaches the inflated view to the container itself.
 */
package com.belvatix.xd.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ln.wenjianguanli.R;

/**
 * The intro's first guide page.
 */
public class FirstGuideFrag extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.first_guide_frag, container, false);
	}
}
