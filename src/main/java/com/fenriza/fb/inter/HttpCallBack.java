package com.fenriza.fb.inter;

/**
 * Download listener: progress arrives through onLoading, then onSuccess once finished.
 */
public interface HttpCallBack {
    /**
     * 下载情况
     * Callback to update the progress
     * @param total The file size
     * @param current The current count
     */
    void onLoading(long total, long current);

    /**
     * 下载完成
     * Call on success
     */
    void onSuccess();

}
