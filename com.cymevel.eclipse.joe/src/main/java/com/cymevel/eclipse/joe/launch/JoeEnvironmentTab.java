/*
 * Builds the environment tab of the JOE launch configuration around an EnvironmentGroup widget.
 * The tab holds two attributes: the list of environment variables and whether they are appended to
 * the inherited environment. Loading passes both to the group, using null for a missing list and
 * true for a missing append flag. Apply writes both back from the group, and the group's listener
 * refreshes the launch dialog on every change.
 */
package com.cymevel.eclipse.joe.launch;

import com.iscobol.plugins.editor.IsresourceBundle;
import com.iscobol.plugins.editor.dialogs.EnvironmentGroup;
import com.iscobol.plugins.editor.launch.IscobolLaunchConfigurationTab;
import com.iscobol.plugins.editor.util.PluginUtilities;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class JoeEnvironmentTab extends IscobolLaunchConfigurationTab {

	private EnvironmentGroup environmentGroup = new EnvironmentGroup();

	public EnvironmentGroup getEnvironmentGroup() {
		return environmentGroup;
	}
	
	@Override
	protected Control createControlImpl(Composite parent) {
		// Changes in the group make the dialog refresh.
		environmentGroup.setPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				updateLaunchConfigurationDialog();
			}
		});
		return environmentGroup.createControl(parent, null);
	}
	
	@Override
	public String getName() {
		return IsresourceBundle.getString("environment_lbl");
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		// A CoreException while reading is logged and the group stays uninitialized.
		try {
			// A null list is passed when no variables are stored; the append flag defaults to
			// true.
			environmentGroup.init(configuration.getAttribute(JoeLaunchConfigurationDelegate.ENVIRONMENT_ATTR, 
					(List<String>)null), configuration.getAttribute(JoeLaunchConfigurationDelegate.APPEND_ENVIRONMENT_ATTR, true));
		} catch (CoreException ce) {
			PluginUtilities.log(ce);
		}
	}

	protected void performApplyImpl(ILaunchConfigurationWorkingCopy configuration) {
		// Both attributes are written every time the tab is applied.
		configuration.setAttribute(JoeLaunchConfigurationDelegate.ENVIRONMENT_ATTR, 
		environmentGroup.getEnvironmentVariables());
		configuration.setAttribute(
			JoeLaunchConfigurationDelegate.APPEND_ENVIRONMENT_ATTR, 
			environmentGroup.getAppendEnvironment());
	}

	@Override
	public String getMessage() {
		return IsresourceBundle.getString("set_envvars_msg");
	}
}
