/*
 * Holds a single int constant in a final class of static members.
 */
package com.norbelor.dialog;

public final class DialogInteger {
    public static final int hola_custom_dialog_message_text_min_lines_default = 2131427335;
}
