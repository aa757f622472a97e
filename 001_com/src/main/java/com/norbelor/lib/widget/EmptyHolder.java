/*
 * Empty package-private class that declares no fields or methods.
 */
package com.norbelor.lib.widget;

class EmptyHolder {
}
