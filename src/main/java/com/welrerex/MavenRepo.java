package com.welrerex;

public abstract class MavenRepo {

	/**
	 * A null result makes MavenResolver move on to the next repository.
	 */
	public abstract ResolvedDependency resolveDependency(String groupId, String artifactId, String version);

	/**
	 * The jar's path under a repository root in the Maven layout, without a leading slash.
	 */
	protected static String jarPath(String groupId, String artifactId, String version) {
		return String.format("%s/%s/%s/%s-%s.jar", groupId.replace('.', '/'), artifactId, version, artifactId, version);
	}
	
}
