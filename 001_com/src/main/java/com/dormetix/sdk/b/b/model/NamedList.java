/*
 * Pairs a name with a generic list of items; both are public and start unset.
 */
package com.dormetix.sdk.b.b.model;

import java.util.List;

public class NamedList<T> {
  public String name;
  public List<T> items;
}
