/*
 * Stand-in for the companion editor plug-in's base launch tab, which no registry serves.
 */
package com.iscobol.plugins.editor.launch;

import java.lang.reflect.Method;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationsDialog;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

@SuppressWarnings("restriction")
public abstract class IscobolLaunchConfigurationTab extends AbstractLaunchConfigurationTab {

	protected abstract Control createControlImpl(Composite parent);

	protected abstract void performApplyImpl(ILaunchConfigurationWorkingCopy configuration);

	public void createControl(Composite parent) {
		setControl(createControlImpl(parent));
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		performApplyImpl(configuration);
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	/** The configuration being edited in the launch dialog. */
	protected ILaunchConfigurationWorkingCopy getWorkingCopy() {
		try {
			Object viewer = ((LaunchConfigurationsDialog) getLaunchConfigurationDialog()).getTabViewer();
			Method method = viewer.getClass().getDeclaredMethod("getWorkingCopy");
			method.setAccessible(true);
			return (ILaunchConfigurationWorkingCopy) method.invoke(viewer);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
