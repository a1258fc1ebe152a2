/*
 * Defines the launch dialog's tabs in order: run, classpath and environment. The run tab holds the
 * classpath tab so that choosing a new script can reset the classpath settings for that script's
 * project.
 */
package com.cymevel.eclipse.joe.launch;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class JoeLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		JoeClasspathTab classpathTab = new JoeClasspathTab();
		
		JoeEnvironmentTab envTab = new JoeEnvironmentTab();

		ILaunchConfigurationTab rtab = new JoeRunTab(classpathTab);

		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
				rtab,
				classpathTab,
				envTab
		};
		setTabs(tabs);
	}
}
