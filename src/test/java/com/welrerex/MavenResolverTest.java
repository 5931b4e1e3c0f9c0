/*
 * Tests how MavenResolver picks the source of a dependency. The sources are a built module's
 * target/classes folder from a scanned pom tree, local repositories in the order they were added,
 * remote repositories probed over HTTP, and repositories listed in a pom. Helpers lay out empty
 * jars in the Maven layout and start a small local HTTP server that answers only with a status.
 * When every source fails, the lookup throws a RuntimeException naming the coordinates as
 * group:artifact:version.
 */
package com.welrerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

public class MavenResolverTest {

	@TempDir
	Path tmp;

	static void write(Path file, String content) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, content);
	}

	/** Lays out an empty jar for g:a:v under a repository root in the Maven layout. */
	static Path jar(Path root, String groupId, String artifactId, String version) throws IOException {
		Path jar = root.resolve(MavenRepo.jarPath(groupId, artifactId, version));
		write(jar, "");
		return jar;
	}

	/** Answers on 127.0.0.1, on a free port, whether a file of the folder is there; no test reads a body. */
	static HttpServer serve(Path folder) throws IOException {
		// Port 0 lets the system choose a free port, which base reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Cutting the leading slash keeps the request inside the folder, so
			// /org/example/a/1.0/a-1.0.jar maps to folder/org/example/a/1.0/a-1.0.jar.
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
			// A length of -1 means the response has no body.
			exchange.sendResponseHeaders(Files.isRegularFile(file) ? 200 : 404, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	static String base(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@Test
	void builtModuleWinsOverRepository() throws Exception {
		write(tmp.resolve("pom.xml"), "<project><groupId>g</groupId><artifactId>root</artifactId><version>1</version><modules><module>core</module></modules></project>");
		write(tmp.resolve("core/pom.xml"), "<project><groupId>g</groupId><artifactId>core</artifactId><version>1</version></project>");
		Files.createDirectories(tmp.resolve("core/target/classes"));
		// The same coordinates also exist in a repository that is added after the scan, so the
		// assertion shows the module folder is chosen over it.
		jar(tmp.resolve("repo"), "g", "core", "1");
		MavenResolver mvn = new MavenResolver();
		mvn.scanModule(tmp.toFile());
		mvn.addRepo(new LocalRepo(tmp.resolve("repo").toFile()));
		assertEquals(tmp.resolve("core/target/classes").toUri().toURL(), mvn.resolveDependency("g", "core", "1").getURL());
	}

	@Test
	void localRepoResolvesAndFallsThrough() throws Exception {
		jar(tmp.resolve("first"), "org.example", "a", "1.0");
		Path second = jar(tmp.resolve("second"), "org.example", "b", "1.0");
		MavenResolver mvn = new MavenResolver();
		mvn.addRepo(new LocalRepo(tmp.resolve("first").toFile()));
		mvn.addRepo(new LocalRepo(tmp.resolve("second").toFile()));
		// The first repository holds only a and the second only b, so resolving b shows the lookup
		// moves on when a repository returns null.
		assertEquals(tmp.resolve("first/org/example/a/1.0/a-1.0.jar").toUri().toURL(), mvn.resolveDependency("org.example", "a", "1.0").getURL());
		assertEquals(second.toUri().toURL(), mvn.resolveDependency("org.example", "b", "1.0").getURL());
		RuntimeException e = assertThrows(RuntimeException.class, () -> mvn.resolveDependency("g", "a", "v"));
		assertEquals("could not resolve dependency: g:a:v", e.getMessage());
	}

	@Test
	void remoteRepoAsksTheServer() throws Exception {
		jar(tmp, "org.example", "a", "1.0");
		HttpServer server = serve(tmp);
		try {
			// The base is passed without its trailing slash, to exercise the slash RemoteRepo
			// adds.
			RemoteRepo repo = new RemoteRepo(URI.create(base(server).replaceAll("/$", "")));
			assertEquals(base(server) + "org/example/a/1.0/a-1.0.jar", repo.resolveDependency("org.example", "a", "1.0").getURL().toString());
			assertNull(repo.resolveDependency("org.example", "missing", "1.0"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void pomRepositoriesAreAsked() throws Exception {
		jar(tmp.resolve("served"), "t.pom", "a", "1");
		HttpServer server = serve(tmp.resolve("served"));
		try {
			// An invalid repository URL is listed first, and the lookup still succeeds through the
			// second entry, so a bad entry does not stop configuration.
			write(tmp.resolve("pom.xml"), "<project><repositories><repository><url>not a url</url></repository><repository><url>" + base(server) + "</url></repository></repositories></project>");
			MavenResolver mvn = new MavenResolver();
			mvn.configureFromPom(tmp.resolve("pom.xml").toFile());
			assertEquals(base(server) + "t/pom/a/1/a-1.jar", mvn.resolveDependency("t.pom", "a", "1").getURL().toString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void builderNeedsAPomInEachListedModule() throws Exception {
		write(tmp.resolve("pom.xml"), "<project><groupId>g</groupId><artifactId>root</artifactId><version>1</version><modules><module>core</module></modules></project>");
		// The listed module folder exists but holds no pom.xml.
		Files.createDirectories(tmp.resolve("core"));
		RuntimeException e = assertThrows(RuntimeException.class, () -> new Builder().buildProject(tmp.toFile()));
		assertEquals("pom.xml not found", e.getMessage());
	}

}
