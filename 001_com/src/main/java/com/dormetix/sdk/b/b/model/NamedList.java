package com.dormetix.sdk.b.b.model;

import java.util.List;

public class NamedList {
  public String name;
  public List items;
}
