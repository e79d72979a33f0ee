/*
 * Builds the app's custom AlertDialogs: a bottom action list, a titled confirm/edit dialog, a
 * city-picker dialog and a bottom product-detail dialog. Each one calls show() on a plain
 * AlertDialog and then replaces the window content with an inflated layout. After that it sets the
 * size, background and gravity, and looks up child views through the dialog. Most builders also
 * disable the view that was tapped and re-enable it one second later on a Handler, so a second tap
 * in that window cannot open a second dialog. The caller gets the shown dialog back and owns
 * dismissing it.
 */
package com.ixvivik.jiatinggou.liu.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.city.CityPicker_three;
import com.ixvivik.jiatinggou.liu.controls.IntegerTextWatcher;
import com.ixvivik.jiatinggou.zhang.views.SpreadListView;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.utils.ChineseOrEnglishTextWatcher;
import com.ixvivik.jiatinggou.zhang.utils.DownLoad;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {


    public static class ListAlertDialog{

        /**
         * Needs a non-empty items list; an empty one fails at items.get(-1). Every item but the
         * last becomes a 44dp row with listeners.get(i) and a 1dp divider. The trailing divider is
         * then removed and replaced by a 5dp gap. The last item becomes a 50dp row that uses the
         * last listener. Example: items [A, B, Cancel] gives rows A and B, one divider between
         * them, the gap, then Cancel.
         */
        public static AlertDialog creatDialog(final View view, Context context, List<String> items, ArrayList<View.OnClickListener> listeners, int width, int height){
            view.setEnabled(false);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            },1000);
            LinearLayout.LayoutParams params;
            View v = LayoutInflater.from(context).inflate(R.layout.liu_listdialog_ui, null);
            LinearLayout parentLayout = (LinearLayout) v.findViewById(R.id.progressdialog_view);
            // The loop stops one short of the end because the final item is built separately below
            // with its own style.
            for (int i = 0; i < items.size()-1; i++) {
                TextView textView = new TextView(context);
                textView.setClickable(true);
                textView.setBackgroundResource(R.drawable.btn_click2);
                textView.setTextColor(context.getResources().getColorStateList(R.color.btn_click_text));
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ZhUtils.DimenTrans.dip2px(context, 44));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setText(items.get(i));
                textView.setLayoutParams(params);
                textView.setOnClickListener(listeners.get(i));
                parentLayout.addView(textView);
                TextView line = new TextView(context);
                line.setBackgroundColor(Color.parseColor("#e6e6e6"));
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(context, 1));
                line.setLayoutParams(params);
                parentLayout.addView(line);
            }
            // Drops the divider added after the final loop row, so no thin line sits right above
            // the thicker gap.
            parentLayout.removeViewAt(parentLayout.getChildCount()-1);
            TextView line = new TextView(context);
            line.setBackgroundColor(Color.parseColor("#e6e6e6"));
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(context, 5));
            line.setLayoutParams(params);
            parentLayout.addView(line);
            TextView textView = new TextView(context);
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ZhUtils.DimenTrans.dip2px(context, 50));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setText(items.get(items.size()-1));
            textView.setLayoutParams(params);
            textView.setOnClickListener(listeners.get(listeners.size()-1));
            parentLayout.addView(textView);

            final AlertDialog listAlertDialog = new AlertDialog.Builder(context).create();
            // show() runs before setContentView so that the inflated layout replaces the content
            // the AlertDialog installs when shown. The transparent background lets the layout's
            // own shape show.
            listAlertDialog.show();
            listAlertDialog.getWindow().setContentView(v);
            listAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            listAlertDialog.getWindow().setLayout(width, height);
            listAlertDialog.getWindow().setWindowAnimations(R.style.listdialoganimation);
            listAlertDialog.getWindow().setGravity(Gravity.BOTTOM);
            return listAlertDialog;
        }
    }


    public static class SimpleDialog{
        /**
         * Plain message dialog. It passes -1 as the edit limit, null hint and text, input type 3
         * (not matched by the input-type switch) and isChinese false. These values only matter
         * when dialogType is 3.
         */
        public static AlertDialog SimpleDialog22(final View v, Context context, String title, String message, View.OnClickListener commitListener, View.OnClickListener cancleLintener, String negativeButton
                , String positiveButton, int cancleCanTre, int dialogType){
            return SimpleDialog22(v,context,title,message,commitListener,cancleLintener,negativeButton,positiveButton,cancleCanTre,dialogType,-1,null,null,
                    3,false);
        }

        /**
         * Same as the full builder with dialogType forced to 3, so the edit field is shown instead
         * of the message.
         */
        public static AlertDialog SimpleEditDialog22(final View v,Context context,String title,View.OnClickListener commitLintener,View.OnClickListener cancleLintener,String negativeButton
                ,String positiveButton,int cancleCanTre,int editNumberLimit,String hintString,String editString,int inputType,boolean isChinese){
            return SimpleDialog22(v,context,title,null,commitLintener,cancleLintener,negativeButton,positiveButton,cancleCanTre,3
                    ,editNumberLimit,hintString,editString,inputType,isChinese);
        }

        /**
         * Forces dialogType 4, which falls to the default branch. With message null, the message
         * view is made visible with the layout's own text.
         */
        public static AlertDialog SimpleEditDialog23(final View v,Context context,String title,View.OnClickListener commitLintener,View.OnClickListener cancleLintener,String negativeButton
                ,String positiveButton,int cancleCanTre,int editNumberLimit,String hintString,String editString,int inputType,boolean isChinese){
            return SimpleDialog22(v,context,title,null,commitLintener,cancleLintener,negativeButton,positiveButton,cancleCanTre,4
                    ,editNumberLimit,hintString,editString,inputType,isChinese);
        }


        /**
         * Confirm-style dialog around the city-picker layout. The message parameter is not used.
         * The left button shows negativeButton but runs commitListener, and the right button shows
         * positiveButton and runs cancleLintener. The picker is looked up through the dialog after
         * setContentView, so that lookup must stay after it.
         */
        public static AlertDialog cityDialog(final View v, Context context, String title, String message, View.OnClickListener commitListener, View.OnClickListener cancleLintener, String negativeButton
                , String positiveButton){
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.zhang_dialog_city, null);
            TextView titleText = (TextView) view.findViewById(R.id.simple_title);
            TextView leftCommit = (TextView) view.findViewById(R.id.simple_leftCommit);
            TextView rightCommit = (TextView) view.findViewById(R.id.simple_rightCommit);
            if (title != null) {
                titleText.setText(title);
            } else {
                titleText.setVisibility(View.GONE);
            }
            leftCommit.setText(negativeButton);
            rightCommit.setText(positiveButton);
            leftCommit.setOnClickListener(commitListener);
            rightCommit.setOnClickListener(cancleLintener);
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.getWindow().setContentView(view);
            dialog.getWindow().setLayout(ZhUtils.DimenTrans.dip2px(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
            CityPicker_three cityPicker_three = (CityPicker_three) dialog.findViewById(R.id.citypicker);
            cityPicker_three.setCountyGone();
            return dialog;
        }


        /**
         * Core builder that the other SimpleDialog methods use. v may be null; if so, no disable
         * or re-enable happens. The left and right buttons are wired the same way as in
         * cityDialog. The dialog is 300dp wide with wrapped height.
         */
        public static AlertDialog SimpleDialog22( final View v, Context context, String title, String message, View.OnClickListener commitListener, View.OnClickListener cancleLintener
                , String negativeButton, String positiveButton, int cancleCanTre, int dialogType, final int editNumberLimit,String hintString,String editString,int inputType,boolean isChinese) {
            if(v!=null)
            v.setEnabled(false);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.simpledialog_ui, null);
            TextView titleText = (TextView) view.findViewById(R.id.simple_title);
            TextView messageText = (TextView) view.findViewById(R.id.simple_message);
            TextView leftCommit = (TextView) view.findViewById(R.id.simple_leftCommit);
            TextView rightCommit = (TextView) view.findViewById(R.id.simple_rightCommit);
            if (title != null) {
                titleText.setText(title);
            } else {
                titleText.setVisibility(View.GONE);
            }
            leftCommit.setText(negativeButton);
            rightCommit.setText(positiveButton);
            leftCommit.setOnClickListener(commitListener);
            rightCommit.setOnClickListener(cancleLintener);
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.getWindow().setContentView(view);
            dialog.getWindow().setLayout(ZhUtils.DimenTrans.dip2px(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
            // cancleCanTre 1 keeps defaults, 2 blocks every cancel, and any other value only
            // blocks outside touches, so Back still cancels.
            switch (cancleCanTre) {
                case 1:
                    break;
                case 2:
                    dialog.setCancelable(false);
                    break;
                default:
                    dialog.setCanceledOnTouchOutside(false);
                    break;
            }
            if(v!=null) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 1000);
            }
            // dialogType 3 turns the dialog into a text input. Any other value shows the message
            // view instead.
            switch (dialogType) {
                case 3:
                    final EditText editText = (EditText) dialog.findViewById(R.id.simple_simpleEdit);
                    // In Chinese mode the watcher receives twice the limit (10 becomes 20).
                    // Otherwise a length filter applies only for a limit of 0 or more, so the -1
                    // from the short overload leaves length unlimited.
                    if(isChinese){
                        editText.addTextChangedListener(new ChineseOrEnglishTextWatcher(editText,editNumberLimit*2,context));
                    }else{
                        if(editNumberLimit>=0) {
                            InputFilter[] filters = {new InputFilter.LengthFilter(editNumberLimit)};
                            editText.setFilters(filters);
                        }
                    }
                    if(hintString!=null){
                        editText.setHint(hintString);
                    }
                    if(editString!=null){
                        editText.setText(editString);
                        // Puts the cursor after the prefilled text, as far as the length limit let in.
                        editText.setSelection(editText.getText().length());
                    }
                    // 1 is masked text, 2 is visible password, 4 is digits with IntegerTextWatcher
                    // and 5 is a numeric password. Any other value, such as the 3 from the short
                    // overload, keeps the layout's input type.
                    switch (inputType){
                        case 1://密码类型
                            editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            break;
                        case 2://可见密码类型
                            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            break;
                        case 4://数字类型，只允许整数
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            editText.addTextChangedListener(new IntegerTextWatcher(editText));
                            break;
                        case 5://数字密码类型
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                            break;
                    }
                    ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText,InputMethodManager.SHOW_FORCED);
                    editText.setVisibility(View.VISIBLE);
                    // AlertDialog windows can carry these flags when created without a focusable
                    // view, which keeps the keyboard from the EditText added later. Clearing them
                    // and asking for visible soft input lets the keyboard open with the dialog.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    break;
                default:
                    if (message != null) {
                        messageText.setText(message);
                    }
                    // The message view is shown even when message is null, and then it displays
                    // the layout's own text.
                    messageText.setVisibility(View.VISIBLE);
            }
            return dialog;
        }


    }


    /**
     * Bottom-aligned detail dialog. cancelMode 1 blocks outside touch, 2 blocks any cancel, and other
     * values keep the defaults. Only cantre 1 fills the content. state 0 shows both buttons, 1
     * shows only the right one as confirm, and other states keep the layout's own buttons.
     */
    public static AlertDialog getDetailDialog(final View view, Context context, int cantre, int cancelMode, int state, BaseAdapter adapter, View.OnClickListener leftCommit
            , View.OnClickListener rightCommit, int width, int height, String imgUrl, String price, String stock, String colorSize, int num, View.OnClickListener delListener,View.OnClickListener addListener) {
        // view is null-checked both here and inside the delayed Runnable, so callers may pass
        // null.
        if(view!=null) {
            view.setEnabled(false);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(view!=null) {
                    view.setEnabled(true);
                }
            }
        },1000);
        // As in the list dialog, show() comes before setContentView. The findViewById lookups
        // below only work after the content is set.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        View v = LayoutInflater.from(context).inflate(R.layout.liu_simple_dialog_ui, null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setContentView(v);
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setWindowAnimations(R.style.listdialoganimation);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        switch (cancelMode){
            case 1:
                dialog.setCanceledOnTouchOutside(false);
                break;
            case 2:
                dialog.setCancelable(false);
                break;
        }
        switch (cantre) {
            case 1:
                // The product section is shown only on this path. For any other cantre the dialog
                // is left with the layout's defaults. adapter must be non-null here, since it is
                // set and notified.
                RelativeLayout yifuView = (RelativeLayout) dialog.findViewById(R.id.liu_simple_dialog_yifuView);
                yifuView.setVisibility(View.VISIBLE);
                ImageView cancle = (ImageView) dialog.findViewById(R.id.dialogCancle);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.dialogYifuImage);
                TextView yifuMoney = (TextView) dialog.findViewById(R.id.dilogYifuMoney);
                TextView yifuKucun = (TextView) dialog.findViewById(R.id.dilogYifuKucun);
                TextView yifuCategory = (TextView) dialog.findViewById(R.id.dilogYifuCategory);
                ImageView yifuDel = (ImageView) dialog.findViewById(R.id.dilogYifuDel);
                ImageView yifuAdd = (ImageView) dialog.findViewById(R.id.dilogYifuAdd);
                TextView yifuNum = (TextView) dialog.findViewById(R.id.dilogYifuNum);
                yifuDel.setOnClickListener(delListener);
                yifuAdd.setOnClickListener(addListener);
                yifuNum.setText(num+"");
                DownLoad.downLoadPhoto(context,imgUrl,imageView);
                yifuMoney.setText(price);
                yifuKucun.setText(stock);
                yifuCategory.setText(colorSize);
                // The close image dismisses the dialog directly, without going through the
                // caller's listeners.
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                SpreadListView yifuList = (SpreadListView) dialog.findViewById(R.id.dialogYifuList);
                yifuList.setAdapter(adapter);
                yifuList.setDividerHeight(ZhUtils.DimenTrans.dip2px(context, 1));
                // Asks the list to redraw from the adapter's current data after attaching it.
                adapter.notifyDataSetChanged();
                TextView yifuLeftCommit = (TextView) dialog.findViewById(R.id.dialogLeftCommit);
                TextView yifuRightCommit = (TextView) dialog.findViewById(R.id.dialogRightCommit);
                // Listeners are attached before the state switch, so they stay bound even when
                // state hides a button.
                yifuLeftCommit.setOnClickListener(leftCommit);
                yifuRightCommit.setOnClickListener(rightCommit);
                switch (state) {
                    case 0:
                        yifuLeftCommit.setText("加入购物车");
                        yifuRightCommit.setText("立即购买");
                        yifuLeftCommit.setVisibility(View.VISIBLE);
                        yifuRightCommit.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        yifuRightCommit.setText("确定");
                        yifuLeftCommit.setVisibility(View.GONE);
                        yifuRightCommit.setVisibility(View.VISIBLE);
                        break;
                }
                break;
        }
        return dialog;
    }

    /**
     * Short form for the product dialog: full screen width, bottom-aligned, and it fills the
     * product section with default cancel behaviour.
     */
    public static AlertDialog getDetailDialog(final View view,Context context, int state, BaseAdapter adapter, View.OnClickListener leftCommit
            , View.OnClickListener rightCommit, String imgUrl, String price, String stock, String colorSize, int num, View.OnClickListener delListener,View.OnClickListener addListener){
        // cantre 1 with cancelMode 0 keeps default cancel behaviour. The height is 70% of the screen:
        // multiplying before dividing keeps integer precision, so 1920 * 7 / 10 = 1344.
        return getDetailDialog(view,context,1,0,state,adapter,leftCommit,rightCommit, ToolUtils2.SCREEN_WIDTH, ToolUtils2.SCREEN_HEIGHT *7/10,imgUrl,price,stock,colorSize,num,delListener,addListener);
    }

}
