/*
 * Holds app-wide constants: the preference keys under which channel lists, menus, filters,
 * favourites and selections are saved, and the base addresses of the info server over HTTP and
 * HTTPS, including WAP variants.
 */
package com.fenriza.fb.config;

public interface Constance {
    public final static String SELECTED_CHANNEL_JSON = "selectedChannelJson";
    public final static String UNSELECTED_CHANNEL_JSON = "unselectChannelJson";
    public final static String NEWS_MENU = "news_menu";
    public final static String VIDEO_MENU = "video_menu";
    public final static int MASTERT_HOME = 1;
    public final static String BASEHTTPURL = "http://info.sports.example:838/";
    public final static String BASEURL = "https://info.sports.example:8090/";
    public final static String BASEURLWAP = "https://info.sports.example:8090/wap/";
    public final static String BASEURLWAP2 = "http://info.sports.example:838/wap/";
    /**
     * Built by concatenation, so team image paths always follow BASEHTTPURL, and changing that
     * host moves them too.
     */
    public final static String GUEDETIMURL = BASEHTTPURL+"images/team/";
    public final static String FILTRATE_TOURNAMENT = "FILTRATETOURNAMENT";
    public final static String FAVORITESMID = "FavoritesMid";
    public final static String FILTRATE = "filtrate";
    public final static String FILTRATE_TOURNAMENT_CG = "FILTRATETOURNAMENTCG";
    public final static String FILTRATE_TOURNAMENT_GD = "FILTRATETOURNAMENTGD";
    public final static String DATA_SELECTED = "dataSelected";
    public final static String www = "web201812";
}
