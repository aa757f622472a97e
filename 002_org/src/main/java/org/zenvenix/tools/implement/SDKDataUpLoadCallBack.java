/*
 * Callback contract for passing a Lua function name and callback string.
 */
package org.zenvenix.tools.implement;

public interface SDKDataUpLoadCallBack {
	public void sendDataToLua(String luafuc,String luaCallBack);
}
