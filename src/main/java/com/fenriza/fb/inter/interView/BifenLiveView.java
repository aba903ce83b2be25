package com.fenriza.fb.inter.interView;

import com.fenriza.fb.inter.impl.BifenLivePresenterImpl;

/**
 * Receives the football lists from the presenter and the raw change and odds feeds.
 */
public interface BifenLiveView {
	void onBifenLive(boolean isSuccess, BifenLivePresenterImpl presenter);
	void onzqChange(String result);
	void onzqgoal3Ch(String result);
}
