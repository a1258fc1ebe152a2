/*
 * Stand-in for the companion editor plug-in's environment group, which no registry serves: a NAME=value
 * list and the choice to append it to the native environment.
 */
package com.iscobol.plugins.editor.dialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class EnvironmentGroup {

	private IPropertyChangeListener listener;
	private Text variables;
	private Button append;
	private List<String> environment = new ArrayList<String>();
	private boolean appendEnvironment = true;

	public void setPropertyChangeListener(IPropertyChangeListener listener) {
		this.listener = listener;
	}

	/** One NAME=value a line. */
	public Control createControl(Composite parent, Object unused) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		variables = new Text(comp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		variables.setLayoutData(new GridData(GridData.FILL_BOTH));
		append = new Button(comp, SWT.CHECK);
		append.setText("Append to the native environment");
		variables.addModifyListener(e -> changed());
		append.addListener(SWT.Selection, e -> changed());
		show();
		return comp;
	}

	public void init(List<String> environment, boolean appendEnvironment) {
		this.environment = environment == null ? new ArrayList<String>() : new ArrayList<String>(environment);
		this.appendEnvironment = appendEnvironment;
		show();
	}

	private void show() {
		if (variables == null)
			return;
		append.setSelection(appendEnvironment);
		variables.setText(String.join("\n", environment));
	}

	private void changed() {
		environment = new ArrayList<String>();
		for (String line : Arrays.asList(variables.getText().split("\\R")))
			if (line.trim().length() > 0)
				environment.add(line.trim());
		appendEnvironment = append.getSelection();
		if (listener != null)
			listener.propertyChange(new PropertyChangeEvent(this, "environment", null, environment));
	}

	public List<String> getEnvironmentVariables() {
		return environment;
	}

	public boolean getAppendEnvironment() {
		return appendEnvironment;
	}
}
