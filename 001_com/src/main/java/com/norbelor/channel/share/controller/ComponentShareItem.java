/*
 * Grid entry that opens the one app activity named by component.
 */
package com.norbelor.channel.share.controller;

import android.content.ComponentName;

public class ComponentShareItem extends ShareItemBase {
	public ComponentName component;
}
