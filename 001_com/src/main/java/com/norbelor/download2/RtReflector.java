/*
 * Loads the runtime jar with a DexClassLoader and calls static methods of its LoadHelper class by
 * reflection. loadRtJar must succeed first, since it sets both the LoadHelper class used by
 * invokeStatic and the class loader used by findClass and newProxy. Loaders are cached per jar
 * path and the LoadHelper class is resolved once, so repeated loads reuse them.
 */
package com.norbelor.download2;

import android.content.Context;

import com.norbelor.common.DebugLog;
import com.norbelor.core.network.RtLoaderConfig;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class RtReflector {
	
	private static Class rtLoadHelperClass;
	
	private static ClassLoader loaderClassLoader;
	
	private static HashMap dexLoaderCache = new HashMap();
	
	protected static void loadRtJar(Context appContext) throws FileNotFoundException, ClassNotFoundException{
		
		// The class is resolved only on the first successful call. After that the jar is not
		// checked again, even if the file changes or is removed.
		if(rtLoadHelperClass == null) {
			// The jar path depends on RtLoaderConfig.init having set the loader directory.
			String jarFile = RtLoaderConfig.getLoaderFilePath("rtgamerunjar.jar");
			ClassLoader parent = appContext.getClassLoader();
			ClassLoader loader = getOrCreateDexLoader(appContext, jarFile, parent);
			// try load class
			loaderClassLoader = loader;
			// The loader is stored before the class lookup, so findClass and newProxy have a
			// loader even if loading LoadHelper throws.
			rtLoadHelperClass = loadClassSafe(loader, "com.tangide.ui.LoadHelper");
		}
		
		if(rtLoadHelperClass != null){
			//log
			if(DebugLog.isLoggable()){
				Class cls = rtLoadHelperClass; 
				Method[] methods = cls.getMethods();
				if(methods != null){
					DebugLog.d("inner", "Method size: " + methods.length);
					for(Method method : methods){
						String name = method.getName();
						String rname = method.getReturnType().getName();
						Class[] params = method.getParameterTypes();
						String sparams = "";
						for(Class p : params){
							sparams += p.getName() + ",";
						}
						// Drops the trailing comma left by the loop; an empty parameter list stays
						// empty.
						if(sparams.length() > 0){
							sparams = sparams.substring(0, sparams.length() - 1);
						}
						name = rname + " " + name + "(" + sparams + ")";
						DebugLog.d("inner", name);
					}
				}
			}
		}
	}
	
	/**
	 * Tries Class.forName first, which resolves against this class's own loader, and falls back to
	 * the dex loader only when that fails. A class present in both is therefore taken from the
	 * app.
	 */
	private static Class loadClassSafe(ClassLoader classLoader, String className) throws ClassNotFoundException{
		Class cls;
        try {
			cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
        	cls = classLoader.loadClass(className);
        }
        return cls;
	}
	
	/**
	 * Uses the same lookup order as loadClassSafe, but against the loader saved by loadRtJar,
	 * which must have run first.
	 */
	protected static Class findClass(String className) throws ClassNotFoundException{
		Class cls;
        try {
			cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
        	cls = loaderClassLoader.loadClass(className);
        }
        return cls;
	}
	
	/**
	 * Throws FileNotFoundException before consulting the cache, so a missing jar fails even when a
	 * loader for that path was cached earlier.
	 */
	private static ClassLoader getOrCreateDexLoader(Context context, String jarFile, ClassLoader parent) throws FileNotFoundException{
		if(DebugLog.isLoggable()){
			DebugLog.d("inner jarFile", jarFile);
		}
		if(!new File(jarFile).exists()){
			throw new FileNotFoundException("Loader jarFile " + jarFile + " not exists");
		}
		
		ClassLoader classLoader = (ClassLoader) dexLoaderCache.get(jarFile);
		
		if(classLoader == null){
			String optDir = context.getDir("hola_dex_loader", Context.MODE_PRIVATE).getAbsolutePath();
			if(DebugLog.isLoggable()){
				DebugLog.d("inner optDir", optDir);
			}
			// Optimized dex output goes to the app-private "hola_dex_loader" directory, and no
			// native library path is given.
			classLoader = new DexClassLoader(jarFile, optDir, null, parent);
			dexLoaderCache.put(jarFile, classLoader);
		}
		
		return classLoader;
	}
	
	/**
	 * Defines the proxy in the jar's loader so that interfaces loaded from the jar are visible to
	 * it.
	 */
	protected static Object newProxy(Class[] classes, InvocationHandler invocationHandler){
		return Proxy.newProxyInstance(loaderClassLoader, classes, invocationHandler);
	}
	
	protected static Object newSingleProxy(Class cls, InvocationHandler invocationHandler){
		return newProxy(new Class[] { cls }, invocationHandler);
	}
	
	protected static Object invokeStatic(String methodName, Object[] args, Class[] argsClass) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
		if(DebugLog.isLoggable()){
			DebugLog.d("inner", "call: " + methodName);
		}
		return invokeMethod(null, rtLoadHelperClass, methodName, args, argsClass);
	}
	
	/**
	 * Returns null without invoking anything when cls is null. With null args, the method is
	 * looked up by name with no parameters. Otherwise, when argsClass is not supplied, it is
	 * derived from the arguments' runtime classes. That yields wrapper types such as Integer, so
	 * methods with primitive parameters need argsClass passed explicitly.
	 */
	private static Object invokeMethod(Object receiver, Class cls, String methodName, Object[] args, Class[] argsClass) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
		if(cls == null){
			return null;
		}
		if(args != null){
			if(argsClass == null){
				argsClass = getClassesOf(args);
			}
			Method method = cls.getMethod(methodName, argsClass);
	        return method.invoke(receiver, args);
		}else{
			Method method = cls.getMethod(methodName);
			return method.invoke(receiver, args);
		}
	}
	
	private static Class[] getClassesOf(Object[] args){
        int len = args.length;
        Class[] cls = new Class[len];
        for(int i = 0; i < len; i++){
            cls[i] = args[i].getClass();
        }
        return cls;
    }
}
