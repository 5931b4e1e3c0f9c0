/*
 * Class loader that searches its own URLs, with the usual parent delegation, and then its children
 * in the order added.
 */
package com.welrerex;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class ResolverClassLoader extends URLClassLoader {

	private List<ResolverClassLoader> children = new ArrayList<>();

	public ResolverClassLoader(URL ...urls) {
		super(urls);
	}
	
	@Override
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		Class<?> clazz = tryLoad(name);
		if(clazz != null) {
			return clazz;
		}
		// Children are tried only through tryLoad, so a child's own children are not searched for
		// classes, while getResource below recurses through all levels.
		for(ResolverClassLoader loader : this.children) {
			clazz = loader.tryLoad(name);
			if(clazz != null) {
				return clazz;
			}
		}
		throw new ClassNotFoundException(name);
	}


	private Class<?> tryLoad(String name) {
		try {
			return super.loadClass(name);
		} catch (ClassNotFoundException e) {
			// A miss becomes null so loadClass can go on to the next loader.
			return null;
		}
	}


	public void addChild(ResolverClassLoader resolverClassLoader) {
		this.children.add(resolverClassLoader);
	}
	
	@Override
	public URL getResource(String name) {
		URL url = super.getResource(name);
		if(url != null) {
			return url;
		}
		for(ResolverClassLoader loader : this.children) {
			url = loader.getResource(name);
			if(url != null) {
				return url;
			}
		}
		return null;
	}
	
}
