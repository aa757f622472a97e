/*
 * Declares only an empty final class with no fields or methods.
 */
package com.norbelor.res;

public final class ResourceRoot {
}
