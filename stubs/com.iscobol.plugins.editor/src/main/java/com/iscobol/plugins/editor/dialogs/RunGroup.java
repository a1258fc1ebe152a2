/*
 * Stand-in for the companion editor plug-in's run settings group, which no registry serves: system
 * properties, arguments and working directory fields.
 */
package com.iscobol.plugins.editor.dialogs;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RunGroup {

	private IPropertyChangeListener listener;
	private Text systemProperties;
	private Text arguments;
	private Text workingDirectory;

	public void setPropertyChangeListener(IPropertyChangeListener listener) {
		this.listener = listener;
	}

	/** Adds the three fields as label and text rows of the two-column composite comp. */
	public Composite createControl(Composite parent, Composite comp) {
		systemProperties = createField(comp, "System properties:");
		arguments = createField(comp, "Arguments:");
		workingDirectory = createField(comp, "Working directory:");
		return comp;
	}

	private Text createField(Composite comp, String label) {
		new Label(comp, SWT.NONE).setText(label);
		Text text = new Text(comp, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addModifyListener(e -> {
			if (listener != null)
				listener.propertyChange(new PropertyChangeEvent(this, label, null, text.getText()));
		});
		return text;
	}

	public void init(String systemProperties, String arguments, String workingDirectory, Object unused) {
		this.systemProperties.setText(systemProperties);
		this.arguments.setText(arguments);
		setWorkingDirectory(workingDirectory);
	}

	public String getSystemProperties() {
		return systemProperties.getText();
	}

	public String getArguments() {
		return arguments.getText();
	}

	public String getWorkingDirectory() {
		return workingDirectory.getText();
	}

	public void setWorkingDirectory(String dir) {
		workingDirectory.setText(dir == null ? "" : dir);
	}
}
