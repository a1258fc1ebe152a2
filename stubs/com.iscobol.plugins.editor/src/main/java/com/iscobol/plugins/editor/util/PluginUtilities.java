/*
 * Stand-in for the companion editor plug-in's PluginUtilities, which no registry serves: only the members the
 * Joe plug-in calls. The companion's own project settings (compiler options, resources folder,
 * project classpath, the companion's library path) have no page here, so they answer "not set".
 */
package com.iscobol.plugins.editor.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

public class PluginUtilities {

	private static final String ID = "com.iscobol.plugins.editor";

	/** A link whose text opens the preference page pageId in the container. */
	public static void addPreferenceLink(Composite parent, IWorkbenchPreferenceContainer container, String text, String pageId) {
		Link link = new Link(parent, SWT.NONE);
		link.setText(text);
		link.addListener(SWT.Selection, e -> container.openPage(pageId, null));
	}

	/** base + ext, or base followed by the first number that no file in the container holds. */
	public static String getSuggestedFileName(IContainer container, String base, String ext) {
		String name = base + ext;
		for (int i = 1; container != null && container.getFile(new Path(name)).exists(); i++)
			name = base + i + ext;
		return name;
	}

	public static String getLineDelimiter() {
		return System.lineSeparator();
	}

	public static void modifyFile(IFile file, String content, boolean force) {
		try {
			file.setContents(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), force, true, null);
		} catch (CoreException e) {
			log(e);
		}
	}

	public static String getPersistentProperty(IProject project, String mode, String key, boolean inherit) {
		return null;
	}

	public static String getCurrentSettingMode(IProject project) {
		return null;
	}

	public static IFolder getResourcesFolder(IProject project) {
		return null;
	}

	public static String getProjectClasspath(IProject project) {
		return null;
	}

	public static String getIscobolLibraryPath(IProject project) {
		return null;
	}

	public static List<URL> getIscobolLibraryURLs(IProject project) {
		return new ArrayList<URL>();
	}

	/** Each workspace-relative entry of the classpath made absolute; absolute entries as given. */
	public static String getAbsoluteClassPathList(String classpath) {
		List<String> entries = new ArrayList<String>();
		for (String entry : classpath.split(File.pathSeparator))
			entries.add(new File(entry).isAbsolute() ? entry
					: ResourcesPlugin.getWorkspace().getRoot().getLocation().append(entry).toOSString());
		return String.join(File.pathSeparator, entries);
	}

	/** A project-relative folder made absolute; an absolute one as given; null without either. */
	public static String getWorkspaceFolderPath(IProject project, String folder) {
		if (folder != null && new File(folder).isAbsolute())
			return folder;
		if (project == null)
			return folder == null || folder.length() == 0 ? null : folder;
		return project.getLocation().append(folder == null ? "" : folder).toOSString();
	}

	public static String getJavaCmd(IProject project) {
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	}

	public static String getPluginInstallLocation(String pluginId) {
		try {
			return FileLocator.getBundleFileLocation(Platform.getBundle(pluginId)).get().getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	public static IFile getFileForLocation(String path) {
		return ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(path));
	}

	public static void log(Throwable e) {
		Platform.getLog(PluginUtilities.class).log(new Status(IStatus.ERROR, ID, e.getMessage(), e));
	}

	public static void logError(String message) {
		Platform.getLog(PluginUtilities.class).log(new Status(IStatus.ERROR, ID, message));
	}
}
