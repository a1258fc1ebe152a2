/*
 * Stand-in for the companion editor plug-in's plug-in class, which no registry serves: it only hands out the
 * images that this bundle ships under icons/.
 */
package com.iscobol.plugins.editor;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class IscobolEditorPlugin {

	private static final IscobolEditorPlugin plugin = new IscobolEditorPlugin();
	private final ImageProvider imageProvider = new ImageProvider();

	public static IscobolEditorPlugin getDefault() {
		return plugin;
	}

	public ImageProvider getImageProvider() {
		return imageProvider;
	}

	public static class ImageProvider {
		private final Map<String, Image> images = new HashMap<String, Image>();

		/** Loads "/icons" + name once and keeps it for the session. */
		public synchronized Image getImage(String name) {
			Image image = images.get(name);
			if (image == null) {
				try (InputStream in = IscobolEditorPlugin.class.getResourceAsStream("/icons" + name)) {
					image = new Image(Display.getDefault(), in);
				} catch (Exception e) {
					return null;
				}
				images.put(name, image);
			}
			return image;
		}
	}
}
