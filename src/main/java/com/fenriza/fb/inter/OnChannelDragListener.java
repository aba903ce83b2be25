/*
 * Adds a drag-start callback, given the dragged row's BaseViewHolder, to OnChannelListener's move
 * callbacks.
 */
package com.fenriza.fb.inter;

import com.chad.library.adapter.base.BaseViewHolder;

public interface OnChannelDragListener extends OnChannelListener {

    /**
     * item开始拖拽
     *
     * @param holder
     */
    void onStarDrag(BaseViewHolder holder);
}
