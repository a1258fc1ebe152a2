/*
 * Supplies syntax colors for the Joe editor: the constructor reads the four category colors from
 * the plugin's preference store once, and getColor turns any RGB into an SWT Color cached for
 * reuse. dispose releases every cached Color, so the manager owns them and callers must not
 * dispose them.
 */
package com.cymevel.eclipse.joe.util;

import com.iscobol.plugins.editor.util.PreferenceConverter;
import com.cymevel.eclipse.joe.JoeEclipsePlugin;
import com.cymevel.eclipse.joe.preferences.JoePreferenceInitializer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ColorManager {

	/**
	 * Captured at construction; later changes to the store are not seen by an existing manager.
	 */
	public final RGB STRING;
	public final RGB COMMENT;
	public final RGB DIRECTIVE;
	public final RGB DEFAULT 	= new RGB(0, 0, 0);
	public final RGB COMMAND;
	/**
	 * Cache keyed by RGB value; equal RGBs share one Color.
	 */
	protected Map fColorTable = new HashMap(10);

	public ColorManager(){
		IPreferenceStore store = JoeEclipsePlugin.getDefault().getPreferenceStore();

		STRING		= PreferenceConverter.getColor(store, JoePreferenceInitializer.SYN_COL_STRING_FRG);
		COMMAND		= PreferenceConverter.getColor(store, JoePreferenceInitializer.SYN_COL_COMMAND_FRG);
		COMMENT		= PreferenceConverter.getColor(store, JoePreferenceInitializer.SYN_COL_COMMENT_FRG);
		DIRECTIVE	= PreferenceConverter.getColor(store, JoePreferenceInitializer.SYN_COL_DIRECTIVE_FRG);
	}

	public void dispose() {
		Iterator e = fColorTable.values().iterator();
		while (e.hasNext())
			 ((Color) e.next()).dispose();
	}

	public Color getColor(RGB rgb) {
		Color color = (Color) fColorTable.get(rgb);
		if (color == null) {
			// Display.getCurrent() is null off the UI thread, so getColor must be called on it.
			color = new Color(Display.getCurrent(), rgb);
			fColorTable.put(rgb, color);
		}
		return color;
	}
}
