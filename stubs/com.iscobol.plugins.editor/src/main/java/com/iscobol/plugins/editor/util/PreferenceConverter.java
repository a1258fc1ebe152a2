/*
 * Stand-in for the companion editor plug-in's PreferenceConverter, which no registry serves: hands on to
 * JFace's PreferenceConverter.
 */
package com.iscobol.plugins.editor.util;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.RGB;

public class PreferenceConverter {

	public static RGB getColor(IPreferenceStore store, String name) {
		return org.eclipse.jface.preference.PreferenceConverter.getColor(store, name);
	}

	public static RGB getDefaultColor(IPreferenceStore store, String name) {
		return org.eclipse.jface.preference.PreferenceConverter.getDefaultColor(store, name);
	}

	public static void setValue(IPreferenceStore store, String name, RGB value) {
		org.eclipse.jface.preference.PreferenceConverter.setValue(store, name, value);
	}

	public static void setDefault(IPreferenceStore store, String name, RGB value) {
		org.eclipse.jface.preference.PreferenceConverter.setDefault(store, name, value);
	}
}
