package com.welrerex;

import java.io.IOException;

/**
 * The type a plugin's renderer class implements; Main creates it through its public no-argument
 * constructor and runs it.
 */
public interface Renderer {

	void render() throws IOException;

}
