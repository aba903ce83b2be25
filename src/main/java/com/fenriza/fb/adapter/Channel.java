/*
 * Serializable data holder for one channel row: a title, a code and an itemType that tells title
 * rows (1) from channel rows (3).
 */
package com.fenriza.fb.adapter;

import java.io.Serializable;

/**
 * 频道: 标题, 编码(标题拼音), 条目类型(1 标题项, 3 我的频道)
 */
public class Channel implements Serializable {

    public static final int TYPE_MY = 1;
    public static final int TYPE_MY_CHANNEL = 3;

    public String title;
    public String channelCode;
    public int itemType;

    /**
     * A channel made without a type defaults to a channel row (3), the only type that can be
     * dragged.
     */
    public Channel(String title, String channelCode) {
        this(TYPE_MY_CHANNEL, title, channelCode);
    }

    public Channel(int type, String title, String channelCode) {
        this.itemType = type;
        this.title = title;
        this.channelCode = channelCode;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
