/*
 * Receives a success flag and result text for onLogin and apiLogin outcomes.
 */
package com.fenriza.fb.inter;

public interface LoginView {
	void onLogin(boolean isSuccess, String result);
	void apiLogin(boolean isSuccess, String result);
}
