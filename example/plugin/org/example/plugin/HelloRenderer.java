/*
 * A Renderer that prints the greeting for the name plugin to standard output.
 */
package org.example.plugin;

import org.example.greeting.Greeting;

import com.welrerex.Renderer;

public class HelloRenderer implements Renderer {

	@Override
	public void render() {
		System.out.println(Greeting.hello("plugin"));
	}

}
