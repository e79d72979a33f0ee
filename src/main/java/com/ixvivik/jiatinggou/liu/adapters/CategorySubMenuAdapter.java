/*
 * Lists the second-level categories of one top-level category as rows. It inflates the same item
 * layout as the top menu, but each holder restyles it: left-aligned text with 20dp padding, and a
 * visible bottom line and right arrow. Taps are passed straight to the listener with the entity;
 * no selection state is kept.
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
import com.ixvivik.jiatinggou.main.ZhUtils;

import java.util.List;

public class CategorySubMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    ItemClickListener listener;

    public ItemClickListener getListener() {
        return listener;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    List<CategoryItem.ResultEntity.CategoryListEntity> datas;

    public List<CategoryItem.ResultEntity.CategoryListEntity> getDatas() {
        return datas;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setDatas(List<CategoryItem.ResultEntity.CategoryListEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public CategorySubMenuAdapter(List<CategoryItem.ResultEntity.CategoryListEntity> datas,Context context) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.liu_category_item,parent,false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof CategoryHolder){
            CategoryHolder categoryHolder=(CategoryHolder) holder;
            String s=datas.get(position).getName();
            categoryHolder.tv.setText(s);
            // Forwards the tap only if a listener is set; position is fixed when the row is bound,
            // and nothing is marked selected.
            categoryHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(listener!=null){
                		listener.onItemClick(datas.get(position), v, position);
                	}
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas==null?0:datas.size();
    }

    class CategoryHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        TextView tv;
        View line;
        ImageView rightArraw;
        public CategoryHolder(View itemView) {
            super(itemView);
            layout=(LinearLayout) itemView.findViewById(R.id.menuLayout);
            tv=(TextView) itemView.findViewById(R.id.menuItem);
            line=itemView.findViewById(R.id.menuBottomLine);
            rightArraw=(ImageView) itemView.findViewById(R.id.menuRightArraw);
            // Restyles the shared layout for a vertical list: 20dp left indent, left-aligned text,
            // and the bottom line and arrow shown whatever the layout file sets.
            tv.setPadding(ZhUtils.DimenTrans.dip2px(context,20),0,0,0);
            line.setVisibility(View.VISIBLE);
            rightArraw.setVisibility(View.VISIBLE);
            tv.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Receives the tapped sub-category, the clicked view and its adapter position.
     */
    public interface ItemClickListener{
        public void onItemClick(CategoryItem.ResultEntity.CategoryListEntity item,View view,int position);
    }
}
