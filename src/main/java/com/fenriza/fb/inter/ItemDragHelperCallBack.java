/*
 * Sets up ItemTouchHelper so that only view type 3 channel rows can be dragged, in any direction,
 * and only onto other channel rows; swiping is off. Each accepted move is passed to the
 * OnChannelDragListener as from and to adapter positions. Drags start only from the adapter's
 * long-press callback.
 */
package com.fenriza.fb.inter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 频道拖拽: 只有频道条目(类型 3)能拖动, 且只能换到另一频道的位置; 移动交给 onItemMove
 */
public class ItemDragHelperCallBack extends ItemTouchHelper.Callback {

    /**
     * Matches Channel.TYPE_MY_CHANNEL.
     */
    private static final int TYPE_CHANNEL = 3;
    private OnChannelDragListener mOnChannelDragListener;

    public ItemDragHelperCallBack(OnChannelDragListener onChannelDragListener) {
        mOnChannelDragListener = onChannelDragListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() != TYPE_CHANNEL) {
            // No drag flags and no swipe flags, so title rows stay where they are.
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (target.getItemViewType() != TYPE_CHANNEL) {
            // Refusing title-row targets keeps channels from crossing a title row.
            return false;
        }
        if (mOnChannelDragListener != null) {
            mOnChannelDragListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // True tells ItemTouchHelper the move happened, even when no listener is set.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    // 由长按频道开始拖拽, 不用默认的长按
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
