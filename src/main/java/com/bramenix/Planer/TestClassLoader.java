package com.bramenix.Planer;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Lädt Klassen aus der CodeBase des Applets, wenn kein ClassLoader gefunden wird.
 */
public class TestClassLoader extends URLClassLoader {

	public TestClassLoader(String codeBase) throws MalformedURLException {
		super(new URL[] { new URL(codeBase) });
	}
}
