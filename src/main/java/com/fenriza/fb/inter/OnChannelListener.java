package com.fenriza.fb.inter;

/**
 * Callbacks for moving channels between the two lists and reordering within one.
 */
public interface OnChannelListener {

    /**
     * 从B(RecyclerView)移动到A(ReceiverView)
     *
     * @param starPos 起始位置
     * @param endPos  结束位置
     */
    void onMoveToMyChannel(int starPos, int endPos);

    /**
     * 从A(ReceiverView)移动到B(RecyclerView)
     *
     * @param starPos 起始位置
     * @param endPos  结束位置
     */
    void onMoveToOtherChannel(int starPos, int endPos);

    /**
     * 当拖拽时调用
     *
     * @param oldPosition
     * @param newPosition
     */
    void onItemMove(int oldPosition, int newPosition);
}
