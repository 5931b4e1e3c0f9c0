/*
 * Project module coordinate that also keeps a list of the dependencies added to it, in order,
 * duplicates included.
 */
package com.welrerex;

import java.util.ArrayList;

public class MavenModule extends Dependency {

	public MavenModule(String groupId, String artifactId, String version) {
		super(groupId, artifactId, version);
	}
	
	private final ArrayList<Dependency> dependencies = new ArrayList<>();
	
	public void addDependency(Dependency dependency) {
		this.dependencies.add(dependency);
	}


}
