/*
 * Stand-in for the companion editor plug-in's dialog that asks where to pick a file from, which no registry
 * serves: getReturnValue() is 1 for the workspace and 2 for the file system.
 */
package com.iscobol.plugins.editor.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class FolderSelectionTypeDialog extends Dialog {

	private final String title;
	private Button workspace;
	private int returnValue = 1;

	public FolderSelectionTypeDialog(Shell parent, String title, Object unused) {
		super(parent);
		this.title = title;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);
		comp.setLayout(new GridLayout());
		workspace = new Button(comp, SWT.RADIO);
		workspace.setText("Workspace");
		workspace.setSelection(true);
		new Button(comp, SWT.RADIO).setText("File system");
		return comp;
	}

	protected void okPressed() {
		returnValue = workspace.getSelection() ? 1 : 2;
		super.okPressed();
	}

	public int getReturnValue() {
		return returnValue;
	}
}
