package com.fenriza.fb.inter;

public interface FavMatPresenterInter {
	/**
	 * Favorites request; every identifier, including type, is passed as a string.
	 */
	void favoritesMatch(String uid, String mid, String type, String act);
}
