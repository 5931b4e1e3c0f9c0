/*
 * Maps Maven coordinates to the URLs their classes load from. scanModule records each local module
 * with a compiled target/classes folder, recursing into listed modules; configureFromPom then
 * collects repositories, the user's local ~/.m2 one first and then those listed in the pom.
 * resolveDependency checks local modules before asking the repositories in the order added.
 */
package com.welrerex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MavenResolver extends MavenParser {
	

	/**
	 * Keyed by the resolved entry itself; lookups build a plain Dependency from the same three
	 * coordinates, so hits rest on Dependency's equality.
	 */
	private HashMap<Dependency, ResolvedDependency> dependencies = new HashMap<>();

	public MavenResolver() {
		
	}
	
	public void scanModule(File rootFolder) throws Exception {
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
		
		String artifactId = getContentOfChild(root, "artifactId");
		String groupId = getContentOfChild(root, "groupId");
		String version = getContentOfChild(root, "version");
		
		// Relative to the module folder, e.g. ./core/target/classes; a module that has not been
		// built is left out and must come from a repository.
		File classes = new File(rootFolder, "target/classes");
		if(classes.exists()) {
			ResolvedDependency resolvedDependency = new ResolvedDependency(groupId, artifactId, version, classes.toURI().toURL());
			dependencies.put(resolvedDependency, resolvedDependency);
		}
		
		// Only submodules are followed here, not dependencies; a listed module folder missing on
		// disk is skipped silently, but one present without pom.xml throws.
		NodeList module_nodes = getModules(root);
		if(module_nodes != null) {
			int len = module_nodes.getLength();
			for(int i = 0; i<len; i++) {
				Node module = module_nodes.item(i);
				String name = module.getTextContent();
				File moduleDir = new File(rootFolder, name);
				if(moduleDir.exists()) {
					scanModule(moduleDir);
				}
			}
		}
	}
	
	
	public ResolvedDependency getResolvedDependency(String groupId, String artifactId, String version) {
		return dependencies.get(new Dependency(groupId, artifactId, version));
	}
	

	/**
	 * Searched in insertion order, so the first repository added wins when several can supply the
	 * same coordinates.
	 */
	private final ArrayList<MavenRepo> repos = new ArrayList<>();
	
	public void addRepo(MavenRepo repo) {
		this.repos.add(repo);
	}
	

	/**
	 * Never returns null: with no local module and no repository answering, it throws, e.g. could
	 * not resolve dependency: g:a:1.0.
	 */
	public ResolvedDependency resolveDependency(String groupId, String artifactId, String version) {
		ResolvedDependency rdep = getResolvedDependency(groupId, artifactId, version);
		if (rdep != null) {
			return rdep;
		}
		for(MavenRepo repo : repos) {
			rdep = repo.resolveDependency(groupId, artifactId, version);
			if (rdep != null) {
				return rdep;
			}
		}
		throw new RuntimeException(String.format("could not resolve dependency: %s:%s:%s", groupId, artifactId, version));
	}


	public void configureFromPom(File pomFile) {
		// Added on every call before the pom's own repositories, so calling twice lists each
		// repository twice.
		File localRepo = new File(System.getProperty("user.home"), ".m2/repository");
		if(localRepo.exists()) {
			addRepo(new LocalRepo(localRepo));
		}
		
		// Without a pom only the local repository, if present, is configured.
		if(!pomFile.exists()) {
			return;
		}
		try {
			repos.addAll(parsePomRepos(pomFile));
		} catch (ParserConfigurationException | IOException | SAXException e) {
			throw new RuntimeException(e);
		}
		
	}


	private List<MavenRepo> parsePomRepos(File pomFile) throws ParserConfigurationException, IOException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// pom files are parsed without resolving external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(new FileInputStream(pomFile));
		Element root = doc.getDocumentElement();
		
		NodeList repositories = getRepositories(root);
		List<MavenRepo> repos = new ArrayList<>();
		if(repositories != null) {
			int len = repositories.getLength();
			for(int i = 0; i<len; i++) {
				Element repo =(Element) repositories.item(i);
				String url = getContentOfChild(repo, "url");
				
				try {
					// A url that is not a valid URL or URI is printed and skipped, so the
					// remaining repositories are still added.
					repos.add(new RemoteRepo(new URL(url).toURI()));
				} catch (MalformedURLException | URISyntaxException urlException) {
					urlException.printStackTrace();
				}
			}
		}
		return repos;
	}
	
}
