/*
 * Empty ILaunchable marker that JoeAdapterFactory returns for joe files.
 */
package com.cymevel.eclipse.joe.util;

import org.eclipse.debug.ui.actions.ILaunchable;

public class JoeLaunchable implements ILaunchable {

}
