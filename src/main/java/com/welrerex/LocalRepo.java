/*
 * Looks up a dependency's jar under a root folder and returns its file URL. It returns null when
 * no regular file is there, so a caller can try the next repository.
 */
package com.welrerex;

import java.io.File;
import java.net.MalformedURLException;

/**
 * A repository on disk in the Maven layout, such as ~/.m2/repository.
 */
public class LocalRepo extends MavenRepo {

	private final File root;

	public LocalRepo(File root) {
		this.root = root;
	}

	@Override
	public ResolvedDependency resolveDependency(String groupId, String artifactId, String version) {
		// For org.example:a:1.0, jarPath gives org/example/a/1.0/a-1.0.jar, as the tests show.
		File jar = new File(root, jarPath(groupId, artifactId, version));
		if(!jar.isFile()) {
			return null;
		}
		try {
			return new ResolvedDependency(groupId, artifactId, version, jar.toURI().toURL());
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

}
