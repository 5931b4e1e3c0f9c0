package com.welrerex;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Pom helpers; each list getter returns null unless exactly one container element exists anywhere
 * in the document.
 */
public class MavenParser {
	
	protected NodeList getModules(Element root) {
		NodeList nodes = root.getElementsByTagName("modules");
		int len = nodes.getLength();
		if(len == 1) {
			Element modules =(Element) nodes.item(0);
			return modules.getElementsByTagName("module");
		} else {
			return null;
		}
	}

	protected NodeList getRepositories(Element root) {
		NodeList nodes = root.getElementsByTagName("repositories");
		int len = nodes.getLength();
		if(len == 1) {
			Element repositories =(Element) nodes.item(0);
			return repositories.getElementsByTagName("repository");
		} else {
			return null;
		}
	}
	
	protected NodeList getDependencies(Element root) {
		NodeList nodes = root.getElementsByTagName("dependencies");
		int len = nodes.getLength();
		if(len == 1) {
			Element dependencies =(Element) nodes.item(0);
			return dependencies.getElementsByTagName("dependency");
		} else {
			return null;
		}
	}

	/**
	 * Takes the direct child of that name; only when there is none, searches all descendants and
	 * takes the first match in document order. With assertions off, no match ends in a
	 * NullPointerException.
	 */
	protected String getContentOfChild(Element root, String name) {
		for(Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
			if(child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
				return child.getTextContent();
			}
		}
		NodeList elements = root.getElementsByTagName(name);
		assert(elements.getLength() == 1);
		Node element = elements.item(0);
		return element.getTextContent();
	}

}
