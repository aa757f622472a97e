/*
 * Reaches a class loaded by name at runtime and calls two of its no-argument methods through
 * reflection. initRemoteServer must run first: it caches the Class in sRemoteServer, and until
 * that succeeds both getters return null. loadClass tries Class.forName and falls back to the
 * given loader. invokeMethod looks up a public method by name and argument types and invokes it.
 * The getters print any reflection failure and return null.
 */
package org.cocos2dx.lua;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClientBridgeHelper {

	static Class sRemoteServer;
	
	/**
	 * A failed lookup leaves sRemoteServer null, so a later call tries again.
	 */
	public static void initRemoteServer() {
		if(sRemoteServer == null) {
			try {
				sRemoteServer = loadClass(ClientBridgeHelper.class.getClassLoader(), "com.norbelor.cp.remote.ClientRemoteServer");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	private static Class loadClass(ClassLoader clzLoader, String className) throws ClassNotFoundException {
        Class desiredClass = null;
        try {
            desiredClass = Class.forName(className);
        }  catch (ClassNotFoundException e) {
            desiredClass = clzLoader.loadClass(className);
        }
        return desiredClass;
    }
	
	private static Object invokeMethod(Object object, Class clz, String functionName, Object[] objects, Class[] clzs) 
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Object returnVal = null;
        // A null class returns null without invoking anything.
        if(clz == null) {

        } else if(objects != null) {
            // Types taken from the runtime classes of the arguments must match the declared
            // parameters exactly. For example, an Integer argument gives Integer.class, which does
            // not match an int parameter, so getMethod throws NoSuchMethodException.
            if(clzs == null) {
                clzs = getArgsCls(objects);
            }
            Method method = clz.getMethod(functionName, clzs);
            returnVal = method.invoke(object, objects);
        } else {
            Method method = clz.getMethod(functionName);
            // objects is null here, which Method.invoke accepts as an empty argument list.
            returnVal = method.invoke(object, objects);
        }
        return returnVal;
    }
	
	private static Class[] getArgsCls(Object[] objects) {
        int len = objects.length;
        Class[] clzs = new Class[len];
        for(int i=0; i< len; i++) {
            // A null argument throws NullPointerException here.
            clzs[i] = objects[i].getClass();
        }
        return clzs;
    }
	
	public static Context getContext() {
		if(sRemoteServer == null) {
			return null;
		}
		try {
			// The null target means getContext is called as a static method.
			Object deviceId = invokeMethod(null, sRemoteServer, "getContext", null, null);
			// A result of any other type also ends in null.
			if(deviceId != null && deviceId instanceof Context) {
				return (Context)deviceId;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String getGameCacheDir() {
		if(sRemoteServer == null) {
			return null;
		}
		try {
			Object deviceId = invokeMethod(null, sRemoteServer, "getGameCacheDir", null, null);
			if(deviceId != null && deviceId instanceof String) {
				return (String)deviceId;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
