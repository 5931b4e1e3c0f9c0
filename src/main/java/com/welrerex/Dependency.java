/*
 * Identifies a dependency by group, artifact and version, and compares and hashes instances on
 * those three fields alone. Any of them may be null, because Objects.equals and Objects.hash both
 * accept nulls.
 */
package com.welrerex;

import java.util.Objects;

/**
 * Maven coordinates. Equal coordinates make an equal key, whatever the subclass.
 */
public class Dependency {

	private final String groupId;
	private final String artifactId;
	private final String version;

	public Dependency(String groupId, String artifactId, String version) {
		this.groupId = groupId;
		this.artifactId = artifactId;
		this.version = version;
	}

	@Override
	public boolean equals(Object obj) {
		// The instanceof test also rejects null, so equals(null) returns false.
		if(!(obj instanceof Dependency)) {
			return false;
		}
		Dependency other = (Dependency) obj;
		return Objects.equals(groupId, other.groupId) && Objects.equals(artifactId, other.artifactId) && Objects.equals(version, other.version);
	}

	@Override
	public int hashCode() {
		return Objects.hash(groupId, artifactId, version);
	}

}
