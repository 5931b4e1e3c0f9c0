/*
 * Reads the JSON manifest.json of a jar or folder and builds the class loader tree that runs it.
 * resolve first configures the Maven resolver from pom.xml in the working directory, then makes a
 * root loader over the file itself and attaches one child loader per manifest dependency. The
 * manifest is kept for getManifest, which returns null until resolve has run.
 */
package com.welrerex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLClassLoader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class Resolver {

	private JSONObject manifest;
	private String mainClass;
	private URLClassLoader child;
	
	
	public ResolverClassLoader resolve(File file, MavenResolver resolver) throws IOException {
		resolver.configureFromPom(new File("pom.xml"));
		
		manifest = readManifest(file);
		ResolverClassLoader resolverClassLoader = new ResolverClassLoader(file.toURI().toURL());
		resolve(resolverClassLoader, manifest, resolver);
		return resolverClassLoader;
	}


	private void resolve(ResolverClassLoader resolverClassLoader, JSONObject manifest, MavenResolver mvn) {
		// Each entry needs string groupId, artifactId and version; children are added in manifest
		// order, which is the order the root loader searches them.
		JSONArray deps = manifest.getJSONArray("dependencies");
		int len = deps.length();
		for(int i = 0; i < len; i++) {
			JSONObject dep = deps.getJSONObject(i);
			ResolvedDependency rdep = mvn.resolveDependency(dep.getString("groupId"), dep.getString("artifactId"), dep.getString("version"));
			if(rdep != null) {
				resolverClassLoader.addChild(new ResolverClassLoader(rdep.getURL()));
			}
		}
		
	}


	private JSONObject readManifest(File file) throws IOException {
		if(file.isFile()) {
			return readManifestFromJar(file);
		} else if(file.isDirectory()) {
			return readManifestFromDirectory(file);
		} else {
			throw new IOException("no manifest found");
		}
		
	}
	
	private JSONObject readManifestFromDirectory(File file) throws IOException {
		return readManifest(new FileInputStream(new File(file, "manifest.json")));
	}


	private JSONObject readManifestFromJar(File file) throws IOException {
		try(ZipFile zipFile = new ZipFile(file)) {
			ZipEntry entry = zipFile.getEntry("manifest.json");
			// The entry is read to the end inside the try, before closing the zip file ends its
			// streams.
			return readManifest(zipFile.getInputStream(entry)); 
		}
	}


	public String getMainClass() {
		return this.mainClass;
	}
	
	
	private static JSONObject readManifest(InputStream manifest) throws IOException {
		return new JSONObject(inputStreamToString(manifest, 1024));
	}
	
	/**
	 * size only sets the buffer's starting capacity; reads still come in pieces of at most 1024
	 * bytes, decoded with the platform default charset.
	 */
	public static String inputStreamToString(InputStream is, int size) throws IOException {
		byte[] buf = new byte[1024];
		ByteArrayOutputStream baos;
		if (size <= 0) {
			baos = new ByteArrayOutputStream();
		} else {
			baos = new ByteArrayOutputStream(size);
		}
		int len;
		while ((len = is.read(buf)) > 0) {
			baos.write(buf, 0, len);
		}
		return baos.toString();
	}


	public JSONObject getManifest() {
		return this.manifest;
	}
	
}
