package com.cymevel.eclipse.joe;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator.
 */
public class JoeEclipsePlugin extends AbstractUIPlugin {

	private static JoeEclipsePlugin plugin;

	private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("com.cymevel.eclipse.joe.JoeEclipsePlugin");

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static JoeEclipsePlugin getDefault() {
		return plugin;
	}

	/**
	 * The string for key in the plug-in's resource bundle, or the key itself when it has none.
	 */
	public static String getResourceString(String key) {
		try {
			return resourceBundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
