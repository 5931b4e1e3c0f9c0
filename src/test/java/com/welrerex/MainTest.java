/*
 * Tests the whole plugin run. A plugin folder holding manifest.json and compiled classes, and the
 * same content zipped as a jar, is resolved against a scanned module tree and run through Main.
 * Helpers compile sources with the system Java compiler, zip a folder, and write a manifest naming
 * a renderer class and the single dependency t.g:greeting:2. Tests that run Main restore the
 * thread's context class loader in finally, because the first test shows Main leaves the plugin
 * loader installed.
 */
package com.welrerex;

import static com.welrerex.MavenResolverTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MainTest {

	@TempDir
	Path tmp;

	static void compile(Path source, Path out, String classpath) throws Exception {
		// Null streams send compiler messages to the console. A non-zero return code means
		// compilation failed and stops the test.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.toString(), "-cp", classpath, source.toString());
		assertEquals(0, rc);
	}

	static void zip(Path folder, Path jar) throws IOException {
		try(ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.walk(folder)) {
			for(Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// Zip entry names need forward slashes, so a Windows path such as t\p\R.class is
				// stored as t/p/R.class.
				out.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace(File.separatorChar, '/')));
				out.write(Files.readAllBytes(file));
			}
		}
	}

	static Path plugin(Path folder, String renderer) throws IOException {
		write(folder.resolve("manifest.json"), "{\"renderer\": \"" + renderer + "\", \"dependencies\": [{\"groupId\": \"t.g\", \"artifactId\": \"greeting\", \"version\": \"2\"}]}");
		return folder;
	}

	@Test
	void runsTheRendererOfAJarAndAFolder() throws Exception {
		// The child pom takes group t.g and version 2 only from its parent element, so finding
		// t.g:greeting:2 here depends on those inherited coordinates.
		write(tmp.resolve("tree/pom.xml"), "<project><groupId>t.g</groupId><artifactId>parent</artifactId><version>2</version><modules><module>greeting</module></modules></project>");
		write(tmp.resolve("tree/greeting/pom.xml"), "<project><parent><groupId>t.g</groupId><artifactId>parent</artifactId><version>2</version></parent><artifactId>greeting</artifactId></project>");
		Path classes = tmp.resolve("tree/greeting/target/classes");
		write(tmp.resolve("src/t/g/Greeting.java"), "package t.g; public class Greeting { public static String text() { return \"hello\"; } }");
		compile(tmp.resolve("src/t/g/Greeting.java"), classes, "");
		// This resource exists only in the module's classes folder, so the later getResource check
		// proves that folder is on the loader's path.
		write(classes.resolve("greeting.txt"), "only here");
		write(tmp.resolve("src/t/p/R.java"), "package t.p; public class R implements com.welrerex.Renderer { public void render() { System.setProperty(\"rendered\", t.g.Greeting.text()); } }");
		Path folder = plugin(tmp.resolve("plugin"), "t.p.R");
		// The renderer compiles against the location holding Renderer plus the greeting classes,
		// and its class files land beside manifest.json.
		compile(tmp.resolve("src/t/p/R.java"), folder, Path.of(Renderer.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator + classes);
		zip(folder, tmp.resolve("plugin.jar"));
		MavenResolver mvn = new MavenResolver();
		mvn.scanModule(tmp.resolve("tree").toFile());
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		try {
			// The same content runs once as a folder and once as a jar, each time with a fresh
			// Resolver.
			for(Path path : List.of(folder, tmp.resolve("plugin.jar"))) {
				// Clearing the property first keeps the jar pass from succeeding on the value left
				// by the folder pass.
				System.clearProperty("rendered");
				Resolver resolver = new Resolver();
				ResolverClassLoader loader = resolver.resolve(path.toFile(), mvn);
				Main.main(resolver, loader);
				assertEquals("hello", System.getProperty("rendered"));
				assertNotNull(loader.getResource("greeting.txt"));
				assertSame(loader, Thread.currentThread().getContextClassLoader());
			}
		} finally {
			Thread.currentThread().setContextClassLoader(context);
		}
	}

	@Test
	void refusesAClassThatIsNotARenderer() throws Exception {
		Resolver resolver = new Resolver();
		MavenResolver mvn = new MavenResolver();
		mvn.addRepo(new LocalRepo(tmp.toFile()));
		// The dependency only has to be found, since java.lang.String comes from the platform, so
		// an empty jar is enough.
		MavenResolverTest.jar(tmp, "t.g", "greeting", "2");
		ResolverClassLoader loader = resolver.resolve(plugin(tmp.resolve("plugin"), "java.lang.String").toFile(), mvn);
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		try {
			RuntimeException e = assertThrows(RuntimeException.class, () -> Main.main(resolver, loader));
			assertEquals("class does not implement Renderer interface", e.getMessage());
		} finally {
			Thread.currentThread().setContextClassLoader(context);
		}
	}

	@Test
	void needsAFileOrAFolder() {
		// The path does not exist at all.
		IOException e = assertThrows(IOException.class, () -> new Resolver().resolve(tmp.resolve("missing").toFile(), new MavenResolver()));
		assertEquals("no manifest found", e.getMessage());
	}

}
