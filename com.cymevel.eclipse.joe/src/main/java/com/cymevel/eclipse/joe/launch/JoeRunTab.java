/*
 * Provides the launch-dialog tab for the script name, system properties, arguments and working
 * directory. initializeFrom fills the controls from a configuration, and performApplyImpl writes
 * them back. Edits in the text field or in the run group ask the dialog to revalidate. Browsing
 * picks a script from the workspace or the file system, fills the working directory if it is
 * empty, and resets the shared classpath tab for the script's project.
 */
package com.cymevel.eclipse.joe.launch;

import com.iscobol.plugins.editor.IsresourceBundle;
import com.iscobol.plugins.editor.dialogs.FolderSelectionTypeDialog;
import com.iscobol.plugins.editor.dialogs.ResourceSelectionDialog;
import com.iscobol.plugins.editor.dialogs.RunGroup;
import com.iscobol.plugins.editor.launch.IscobolLaunchConfigurationTab;
import com.cymevel.eclipse.joe.JoeEclipsePlugin;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("restriction")
public class JoeRunTab extends IscobolLaunchConfigurationTab {

	private Text                      joeScriptTxt;
	/**
	 * The listener fires on every keystroke, so the dialog revalidates as the name is typed.
	 */
	private ModifyListener 			  mlistener = new ModifyListener() {

		public void modifyText(ModifyEvent e) {
			updateLaunchConfigurationDialog();
		}
	};
	private RunGroup 				  runGroup = new RunGroup();
	/**
	 * This is the same tab instance that the tab group shows, so it can be reset here when the
	 * script changes.
	 */
	private JoeClasspathTab 		  classpathTab;

	public JoeRunTab(JoeClasspathTab cpTab) {
		classpathTab = cpTab;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse
	 * .debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			// scriptName
			String joeScriptName = configuration.getAttribute(JoeLaunchConfigurationDelegate.JOE_SCRIPT_NAME_ATTR, ""); //$NON-NLS-1$
			// setText fires the modify listener, which triggers a dialog update during
			// initialisation.
			joeScriptTxt.setText(joeScriptName);
			// workspace
			IProject project = null;
			String defaultWorkdir = "";
			File f = new File(joeScriptName);
			// The default working directory is the script's folder relative to its project. For
			// example, "proj/src/a.joe" gives "src". For a name that is not an existing workspace
			// file, the plain parent is used, which is null for a bare file name. An absolute name
			// keeps "".
			if (joeScriptName.length() > 0 && !f.isAbsolute()) {
				IFile file = new Path(joeScriptName).segmentCount() < 2 ? null : ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(joeScriptName));
				if (file != null && file.exists()) {
					project = file.getProject();
					defaultWorkdir = file.getParent().getProjectRelativePath().toString();
				} else
					defaultWorkdir = f.getParent();
			}
			// With init set to true, projectChanged does nothing, so the classpath tab keeps what
			// the configuration already stores.
			projectChanged(true, project);
			// system properties, arguments, workdir
			runGroup.init(
					configuration.getAttribute(JoeLaunchConfigurationDelegate.SYSTEM_PROP_ATTR, ""),
					configuration.getAttribute(JoeLaunchConfigurationDelegate.ARGUMENTS_ATTR, ""),
					configuration.getAttribute(JoeLaunchConfigurationDelegate.WORKDIR_ATTR, defaultWorkdir),
					null);
		} catch (CoreException e) {
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iscobol.plugins.editor.launch.IscobolLaunchConfigurationTab#
	 * getMessage()
	 */
	@Override
	public String getMessage() {
		return IsresourceBundle.getString("run_prog_msg");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iscobol.plugins.editor.launch.IscobolLaunchConfigurationTab#
	 * createControlImpl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createControlImpl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout topLayout = new GridLayout();
		topLayout.numColumns = 2;
		comp.setLayout(topLayout);

		Label l = new Label(comp, SWT.NONE);

		l.setText(JoeEclipsePlugin.getResourceString("joe_script_name") + ":");

		Composite controls = new Composite(comp, SWT.NONE);
		controls.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout();
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		layout.numColumns = 2;
		controls.setLayout(layout);

		joeScriptTxt = new Text(controls, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		joeScriptTxt.setLayoutData(gd);
		joeScriptTxt.addModifyListener(mlistener);
		
		Button commandBrowseBtn = new Button(controls, SWT.PUSH);
		GridData commandBrowseButtonGridData = new GridData();
		commandBrowseButtonGridData.horizontalIndent = 5;
		commandBrowseBtn.setLayoutData(commandBrowseButtonGridData);
		commandBrowseBtn.setText(IsresourceBundle.getString("browse_lbl"));

		commandBrowseBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				String prompt = JoeEclipsePlugin.getResourceString("select_joe_script");
				String[] filter = {"joe"};
				FolderSelectionTypeDialog folderSelectionDialog = new FolderSelectionTypeDialog(
						getShell(), prompt, null);
				IFile path = null;
				String filePath = null;
				int returnValue = folderSelectionDialog.open();
				if (returnValue == Dialog.OK) {
					// 1: select the script from the workspace
					if (folderSelectionDialog.getReturnValue() == 1) {
						ResourceSelectionDialog resDialog = new ResourceSelectionDialog(
								getShell(),
								ResourcesPlugin.getWorkspace().getRoot(),
								IResource.FILE, false, filter,
								prompt, prompt);
						resDialog.open();
						Object[] files = resDialog.getResult();
						// Only the first chosen file is used, and cancelling leaves path null.
						if (files != null && files.length > 0)
							path = (IFile) files[0];
					} else {
						FileDialog fileDialog = new FileDialog(getShell(),
								SWT.OPEN);
						fileDialog.setText(prompt);
						fileDialog.setFilterExtensions(new String[] {"*.joe"});
						filePath = fileDialog.open();
					}
					String workDir = runGroup.getWorkingDirectory();
					if (path != null) {
						IProject project = path.getProject();
				        joeScriptTxt.setText(project.getName()+"/"+path.getProjectRelativePath().toString());
						// The working directory is filled only while it is empty, so a value the
						// user entered is kept.
						if(workDir==null || workDir.length()==0)
							runGroup.setWorkingDirectory(path.getParent().getProjectRelativePath().toString());
						// The classpath group is re-initialised for the new project with an empty
						// value and applied at once to the working copy. A file-system script
						// passes a null project.
						projectChanged(false, project);
					} else {
						if (filePath != null) {
							joeScriptTxt.setText(filePath);
							if(workDir==null || workDir.length()==0)
								runGroup.setWorkingDirectory(new File(filePath).getParent());
							projectChanged(false, null);
						}
					}		
				}
			}
		});
		runGroup.setPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				updateLaunchConfigurationDialog();
			}
		});
		runGroup.createControl(parent, comp);
		return comp;
	}
	
	private void projectChanged(boolean init, IProject project) {
		if (!init) {
			classpathTab.getClasspathGroup().init(project, "");
			classpathTab.performApply(getWorkingCopy());
		}
	}

	/*
	 * Store the settings to the selected launch configuration
	 * 
	 * @see com.iscobol.plugins.editor.launch.IscobolLaunchConfigurationTab#
	 * performApplyImpl
	 * (org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	@Override
	protected void performApplyImpl(ILaunchConfigurationWorkingCopy cfg) {
		// Before createControlImpl has run, the text field does not exist and nothing is written.
		if(joeScriptTxt!=null) {
			// An empty field does not overwrite the stored script name, so clearing the text keeps
			// the previous name.
			if(joeScriptTxt.getText().length()>0)
				cfg.setAttribute(JoeLaunchConfigurationDelegate.JOE_SCRIPT_NAME_ATTR, joeScriptTxt.getText());
			cfg.setAttribute(JoeLaunchConfigurationDelegate.SYSTEM_PROP_ATTR, runGroup.getSystemProperties());
			cfg.setAttribute(JoeLaunchConfigurationDelegate.ARGUMENTS_ATTR, runGroup.getArguments());
			cfg.setAttribute(JoeLaunchConfigurationDelegate.WORKDIR_ATTR, runGroup.getWorkingDirectory());
			// The factory id is written on every apply so that this configuration's processes get
			// the JOE process type.
			cfg.setAttribute(DebugPlugin.ATTR_PROCESS_FACTORY_ID, JoeProcessFactory.ID);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.iscobol.plugins.editor.launch.IscobolLaunchConfigurationTab#getName()
	 */
	@Override
	public String getName() {
		return JoeEclipsePlugin.getResourceString("run");
	}
}
