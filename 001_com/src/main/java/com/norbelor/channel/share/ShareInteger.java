/*
 * Holds integer constants named after integer resources: the default minimum number of message
 * lines, and the chooser grid's row and column counts.
 */
package com.norbelor.channel.share;

public final class ShareInteger {
    public static final int hola_custom_dialog_message_text_min_lines_default = 2131427335;
    public static final int hola_game_share_items_column_count = 2131427336;
    public static final int hola_game_share_items_row_count = 2131427337;
}
