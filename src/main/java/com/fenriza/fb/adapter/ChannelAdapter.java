/*
 * Drives a RecyclerView of channel rows from a caller-owned list, using each Channel's itemType as
 * the view type. Type 1 rows inflate the title layout and bind to tv_title; every other type
 * inflates the channel layout and binds to tv_channel. A long press on a type 3 row passes its
 * holder to the drag listener. This pairs with ItemDragHelperCallBack, where the built-in
 * long-press drag is turned off.
 */
package com.fenriza.fb.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenriza.fb.R;
import com.fenriza.fb.inter.OnChannelDragListener;

import java.util.List;

/**
 * 频道管理网格: 类型 1 为标题行, 类型 3 为我的频道; 长按频道开始拖拽排序
 */
public class ChannelAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Kept by reference, not copied, so changes to the caller's list appear after a notify call.
     */
    private List<Channel> mData;
    private OnChannelDragListener onChannelDragListener;

    public ChannelAdapter(List<Channel> data) {
        mData = data;
    }

    public void setOnChannelDragListener(OnChannelDragListener onChannelDragListener) {
        this.onChannelDragListener = onChannelDragListener;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == Channel.TYPE_MY ? R.layout.item_channel_title : R.layout.item_channel_my;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        // Title rows get no long-press listener, so they can never start a drag.
        if (viewType == Channel.TYPE_MY_CHANNEL) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onChannelDragListener != null) {
                        onChannelDragListener.onStarDrag(holder);
                    }
                    // Consumes the long press even when no listener is set.
                    return true;
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Channel channel = mData.get(position);
        int id = channel.getItemType() == Channel.TYPE_MY ? R.id.tv_title : R.id.tv_channel;
        holder.setText(id, channel.title);
    }

    /**
     * 我的频道数量
     */
    public int getMyChannelSize() {
        // Counts type 3 items with a full scan, so title rows are left out; for [title, A, B] it
        // returns 2.
        int size = 0;
        for (Channel channel : mData) {
            if (channel.getItemType() == Channel.TYPE_MY_CHANNEL) {
                size++;
            }
        }
        return size;
    }
}
