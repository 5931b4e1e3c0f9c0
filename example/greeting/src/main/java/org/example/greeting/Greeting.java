/*
 * Builds the fixed greeting sentence for a given name.
 */
package org.example.greeting;

public class Greeting {

	public static String hello(String name) {
		return "Hello, " + name + ", from the greeting module";
	}

}
