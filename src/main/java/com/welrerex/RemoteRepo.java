/*
 * Checks with one HEAD request whether an HTTP server has a dependency's jar, which sends nothing
 * for the server to return as a body. Only status 200 yields a resolved dependency pointing at the
 * remote URL. Any other status, or any I/O failure, yields null so the caller can fall through.
 */
package com.welrerex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * A repository served over HTTP in the Maven layout. The jar is read from the server itself.
 */
public class RemoteRepo extends MavenRepo {

	private final URI base;

	public RemoteRepo(URI base) {
		this.base = base;
	}

	@Override
	public ResolvedDependency resolveDependency(String groupId, String artifactId, String version) {
		// The jar path is joined by concatenation, so without this slash the port or last path
		// segment would run straight into it.
		String prefix = base.toString().endsWith("/") ? base.toString() : base + "/";
		try {
			URL url = new URL(prefix + jarPath(groupId, artifactId, version));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("HEAD");
			int status = connection.getResponseCode();
			connection.disconnect();
			if(status != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new ResolvedDependency(groupId, artifactId, version, url);
		} catch (IOException e) {
			return null;
		}
	}

}
