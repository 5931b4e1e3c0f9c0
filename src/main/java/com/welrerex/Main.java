/*
 * Builds a class path from the current folder's Maven modules and the manifest of the jar or
 * folder in args[0], then loads and runs the class the manifest names under renderer.
 */
package com.welrerex;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class Main {
	
	public static void main(String[] args) throws Exception {
		MavenResolver mvn = new MavenResolver();
		mvn.scanModule(new File("."));
		
		Resolver resolver = new Resolver();
		File jar = new File(args[0]);
		ResolverClassLoader classLoader = resolver.resolve(jar, mvn);
		
		main(resolver, classLoader);
	}
	
	
	public static void main(Resolver resolver, ClassLoader classLoader) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException, IOException {
		// Set first so code run by render that looks up the context loader sees the resolved
		// classes.
		Thread.currentThread().setContextClassLoader(classLoader);
		String className = resolver.getManifest().getString("renderer");
		Class<?> clazz = Class.forName(className, true, classLoader);
		if(Renderer.class.isAssignableFrom(clazz)) {
			((Renderer) clazz.getConstructor().newInstance()).render();
			return;
		}
		
		throw new RuntimeException("class does not implement Renderer interface");
	}
	
}
