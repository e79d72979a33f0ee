package com.ixvivik.jiatinggou.zhang.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ixvivik.jiatinggou.liu.tools.ToastUtils;

/**
 * Strips disallowed characters and caps input by width: characters outside 0–127 count 2, others
 * 1. Example: length 500 allows 250 Chinese characters or 500 letters.
 */
public class ChineseOrEnglishTextWatcher implements TextWatcher {
  private EditText mFilter;
  private Context mContext;
  private boolean onceLoad = true;
  private String reg;
  private int length;

  public ChineseOrEnglishTextWatcher(EditText mFilter, int length, Context mContext) {
    this.mFilter = mFilter;
    this.mContext = mContext;
    this.length = length;
  }


  /**
   * This method is called to notify you that, within <code>s</code>,
   * the <code>count</code> characters beginning at <code>start</code>
   * are about to be replaced by new text with length <code>after</code>.
   * It is an error to attempt to make changes to <code>s</code> from
   * this callback.
   *
   * @param s
   * @param start
   * @param count
   * @param after
   */
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  /**
   * This method is called to notify you that, within <code>s</code>,
   * the <code>count</code> characters beginning at <code>start</code>
   * have just replaced old text that had length <code>before</code>.
   * It is an error to attempt to make changes to <code>s</code> from
   * this callback.
   *
   * @param s
   * @param start
   * @param before
   * @param count
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    Editable editable = mFilter.getText();
    String inputStr = editable.toString();
    int inputLength = inputStr.length();
    // Keeps letters, digits, underscore and the CJK range U+4E00–U+9FA5; everything else is
    // removed below.
    reg = "[^A-Za-z0-9_\u4e00-\u9fa5_]";//正则标志正则表达式
    //开始处理字符串
    inputStr = removeDisallowed(inputStr);
    int changeLength = inputStr.length();
    // Rewrites whenever something was removed. setText re-enters this callback, which caps the
    // stripped text (removing nothing more), so this call stops there.
    if (inputLength>changeLength) {
      mFilter.setText(inputStr);
      mFilter.setSelection(mFilter.getText().length());
      return;
    }

    char[] chars = inputStr.toCharArray();
    // On the first change only, the caret is moved to the end of the text.
    if (onceLoad) {
      mFilter.setSelection(s.length());
      onceLoad = false;
    }

    int count_l = 0;
    for (int i = 0; i < chars.length; i++) {
      // The byte cast changes every char above 127, so those count as 2. Example: limit 4, "ab中c"
      // gives 1+1+2+1 = 5 and is cut at index 3.
      if ((char) ((byte) chars[i]) != chars[i]) {
        count_l += 2;
      } else {
        count_l++;
      }
      if (count_l > length) {
        int selEndIndex = Selection.getSelectionEnd(editable);
        String str = editable.toString();
        String newStr = str.substring(0, i);
        // setText re-enters this callback. The shortened text is within the limit, so the loop
        // stops there.
        mFilter.setText(newStr);
        editable = mFilter.getText();
        int newLen = editable.length();
        ToastUtils.MyToast(mContext, "只能小于" + length + "个中文字或" + length*2 + "个英文字哦！");
        // Keeps the caret position, clamped to the new length.
        if (selEndIndex > newLen) {
          selEndIndex = editable.length();
        }
        Selection.setSelection(editable, selEndIndex);
        break;
      }
    }

  }


  /**
   * This method is called to notify you that, somewhere within
   * <code>s</code>, the text has been changed.
   * It is legitimate to make further changes to <code>s</code> from
   * this callback, but be careful not to get yourself into an infinite
   * loop, because any changes you make will cause this method to be
   * called again recursively.
   * (You are not told where the change took place because other
   * afterTextChanged() methods may already have made other changes
   * and invalidated the offsets.  But if you need to know here,
   * you can use {@link android.text.Spannable#setSpan} in {@link #onTextChanged}
   * to mark your place and then look up from here where the span
   * ended up.
   *
   * @param s
   */
  @Override
  public void afterTextChanged(Editable s) {

  }

  private String removeDisallowed(String propertyValue) {
    Pattern p = Pattern.compile(reg);
    Matcher m = p.matcher(propertyValue);
    return m.replaceAll("");
  }
}
