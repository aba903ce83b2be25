package com.fenriza.fb.inter.interView;

/**
 * Receives the profile edit reply and the address list reply.
 */
public interface EditorDataView {
	void onEditor(boolean isSuccess, String result);
	void onGetAddress(boolean isSuccess, String result);
}
