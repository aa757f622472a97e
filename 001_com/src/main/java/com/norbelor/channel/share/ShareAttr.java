/*
 * Declares an empty final class with no members.
 */
package com.norbelor.channel.share;

public final class ShareAttr {
}
