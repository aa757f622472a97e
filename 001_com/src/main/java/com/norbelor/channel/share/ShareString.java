/*
 * Holds integer constants named after string resources for the share flow's title and result
 * messages.
 */
package com.norbelor.channel.share;

public final class ShareString {
    public static final int app_name = 2131165318;
    public static final int hola_game_share_cancel = 2131165300;
    public static final int hola_game_share_error = 2131165301;
    /**
     * ShareActivity passes this one to ShareHelper.shareWithResource when it opens the chooser.
     */
    public static final int hola_game_share_global_share_method = 2131165302;
    public static final int hola_game_share_login_cancel = 2131165303;
    public static final int hola_game_share_login_error = 2131165304;
    public static final int hola_game_share_success = 2131165305;
}
