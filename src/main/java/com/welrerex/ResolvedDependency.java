/*
 * Pairs a dependency coordinate with the URL its classes are loaded from, fixed at construction.
 */
package com.welrerex;

import java.net.URL;

public class ResolvedDependency extends Dependency {
	
	private final URL url;

	public ResolvedDependency(String groupId, String artifactId, String version, URL url) {
		super(groupId, artifactId, version);
		this.url = url;
	}

	public URL getURL() {
		return this.url;
	}
	
}
