package com.ixvivik.jiatinggou.common;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter over one row layout: a subclass fills each row in convert. The data setters
 * refresh the list themselves.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	/**
	 * mDatas may be null: the adapter then starts empty.
	 */
	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas != null ? mDatas : new ArrayList<T>();
		this.mItemLayoutId = itemLayoutId;
	}

	public abstract void convert(ViewHolder helper, T item);

	public List<T> getmDatas() {
		return mDatas;
	}

	/** Replaces the data and refreshes. */
	public void setmDatas(List<T> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	/** Appends the items and refreshes. */
	public void addmDatas(List<T> datas) {
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	/** Appends the item and refreshes. */
	public void addmDatas(T item) {
		mDatas.add(item);
		notifyDataSetChanged();
	}

	/** Inserts the item at position and refreshes. */
	public void addmDatas(int position, T item) {
		mDatas.add(position, item);
		notifyDataSetChanged();
	}

	/** Removes the item at position and refreshes. */
	public void removeData(int position) {
		mDatas.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}
}
