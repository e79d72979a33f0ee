package com.ixvivik.jiatinggou.liu.controls;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText a whole number: characters other than digits are dropped, and so are leading
 * zeros ("007" becomes "7", "0" stays).
 */
public class IntegerTextWatcher implements TextWatcher {
	private final EditText editText;

	public IntegerTextWatcher(EditText editText) {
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
		String digits = text.replaceAll("[^0-9]", "").replaceFirst("^0+(?=[0-9])", "");
		if (!digits.equals(text)) {
			editText.setText(digits);
			editText.setSelection(digits.length());
		}
	}
}
