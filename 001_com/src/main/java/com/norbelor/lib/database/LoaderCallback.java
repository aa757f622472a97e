package com.norbelor.lib.database;

/**
 * Passed to a TableCursorLoader by its creator; the loader's users give none.
 */
public interface LoaderCallback {
}
