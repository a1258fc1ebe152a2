/*
 * Builds the classpath tab of the JOE launch configuration around a ClasspathGroup widget. When
 * loading, the project is found from the configured script name and the stored classpath is passed
 * to the group, with "" used when none is stored. On apply, the group's classpath is written back
 * under the same attribute. The group's property listener asks the launch dialog to refresh, so
 * each classpath edit updates the dialog's state.
 */
package com.cymevel.eclipse.joe.launch;

import com.iscobol.plugins.editor.IsresourceBundle;
import com.iscobol.plugins.editor.dialogs.ClasspathGroup;
import com.iscobol.plugins.editor.launch.IscobolLaunchConfigurationTab;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class JoeClasspathTab extends IscobolLaunchConfigurationTab {

	private ClasspathGroup classpathGroup = new ClasspathGroup();
	
	/**
	 * Lets subclasses reach the group.
	 */
	protected ClasspathGroup getClasspathGroup() {
		return classpathGroup;
	}
	
	@Override
	public void initializeFrom(ILaunchConfiguration config) {
		// If reading an attribute throws CoreException, the exception is ignored and the group is
		// not initialized.
		try {
			IProject prj = JoeLaunchConfigurationDelegate.getJoeScriptProject(
					config.getAttribute(JoeLaunchConfigurationDelegate.JOE_SCRIPT_NAME_ATTR, ""));
			
			String cp = config.getAttribute(
					JoeLaunchConfigurationDelegate.CLASSPATH_ATTR, (String)null);
			
			// The group is always given a string, never null.
			if (cp == null)
				cp = "";
			
			classpathGroup.init(prj, cp);
			
		} catch (CoreException e) {}
	}

	@Override
	public String getMessage() {
		return IsresourceBundle.getString("configure_cp_msg");
	}

	@Override
	protected void performApplyImpl(ILaunchConfigurationWorkingCopy config) {
		config.setAttribute(JoeLaunchConfigurationDelegate.CLASSPATH_ATTR, 
				classpathGroup.getClasspath());
	}

	@Override
	protected Control createControlImpl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		
		// Each change in the group triggers a dialog refresh.
		classpathGroup.setPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				updateLaunchConfigurationDialog();
			}
		});
		// The group fills the composite in both directions.
		classpathGroup.createControl(comp).setLayoutData(new GridData(GridData.FILL_BOTH));
		
		return comp;
	}

	@Override
	public String getName() {
		return IsresourceBundle.getString("classpath_lbl");
	}
}
