/*
 * Marks a schema downgrade so the open helper can recreate the database.
 */
package com.norbelor.lib.database;

import android.database.sqlite.SQLiteException;

final class DowngradeException extends SQLiteException {
}
