/*
 * Creates Eclipse runtime processes for JOE launches and tags each one with the JOE process type.
 * That lets consumers of IProcess.ATTR_PROCESS_TYPE recognise these processes. A null attribute
 * map is replaced by a new one before tagging.
 */
package com.cymevel.eclipse.joe.launch;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.IProcessFactory;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.RuntimeProcess;

public class JoeProcessFactory implements IProcessFactory {

	public static final String ID = "com.cymevel.eclipse.joe.processFactory"; //$NON-NLS-1$

	@Override
	public IProcess newProcess(ILaunch launch, Process process, String label, Map<String, String> attributes) {
		if (attributes == null) {
			attributes = new HashMap<String, String>();
		}
		// Any process type already present in the supplied map is overwritten.
		attributes.put(IProcess.ATTR_PROCESS_TYPE, JoeLaunchConfigurationDelegate.JOE_PROCESS_TYPE);
		return new RuntimeProcess(launch, process, label, attributes);
	}

}
