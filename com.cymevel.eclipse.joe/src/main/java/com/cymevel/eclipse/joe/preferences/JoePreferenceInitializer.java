/*
 * Registers the default syntax colors in the plugin's preference store: strings dark red
 * (128,0,0), comments green (0,160,0), directives orange (236,118,0) and commands blue (0,0,255).
 * The store returns these until a user value is saved, and the editor preference page restores
 * them on defaults.
 */
package com.cymevel.eclipse.joe.preferences;

import com.iscobol.plugins.editor.util.PreferenceConverter;
import com.cymevel.eclipse.joe.JoeEclipsePlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.RGB;

/**
 * Used to initialize the preferences store
 */
public class JoePreferenceInitializer extends AbstractPreferenceInitializer {

	/**
	 * Preference keys shared by the editor preference page and ColorManager for reading and
	 * writing each category's color.
	 */
	public static final String SYN_COL_STRING_FRG 		= "joe.syntaxcoloring.string.foreground";
	public static final String SYN_COL_COMMENT_FRG 		= "joe.syntaxcoloring.comment.foreground";
	public static final String SYN_COL_DIRECTIVE_FRG 	= "joe.syntaxcoloring.directive.foreground";
	public static final String SYN_COL_COMMAND_FRG 		= "joe.syntaxcoloring.command.foreground";
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		IPreferenceStore store = JoeEclipsePlugin.getDefault().getPreferenceStore();
		PreferenceConverter.setDefault(store, SYN_COL_STRING_FRG, 	new RGB(128, 0, 0));
		PreferenceConverter.setDefault(store, SYN_COL_COMMENT_FRG, 	new RGB(0, 160, 0));
		PreferenceConverter.setDefault(store, SYN_COL_DIRECTIVE_FRG, new RGB(236, 118, 0));
		PreferenceConverter.setDefault(store, SYN_COL_COMMAND_FRG, 	new RGB(0, 0, 255));
	}

}
