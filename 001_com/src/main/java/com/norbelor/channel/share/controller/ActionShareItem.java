/*
 * Grid entry that runs its own code when tapped instead of opening an app.
 */
package com.norbelor.channel.share.controller;

public abstract class ActionShareItem extends ShareItemBase {
	public abstract void perform();
}
