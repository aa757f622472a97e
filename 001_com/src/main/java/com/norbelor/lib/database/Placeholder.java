/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.norbelor.lib.database;

class Placeholder {
}
