/*
 * Gives the floating function view a listener tied to the game activity; it overrides no listener
 * methods.
 */
package com.norbelor.gamesdk.activity;

import com.dormetix.floating.FunctionPopView;

//悬浮按钮
class FunctionPopListener implements FunctionPopView.FunctionListener{
	final GameRunnerBaseActivity activity;
	FunctionPopListener(GameRunnerBaseActivity destination){
		activity=destination;
	}
}
