/*
 * Walks a Maven project tree from a root folder, reading each pom.xml for its coordinates and
 * storing them as MavenModule entries in one shared map. The walk is depth first: listed modules
 * are scanned, then dependency entries whose text content names an existing folder under the
 * current one. A missing pom.xml aborts the whole walk with a RuntimeException.
 */
package com.welrerex;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Builder extends MavenParser {
	
	
	private HashMap<Dependency, MavenModule> modules = new HashMap<>();

	public void buildProject(File rootFolder) throws Exception {
		scanModule(rootFolder);
	}

	private void scanModule(File rootFolder) throws Exception {
		File pom = new File(rootFolder, "pom.xml");
		if(!pom.exists()) {
			throw new RuntimeException("pom.xml not found");
		}
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// pom files are parsed without resolving external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(new FileInputStream(pom));
		Element root = doc.getDocumentElement();
		
		// With no direct child element these take the first matching descendant, so a pom lacking
		// its own groupId may take the one in its parent block.
		String artifactId = getContentOfChild(root, "artifactId");
		String groupId = getContentOfChild(root, "groupId");
		String version = getContentOfChild(root, "version");
		
		MavenModule mavenModule = new MavenModule(groupId, artifactId, version);
		modules.put(mavenModule, mavenModule);
		
		// Null unless the pom holds exactly one modules element at any depth.
		NodeList module_nodes = getModules(root);
		if(module_nodes != null) {
			int len = module_nodes.getLength();
			for(int i = 0; i<len; i++) {
				Node module = module_nodes.item(i);
				String name = module.getTextContent();
				File moduleDir = new File(rootFolder, name);
				if(moduleDir.exists()) {
					// A module core under root . is scanned from ./core.
					scanModule(moduleDir);
				}
			}
		}
		
		NodeList dependency_nodes = getDependencies(root);
		if(dependency_nodes != null) {
			int len = dependency_nodes.getLength();
			for(int i = 0; i<len; i++) {
				Node dependency = dependency_nodes.item(i);
				String name = dependency.getTextContent();
				File moduleDir = new File(rootFolder, name);
				if(moduleDir.exists()) {
					scanModule(moduleDir);
				}
			}
		}
	}
	
}
