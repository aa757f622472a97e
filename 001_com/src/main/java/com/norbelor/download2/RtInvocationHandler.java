/*
 * The InvocationHandler for the LoadInterface proxy. Every call on the proxy is delegated to
 * RtLoadHelper.invokeRtInterface together with the wrapped RtInterface.
 */
package com.norbelor.download2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class RtInvocationHandler implements InvocationHandler {
	
	private final RtInterface rtInterface;
	
	RtInvocationHandler(RtInterface rtInterface){
		this.rtInterface = rtInterface;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		return RtLoadHelper.invokeRtInterface(rtInterface, proxy, method, args);
	}

}
