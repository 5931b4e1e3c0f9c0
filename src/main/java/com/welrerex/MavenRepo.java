package com.welrerex;

public abstract class MavenRepo {

	/**
	 * A null result makes MavenResolver move on to the next repository.
	 */
	public abstract ResolvedDependency resolveDependency(String groupId, String artifactId, String version);

	
}
