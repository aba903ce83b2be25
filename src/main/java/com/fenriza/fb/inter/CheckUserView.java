/*
 * Callback that receives a user check's success flag and result text.
 */
package com.fenriza.fb.inter;

public interface CheckUserView {
	void onCheckUser(boolean isSuccess, String result);
}
