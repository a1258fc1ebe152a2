/*
 * Stand-in for the companion editor plug-in's classpath group, which no registry serves: an editable list
 * of classpath entries.
 */
package com.iscobol.plugins.editor.dialogs;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class ClasspathGroup {

	private IPropertyChangeListener listener;
	private List list;
	private Text entry;
	private String classpath = "";

	public void setPropertyChangeListener(IPropertyChangeListener listener) {
		this.listener = listener;
	}

	public Control createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(3, false));
		entry = new Text(comp, SWT.BORDER);
		entry.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button add = new Button(comp, SWT.PUSH);
		add.setText("Add");
		add.addListener(SWT.Selection, e -> {
			if (entry.getText().trim().length() > 0) {
				list.add(entry.getText().trim());
				entry.setText("");
				changed();
			}
		});
		Button remove = new Button(comp, SWT.PUSH);
		remove.setText("Remove");
		remove.addListener(SWT.Selection, e -> {
			list.remove(list.getSelectionIndices());
			changed();
		});
		list = new List(comp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 3;
		list.setLayoutData(data);
		fill();
		return comp;
	}

	/** Shows the entries of classpath, joined by the path separator. */
	public void init(IProject project, String classpath) {
		this.classpath = classpath;
		fill();
	}

	private void fill() {
		if (list == null)
			return;
		list.removeAll();
		for (String e : classpath.split(File.pathSeparator))
			if (e.length() > 0)
				list.add(e);
	}

	private void changed() {
		classpath = String.join(File.pathSeparator, list.getItems());
		if (listener != null)
			listener.propertyChange(new PropertyChangeEvent(this, "classpath", null, classpath));
	}

	public String getClasspath() {
		return classpath;
	}
}
