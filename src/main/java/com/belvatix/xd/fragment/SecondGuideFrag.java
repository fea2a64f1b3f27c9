/*
 * Guide page fragment that inflates the second_guide_frag layout and passes the view to initViews,
 * which leaves it as inflated.
 */
package com.belvatix.xd.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ln.wenjianguanli.R;

public class SecondGuideFrag extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.second_guide_frag, container, false);
		initViews(v, savedInstanceState);
		return v;
	}
	
	private void initViews(View v, Bundle savedInstanceState) {
		
	}

}
