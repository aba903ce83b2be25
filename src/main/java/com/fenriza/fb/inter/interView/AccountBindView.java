package com.fenriza.fb.inter.interView;

/**
 * Receives the version-check / account reply and its raw text.
 */
public interface AccountBindView {
	void onAccountBind(boolean isSuccess, String result);
}
