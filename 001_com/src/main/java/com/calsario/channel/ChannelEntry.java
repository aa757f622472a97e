/*
 * Immutable pair of a channel string and its enabled flag, set once by the package-private
 * constructor.
 */
package com.calsario.channel;

public final class ChannelEntry
{
  private final String channel;
  private final boolean enabled;

  ChannelEntry(String channel, boolean enabled)
  {
    this.channel = channel;
    this.enabled = enabled;
  }

  public String getChannel() {
    return this.channel;
  }

  public boolean getEnabled() {
    return this.enabled;
  }
}
