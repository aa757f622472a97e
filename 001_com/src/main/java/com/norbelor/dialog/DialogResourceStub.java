/*
 * Declares a final class with no members, fields or behavior.
 */
package com.norbelor.dialog;

public final class DialogResourceStub {
}
