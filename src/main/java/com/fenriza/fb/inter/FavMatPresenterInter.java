package com.fenriza.fb.inter;

public interface FavMatPresenterInter {
	/**
	 * Favorites request; every identifier, including subtype, is passed as a string.
	 */
	void favoritesMatch(String mid, String zdfld, String uid, String subtype);
}
