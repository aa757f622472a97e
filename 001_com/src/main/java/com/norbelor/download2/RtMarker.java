/*
 * Empty interface; implementing types gain no methods, only this type.
 */
package com.norbelor.download2;

public interface RtMarker {
}
