package com.fenriza.fb.view;

/**
 * 带吸顶分组头的网格适配器：getHeaderId 相同的相邻条目归在同一组，组头由 getHeaderView 给出。
 * 分组、吸顶由 stickygridheaders 库完成。
 */
public interface StickyGridHeadersSimpleAdapter extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter {
}
