/*
 * Shows the top-level categories as a row of cells, each as wide as the screen divided by the item
 * count (at most 3). A tap marks only that entry as selected in the shared data list, tells the
 * listener and rebinds every row so the selected text state follows the data. The last cell hides
 * its divider image.
 */
package com.ixvivik.jiatinggou.liu.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.beans.CategoryItem;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.ZhUtils;

import java.util.List;

public class CategoryMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<CategoryItem.ResultEntity> datas;

    public List<CategoryItem.ResultEntity> getDatas() {
        return datas;
    }

    ItemClickListener listener;

    /**
     * Replaces the list reference and redraws every row; the selected flags travel with the
     * entities.
     */
    public void setDatas(List<CategoryItem.ResultEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public CategoryMenuAdapter(List<CategoryItem.ResultEntity> datas, Context context) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.liu_category_item, parent, false);
        return new CategoryHolder(view, listener);
    }

    public ItemClickListener getListener() {
        return listener;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryHolder) {
            String s = datas.get(position).getName();
            CategoryHolder categoryHolder = (CategoryHolder) holder;
            categoryHolder.tv.setText(s);
            // INVISIBLE rather than GONE, so the last cell keeps the same layout as the others and
            // only its divider line disappears.
            if (position == datas.size() - 1) {
                categoryHolder.imageView.setVisibility(View.INVISIBLE);
            } else {
                categoryHolder.imageView.setVisibility(View.VISIBLE);
            }
            // Clears the flag on every entry first, so exactly one entry is selected after a tap;
            // position is fixed when the row is bound.
            categoryHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i=0;i<datas.size();i++){
                        datas.get(i).setSelected(false);
                    }
                    datas.get(position).setSelected(true);
                    if (listener != null) {
                        listener.onItemClick(datas.get(position), v, position);
                    }
                    // Full rebind so each row's text picks up the new selected state below.
                    notifyDataSetChanged();
                }
            });
            if(datas.get(position).isSelected()){
                categoryHolder.tv.setSelected(true);
            }else{
                categoryHolder.tv.setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    class CategoryHolder extends RecyclerView.ViewHolder {
        TextView tv;
        LinearLayout layout;
        ImageView imageView;

        public CategoryHolder(View itemView, final ItemClickListener listener) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.menuItem);
            layout = (LinearLayout) itemView.findViewById(R.id.menuLayout);
            imageView = (ImageView) itemView.findViewById(R.id.menuLine);
            // Holders are created only while the list has items, so num is at least 1: 2 items
            // give half the screen each, 5 give a third. The width is set once per holder and is
            // not recomputed when setDatas changes the count.
            int num = datas.size();
            if(datas.size()>3){
                num=3;
            }
            // Fixed row height of 48dp, converted to pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ToolUtils2.SCREEN_WIDTH / num, ZhUtils.DimenTrans.dip2px(context, 48));
            itemView.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Receives the tapped entity, the clicked view and its adapter position.
     */
    public interface ItemClickListener {
        public void onItemClick(CategoryItem.ResultEntity item, View view, int position);
    }
}
