package com.ixvivik.jiatinggou.liu.controls;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText a money amount that parses as a number: digits with at most one point and two
 * decimals; a leading point gets a "0" before it and leading zeros are dropped ("007" becomes "7",
 * "." becomes "0.", "1.234" becomes "1.23").
 */
public class DoubleTextWatcher implements TextWatcher {
	private final EditText editText;

	public DoubleTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String clean = text.replaceAll("[^0-9.]", "");
		int point = clean.indexOf('.');
		if (point >= 0) {
			String decimals = clean.substring(point + 1).replace(".", "");
			if (decimals.length() > 2) {
				decimals = decimals.substring(0, 2);
			}
			clean = clean.substring(0, point) + "." + decimals;
		}
		clean = clean.replaceFirst("^0+(?=[0-9])", "");
		if (clean.startsWith(".")) {
			clean = "0" + clean;
		}
		if (!clean.equals(text)) {
			editText.setText(clean);
			editText.setSelection(clean.length());
		}
	}
}
