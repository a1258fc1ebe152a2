/*
 * Starts a JOE script as an external Java process for a launch configuration. The script name
 * decides the workspace project, if there is one. A classpath is built from the current directory,
 * the project's output and resources folders, the configured and project classpaths, and two
 * library paths. The command line is then java -cp, the system properties, the main class, the
 * script path and the user arguments. The environment comes from getEnv and the process is added
 * to the launch. An empty name or any failure ends in terminateLaunch, which stops the launch and
 * removes it from the launch manager.
 */
package com.cymevel.eclipse.joe.launch;

import com.iscobol.plugins.editor.util.PluginUtilities;
import com.cymevel.eclipse.joe.editors.JoeEditor;
import com.cymevel.eclipse.joe.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

public class JoeLaunchConfigurationDelegate extends LaunchConfigurationDelegate {

	/**
	 * JOE launch configuration type id
	 */
	public static final String CONFIGURATION_TYPE_ID = "com.cymevel.eclipse.joe.launchConfigurationType"; //$NON-NLS-1$

	public static final String JOE_SCRIPT_DIR_ATTR = "joe_script_dir";

	public static final String JOE_SCRIPT_NAME_ATTR = "joe_script_name";

	public static final String SYSTEM_PROP_ATTR = "systemprops"; //$NON-NLS-1$

	public static final String ARGUMENTS_ATTR = "arguments"; //$NON-NLS-1$

	public static final String WORKDIR_ATTR = "workdir"; //$NON-NLS-1$

	public static final String CLASSPATH_ATTR = "classpath"; //$NON-NLS-1$

	public static final String ENVIRONMENT_ATTR = "environment";

	public static final String APPEND_ENVIRONMENT_ATTR = "append_environment";

	public static final String JOE_PROCESS_TYPE = "com.cymevel.eclipse.joe.processType";

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		String joeScriptName = configuration.getAttribute(JOE_SCRIPT_NAME_ATTR, "");
		// Without a script name there is nothing to run, so the launch is stopped and removed
		// instead of being left open with no process.
		if (joeScriptName.length() == 0) {
			terminateLaunch(launch);
			return;
		}
		try {
			Process process;
			String[] cmdLine;

			// This is null for absolute paths, single-segment names and names that are not
			// existing workspace files, so the project-based entries below may be skipped.
			IProject project = getJoeScriptProject(joeScriptName);
			String prefCompdir = "."; //$NON-NLS-1$
			// The classpath always starts with ".", so the process working directory comes first
			// in class lookup, ahead of every entry appended after it.
			StringBuilder cp = new StringBuilder(prefCompdir);
			String obj_dir = PluginUtilities.getPersistentProperty(project,
					PluginUtilities.getCurrentSettingMode(project), "-od=", //$NON-NLS-1$
					true);
			IContainer comp_dir;
			// The output-folder option is used only when it is set, is non-empty, is not "/" and
			// is not the literal false-option marker. In every other case the project root serves
			// as the compiled-class directory.
			if (obj_dir != null && !obj_dir.equals("___iscobol.option.false") //$NON-NLS-1$
					&& obj_dir.length() != 0 && !obj_dir.equals("/")) //$NON-NLS-1$
				comp_dir = project.getFolder(obj_dir);
			else
				comp_dir = project;
			if (comp_dir != null && comp_dir.exists())
				cp.append(File.pathSeparator).append(comp_dir.getLocation().toOSString());
			if (project != null) {
				IFolder resources_dir = PluginUtilities.getResourcesFolder(project);
				if (resources_dir != null && resources_dir.exists())
					cp.append(File.pathSeparator).append(resources_dir.getLocation().toOSString());
			}
			// Entries are appended in a fixed order: output folder, resources folder, configured
			// classpath, project classpath, then the two library paths. The JVM searches them in
			// that order, so an earlier entry wins on duplicate classes.
			String classpath = configuration.getAttribute(CLASSPATH_ATTR, ""); //$NON-NLS-1$
			if (classpath.length() > 0)
				cp.append(File.pathSeparator).append(PluginUtilities.getAbsoluteClassPathList(classpath));

			if (project != null) {
				String path = PluginUtilities.getProjectClasspath(project);
				if (path != null && path.length() > 0)
					cp.append(File.pathSeparator).append(path);
			}
			String libraryPath = Utilities.getLibraryPath();
			if (libraryPath != null && libraryPath.length() > 0)
				cp.append(File.pathSeparator).append(libraryPath);
			libraryPath = PluginUtilities.getIscobolLibraryPath(project);
			if (libraryPath != null && libraryPath.length() > 0)
				cp.append(File.pathSeparator).append(libraryPath);
			String joeclasspath = cp.toString();
			// StringTokenizer splits on whitespace only. A quoted value containing spaces
			// therefore becomes several separate tokens.
			StringTokenizer st = new StringTokenizer(configuration.getAttribute(SYSTEM_PROP_ATTR, "")); //$NON-NLS-1$
			StringTokenizer args = new StringTokenizer(configuration.getAttribute(ARGUMENTS_ATTR, "")); //$NON-NLS-1$
			String workdir = PluginUtilities.getWorkspaceFolderPath(project, configuration.getAttribute(WORKDIR_ATTR, ""));
			List<String> cmd = new ArrayList<String>();
			// java
			cmd.add(PluginUtilities.getJavaCmd(project));
			// classpath
			cmd.add("-cp"); //$NON-NLS-1$
			cmd.add(joeclasspath);
			// system properties
			while (st.hasMoreTokens())
				cmd.add(st.nextToken());
			// the main class
			cmd.add("com.cymevel.eclipse.joe.main.CobShellMain");
			// the joe script to run
			String obj = null;
			// A workspace name such as "proj/dir/a.joe" is made absolute by the file's location,
			// which lies outside the workspace root for a project stored elsewhere. Any other
			// name is used as given.
			if (project != null)
				obj = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(joeScriptName)).getLocation().toString();
			else
				obj = joeScriptName;
			// The resolved script path is the first program argument, followed by the user's
			// arguments.
			cmd.add(obj);
			File script = new File(obj);
			String scriptDir = script.getParent();
			// getParent returns null for a bare file name such as "a.joe", and in that case no
			// script directory is recorded on the launch.
			if (scriptDir != null)
				launch.setAttribute(JOE_SCRIPT_DIR_ATTR, scriptDir);
			// the command-line arguments
			while (args.hasMoreTokens())
				cmd.add(args.nextToken());

			// Clear problems
			JoeEditor joeEditor = Utilities.getJoeEditorForPath(obj, false);
			if (joeEditor != null) {
				joeEditor.clearProblemAnnotations();
			}

			// The environment is built as a full list of NAME=value strings rather than as
			// additions to the inherited one.
			String[] environment = getEnv(configuration);

			cmdLine = cmd.toArray(new String[cmd.size()]);
			File workDir = null;
			// When no working directory is resolved, null is passed and DebugPlugin.exec decides
			// where the process starts.
			if (workdir != null)
				workDir = new File(workdir);
			if (environment != null)
				process = DebugPlugin.exec(cmdLine, workDir, environment);
			else
				process = DebugPlugin.exec(cmdLine, workDir);
			// The process is labelled with the script name exactly as stored in the configuration.
			launch.addProcess(DebugPlugin.newProcess(launch, process, joeScriptName));

		} catch (Exception error) {
			// Only the exception message is logged, then the launch is cleaned up so that no
			// launch is left without a process.
			PluginUtilities.logError(error.getMessage());
			terminateLaunch(launch);
		}
	}

	private static String[] getEnv(ILaunchConfiguration configuration) throws CoreException {
		List<String> envVars = configuration.getAttribute(ENVIRONMENT_ATTR, (List<String>) null);
		boolean isOSWin = Platform.getOS().equals(Platform.OS_WIN32);
		// On Windows, keys compare case-insensitively, so "Path" and "PATH" share one entry.
		// TreeMap.put keeps the key already stored and replaces only the value.
		TreeMap<String, String> envVarsMap = new TreeMap<>(new Comparator<String>() {
			@Override
			public int compare(String arg0, String arg1) {
				return isOSWin ? arg0.compareToIgnoreCase(arg1) : arg0.compareTo(arg1);
			}
		});
		// The system environment is inherited when no variables are configured or when appending
		// is on, which is the default. Only configured variables together with appending switched
		// off give a child environment of the configured entries alone.
		if ((envVars == null || envVars.isEmpty()) || configuration.getAttribute(APPEND_ENVIRONMENT_ATTR, true)) {
			Map<String, String> systemEnv = System.getenv();
			envVarsMap.putAll(systemEnv);
		}
		if (envVars != null && !envVars.isEmpty())
			for (String envVar : envVars) {
				// The entry is split at the first '='. For example, "A=b=c" gives key "A" with
				// value "b=c", "A=" gives value "", and "A" with no '=' also maps to "".
				int equalIdx = envVar.indexOf('=');
				if (equalIdx >= 0) {
					if (equalIdx < envVar.length() - 1)
						envVarsMap.put(envVar.substring(0, equalIdx), envVar.substring(equalIdx + 1));
					else
						envVarsMap.put(envVar.substring(0, equalIdx), "");
				} else
					envVarsMap.put(envVar, "");
			}
		String[] envStr = new String[envVarsMap.size()];
		String key;
		int i = 0;
		// The update clause writes the entry after the body has read the key, so every output slot
		// is filled in the map's sorted key order.
		for (Iterator<String> it = envVarsMap.keySet().iterator(); it.hasNext(); envStr[i++] = key + "="
				+ envVarsMap.get(key))
			key = it.next();
		return envStr;
	}

	private static void terminateLaunch(ILaunch launch) {
		try {
			// A failure to terminate is only logged, and the launch is still removed from the
			// manager afterwards.
			launch.terminate();
		} catch (DebugException e) {
			PluginUtilities.log(e);
		}
		ILaunchManager lm = DebugPlugin.getDefault().getLaunchManager();
		lm.removeLaunch(launch);
	}

	/**
	 * Returns a project only for a relative name of an existing workspace file, where the first
	 * segment is the project name, e.g. "proj/src/a.joe". Absolute or missing paths and names
	 * without a folder give null.
	 */
	public static IProject getJoeScriptProject(String joeScriptName) {
		IProject project = null;
		// Workspace getFile needs at least a project segment and a file segment, so shorter names
		// are rejected before the lookup.
		if (joeScriptName.length() > 0 && !new File(joeScriptName).isAbsolute() && new Path(joeScriptName).segmentCount() > 1) {
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(joeScriptName));
			if (file != null && file.exists())
				project = file.getProject();
		}
		return project;
	}
}
