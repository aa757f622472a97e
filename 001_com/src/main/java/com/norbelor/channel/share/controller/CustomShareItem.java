/*
 * Wraps a ShareAction as a grid item whose perform calls the action; the owning list is kept
 * alongside it.
 */
package com.norbelor.channel.share.controller;

class CustomShareItem extends ActionShareItem {
	final ShareTargetList owner;
	final ShareAction action;

	CustomShareItem(ShareTargetList owner, ShareAction action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void perform() {
		action.perform();
	}
}
