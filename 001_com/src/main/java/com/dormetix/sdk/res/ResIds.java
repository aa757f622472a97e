/*
 * Declares an empty final class with no members.
 */
package com.dormetix.sdk.res;

public final class ResIds {
}
