/*
 * EditText that attaches a ChineseOrEnglishTextWatcher when it is constructed. The watcher's limit
 * comes from the textLength attribute of the StringTextView styleable and is 500 when the
 * attribute is missing or no attributes are given.
 */
package com.ixvivik.jiatinggou.zhang.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.zhang.utils.ChineseOrEnglishTextWatcher;

public class StringEditText extends EditText {
  private Context mContext;
  /**
   * The watcher receives this value once, in initEditText, so changing the field afterwards has no
   * effect on the limit it enforces.
   */
  int length= 500;

  public StringEditText(Context context) {
    // Null attrs skip the attribute lookup in the two-argument constructor, so the limit stays at
    // 500.
    this(context, null);
  }
  public StringEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if(attrs!=null) {
      TypedArray a = context.obtainStyledAttributes(attrs,
          R.styleable.StringTextView, defStyleAttr, 0);
      length = a.getInteger(R.styleable.StringTextView_textLength, 500);
      // recycle returns the TypedArray to a shared pool, so the array must not be read after this
      // call.
      a.recycle();
    }
    mContext = context;
    initEditText();
  }
  public StringEditText(Context context, AttributeSet attrs){
    super(context, attrs);
    if(attrs!=null) {
      TypedArray a = context.obtainStyledAttributes(attrs,
          R.styleable.StringTextView, 0, 0);
      length = a.getInteger(R.styleable.StringTextView_textLength, 500);
      a.recycle();
    }
    mContext = context;
    initEditText();
  }

  private void initEditText(){
    addTextChangedListener(new ChineseOrEnglishTextWatcher(this, length, mContext));
  }

}
