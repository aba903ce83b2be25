package com.fenriza.fb.inter.interView;

import com.fenriza.fb.inter.impl.BasketballPresenterImpl;

/**
 * Receives the basketball lists from the presenter and the raw change feed.
 */
public interface BasketballView {
	void onBasketballLive(boolean isSuccess, BasketballPresenterImpl presenter);
	void onLqChange(String result);
}
