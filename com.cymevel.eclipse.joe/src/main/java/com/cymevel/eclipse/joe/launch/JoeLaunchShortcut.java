/*
 * Runs a .joe file from a selected resource or from an open editor. The file is turned into a
 * script name: "project/relative/path" for workspace files, otherwise an absolute path. The first
 * saved JOE configuration whose script name equals that string is reused. If none exists, a new
 * configuration is created and saved with the name, a working directory and the process factory,
 * then launched in the requested mode.
 */
package com.cymevel.eclipse.joe.launch;

import com.iscobol.plugins.editor.util.PluginUtilities;
import com.cymevel.eclipse.joe.JoeEclipsePlugin;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.sourcelookup.containers.LocalFileStorage;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IStorageEditorInput;

public class JoeLaunchShortcut implements ILaunchShortcut {

	public void launch(ISelection selection, String mode) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection sel = (IStructuredSelection) selection;
			if (!sel.isEmpty()) {
				Object element = sel.getFirstElement();
				String path = null;
				// Only the first selected element is considered, and selections that are not .joe
				// files are ignored without any message.
				if(element instanceof IFile) {
					IFile joeScript = (IFile)element;
					if ("joe".equals(joeScript.getFileExtension())) {
						if(joeScript.getProject()!=null) {
							// This "proj/src/a.joe" form is what the delegate resolves back to a
							// workspace project and location.
							path = joeScript.getProject().getName()+"/"+joeScript.getProjectRelativePath().toString();
						} else
							path = joeScript.getLocation().toString();
						try {
							launch(path, mode);
						} catch (CoreException error) {
							PluginUtilities.log(error);
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("restriction")
	public void launch(IEditorPart editor, String mode) {
		String path = null;
		IEditorInput input = editor.getEditorInput();
		if(input instanceof IStorageEditorInput) {
			IStorage storage = null;
			try {
				storage = ((IStorageEditorInput)input).getStorage();
			} catch (CoreException e) {
				// If the editor's storage cannot be read, nothing is launched and nothing is
				// logged.
				return;
			}
			if(storage instanceof IFile) {
				IFile joeScript = (IFile)storage;
				if ("joe".equals(joeScript.getFileExtension())) {
					if(joeScript.getProject()!=null) {
						path = joeScript.getProject().getName()+"/"+joeScript.getProjectRelativePath().toString();
					} else
						path = joeScript.getLocation().toString();
				}
			} else if(storage instanceof LocalFileStorage) {
				File file = ((LocalFileStorage)storage).getFile();
				// Files opened from outside the workspace are launched by absolute path, so the
				// delegate finds no project for them.
				path = file.getAbsolutePath();
			}
		}
		if(path!=null) {
			try {
				launch(path, mode);
			} catch (CoreException error) {
				PluginUtilities.log(error);
			}
		} else
			PluginUtilities.logError(JoeEclipsePlugin.getResourceString("not_joe_script"));
	}
	
	private static void launch(String joeScriptName, String mode) throws CoreException {
		File f = new File(joeScriptName);
		ILaunchManager lm = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = null;
		if (lm != null) {
			type = lm.getLaunchConfigurationType(JoeLaunchConfigurationDelegate.CONFIGURATION_TYPE_ID);
		}
		ILaunchConfiguration config = getJoeLaunchConfiguration(lm, type, joeScriptName);
		if (config == null) {
			// The new configuration is named after the file, for example "a.joe".
			ILaunchConfigurationWorkingCopy wc = type.newInstance(null, f.getName());
			wc.setAttribute(JoeLaunchConfigurationDelegate.JOE_SCRIPT_NAME_ATTR, joeScriptName);
			String workdir = null;
			// For a workspace name, the project segment and the file segment are dropped. For
			// example, "proj/src/sub/a.joe" gives "src/sub", while "proj/a.joe" gives "" and no
			// working directory is stored.
			if(f.isAbsolute())
				workdir = f.getParent();
			else
				workdir = new Path(joeScriptName).removeFirstSegments(1).removeLastSegments(1).toString();
			if(workdir!=null && workdir.length()>0)
				wc.setAttribute(JoeLaunchConfigurationDelegate.WORKDIR_ATTR, workdir);
			// Setting the factory id makes the launched process carry the JOE process type.
			wc.setAttribute(DebugPlugin.ATTR_PROCESS_FACTORY_ID, JoeProcessFactory.ID);
			config = wc.doSave();
		}
		config.launch(mode, null);
	}

	private static ILaunchConfiguration getJoeLaunchConfiguration(ILaunchManager lm, ILaunchConfigurationType type, String joeScriptName) {
		try {
			ILaunchConfiguration[] configs = lm.getLaunchConfigurations(type);
			for (int i = 0; i < configs.length; i++) {
				ILaunchConfiguration config = configs[i];
				// Matching is by exact string, so one file reached through two different name
				// strings gets two configurations.
				if (config.getAttribute(JoeLaunchConfigurationDelegate.JOE_SCRIPT_NAME_ATTR, "").equals(joeScriptName)) {
					return config;
				}
			}
		} catch (CoreException e) {
			// On error, null is returned, and the caller then creates a new configuration.
			e.printStackTrace();
		}
		return null;
	}
}
