/*
 * Shows home-page foods in a RecyclerView: each item displays the name, a price prefixed with "￥ "
 * and an image loaded through DownLoad.downLoadPhoto. Tapping the image opens
 * CommodityDetailActivity with the item's goodId as the "goodId" extra. The list and context given
 * to the constructor are used as they are, and the item count follows the list's size.
 */
package com.ixvivik.jiatinggou.zhang.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.activitys.CommodityDetailActivity;
import com.ixvivik.jiatinggou.zhang.beans.HomeFood;
import com.ixvivik.jiatinggou.zhang.utils.DownLoad;

import java.util.List;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HomeFood> mList;
    private Context context;

    public HomeRecyclerAdapter(List<HomeFood> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so it is not attached here; RecyclerView
        // attaches it later.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zhang_item_home_recyclerview, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The casts below hold because onCreateViewHolder only ever creates MyViewHolder.
        HomeFood goodHome = mList.get(position);
        ((MyViewHolder) holder).mName.setText(goodHome.getName());
        ((MyViewHolder) holder).mPrice.setText("￥ " + goodHome.getCurrentPrice());
        DownLoad.downLoadPhoto(context, goodHome.getGoodImg(), ((MyViewHolder) holder).mImg);
        ((MyViewHolder) holder).mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                // The item is looked up again at click time, using the position captured when the
                // row was bound.
                intent.putExtra("goodId",mList.get(position).getGoodId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the name, price and image views so binding doesn't search the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mName, mPrice;
        public ImageView mImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            mName = ((TextView) itemView.findViewById(R.id.tv_item_good_name));
            mPrice = ((TextView) itemView.findViewById(R.id.tv_item_good_price));
            mImg = ((ImageView) itemView.findViewById(R.id.iv_home_recycleview));
        }
    }
}
