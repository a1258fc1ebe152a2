/*
 * Stand-in for the companion editor plug-in's resource bundle, which no registry serves: the labels the Joe
 * plug-in asks for, read from IsresourceBundle.properties beside this class.
 */
package com.iscobol.plugins.editor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class IsresourceBundle {

	private static final ResourceBundle bundle = ResourceBundle.getBundle("com.iscobol.plugins.editor.IsresourceBundle");

	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
