/*
 * Shows a full-size TextView whose text is a fixed prefix followed by the MSG argument. The
 * fragment expects an arguments Bundle, and a missing key makes the text end in "null".
 */
package com.ixvivik.jiatinggou.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CeshiFragment extends Fragment {
	public static final String MSG = "msg";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		String msg = getArguments().getString(MSG);
		TextView textView = new TextView(getActivity());
		textView.setText("界面" + msg);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return textView;
	}
}
