/*
 * Top-level Joe preference page that only shows a label pointing to its subpages and binds itself
 * to the plugin's preference store.
 */
package com.cymevel.eclipse.joe.preferences;

import com.cymevel.eclipse.joe.JoeEclipsePlugin;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class JoePreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	public JoePreferencePage() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// The label itself is returned as the page content, so no layout composite is needed.
		Label label = new Label(parent, SWT.NONE);
		label.setText(JoeEclipsePlugin.getResourceString("see_subpages_for_settings"));
	    return label;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// Uses the same store as the editor preference page.
		setPreferenceStore(JoeEclipsePlugin.getDefault().getPreferenceStore());
	}

}
