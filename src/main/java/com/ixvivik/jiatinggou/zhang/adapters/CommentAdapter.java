/*
 * Backs a list of review rows, one per commodity: each row shows the commodity image, three rating
 * labels, a text box with a remaining-character counter, and attached pictures. getView binds one
 * CommentBean to a freshly inflated row and writes user edits (rating, trimmed text, deleted
 * pictures) straight back into that bean, so the caller reads the results from getmList. Picking a
 * picture is handed to the host: tapping the add button calls the onSelectPic listener with the
 * row position, and the host then passes the chosen Bitmap to setImageBitmap, which stores it and
 * redraws.
 */
package com.ixvivik.jiatinggou.zhang.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.tools.DialogUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.beans.CommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表的数据适配器
 * 可以设置添加图片，选择评论状态
 */
public class CommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommentBean> mList;
    private LayoutInflater inflater;
    /**
     * Holds the most recent delete-confirmation dialog so its button handlers can dismiss it; all
     * rows share this one field.
     */
    private AlertDialog dialog;
    private int index;


    /**
     * Returns the same list the adapter edits, so after user input it carries each row's rating,
     * content and pictures.
     */
    public List<CommentBean> getmList() {
        return mList;
    }

    /**
     * Prepends the bitmap to the bean at pos, creating that bean's list on first use, then redraws
     * so getView rebuilds the thumbnails; pos must be a valid index into mList.
     */
    public void setImageBitmap(Bitmap bitmap, int pos) {
        List<Bitmap> bitmaps = mList.get(pos).getmBitmaps();
        if (bitmaps == null) {
            List<Bitmap> bitmapList = new ArrayList<Bitmap>();
            mList.get(pos).setmBitmaps(bitmapList);
            bitmapList.add(0, bitmap);
        } else {
            bitmaps.add(0, bitmap);
        }
        notifyDataSetChanged();
    }

        public CommentAdapter(List<CommentBean> mList, Context mContext) {
            this.mList = mList;
            this.mContext = mContext;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so the thumbnails below go into a fresh
            // container and listeners never pile up on a recycled view.
            View view = inflater.inflate(R.layout.zhang_item_comment, null);
            final EditText mContent = (EditText) view.findViewById(R.id.et_comment_content);
            final TextView mCha = (TextView) view.findViewById(R.id.tv_chaping);
            final TextView mZhong = (TextView) view.findViewById(R.id.tv_zhonging);
            final TextView mHao = (TextView) view.findViewById(R.id.tv_haoing);
            final TextView mNum = (TextView) view.findViewById(R.id.tv_number);
            ImageView commodityImage = (ImageView) view.findViewById(R.id.iv_commodity_image);
            ImageView image = (ImageView) view.findViewById(R.id.iv_comment_add_img);
            LinearLayout container = (LinearLayout) view.findViewById(R.id.ll_image_container);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onSelectPic must be set through setOnSelectPic before the user taps add; the
                    // position lets the host send the chosen picture back through setImageBitmap.
                    onSelectPic.onSelect(position);
                }
            });
            final CommentBean commentBean = mList.get(position);
            ToolUtils2.display(commodityImage, commentBean.getImgUrl());

            // 1 selects mHao, 2 selects mZhong, and any other value, including an unset 0, selects
            // mCha. The mCha click handler writes 3.
            int comment = commentBean.getComment();
            if (comment == 1) {
                mHao.setSelected(true);
                mZhong.setSelected(false);
                mCha.setSelected(false);
            } else if (comment == 2) {
                mHao.setSelected(false);
                mCha.setSelected(false);
                mZhong.setSelected(true);
            } else {
                mHao.setSelected(false);
                mZhong.setSelected(false);
                mCha.setSelected(true);
            }
            // This is the bean's own list, so a removal in the delete handler changes the data the
            // caller sees.
            final List<Bitmap> bitmaps = commentBean.getmBitmaps();
            if (bitmaps != null && bitmaps.size() > 0) {
                for (int i = 0; i < bitmaps.size(); i++) {
                    ImageView m = new ImageView(mContext);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ZhUtils.DimenTrans.dip2px(mContext,50.0F), ZhUtils.DimenTrans.dip2px(mContext,50.0F));
                    layoutParams.leftMargin = ZhUtils.DimenTrans.dip2px(mContext,10.0F);
                    m.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    m.setLayoutParams(layoutParams);
                    m.setImageBitmap(bitmaps.get(i));
                    // Each thumbnail is inserted at index 0 of the container, so the display order
                    // is the reverse of the list order: for [b0, b1] the container ends up as [b1,
                    // b0].
                    container.addView(m, 0);
                    // finalI is the list index, captured per thumbnail so the confirm button
                    // removes exactly that bitmap; notifyDataSetChanged then rebuilds the rows so
                    // the remaining indices line up again.
                    final int finalI = i;
                    m.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            dialog = DialogUtils.SimpleDialog.SimpleDialog22(v, mContext, "温馨提示", "要删除此图片？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bitmaps.remove(finalI);
                                    dialog.dismiss();
                                    notifyDataSetChanged();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }, "确定", "取消", 0, 0);
                            // Returning false reports the long click as not consumed.
                            return false;
                        }
                    });
                }
                // The add button is hidden once five pictures are attached; with a null or empty
                // list it stays visible.
                if(bitmaps.size()>=5){
                    image.setVisibility(View.GONE);
                }
            }


            mContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The bean gets the trimmed text, but the counter below uses the untrimmed
                    // length: typing "  hi " saves "hi" and shows 30 - 5 = 25.
                    commentBean.setContent(mContent.getText().toString().trim());
                    mNum.setText("" + (30 - mContent.getText().toString().length()));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The watcher is attached before this call, so restoring the saved text also refreshes
            // the counter and writes the trimmed text back to the bean.
            mContent.setText(commentBean.getContent());


            // Each rating handler updates all three labels and stores its code in the bean, so the
            // choice survives the row being rebuilt.
            mCha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCha.setSelected(true);
                    mZhong.setSelected(false);
                    mHao.setSelected(false);
                    commentBean.setComment(3);
                }
            });
            mZhong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCha.setSelected(false);
                    mZhong.setSelected(true);
                    mHao.setSelected(false);
                    commentBean.setComment(2);
                }
            });
            mHao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCha.setSelected(false);
                    mZhong.setSelected(false);
                    mHao.setSelected(true);
                    commentBean.setComment(1);
                }
            });
            return view;
        }


        /**
         * Callback for the add-picture button; it receives the position of the row that was
         * tapped.
         */
        public interface onSelectPic {
            void onSelect(int pos);
        }

        private onSelectPic onSelectPic;

        public void setOnSelectPic(CommentAdapter.onSelectPic onSelectPic) {
            this.onSelectPic = onSelectPic;
        }
    }
