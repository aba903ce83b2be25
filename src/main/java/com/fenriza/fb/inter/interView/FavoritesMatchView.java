package com.fenriza.fb.inter.interView;

/**
 * Receives the reply of a favourite match add or remove.
 */
public interface FavoritesMatchView {
	void onFavoritesMatchView(boolean isSuccess, String result);
}
