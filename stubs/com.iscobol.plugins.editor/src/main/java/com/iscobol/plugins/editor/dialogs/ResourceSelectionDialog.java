/*
 * Stand-in for the companion editor plug-in's resource selection dialog, which no registry serves: picks
 * workspace files whose extension is in the filter.
 */
package com.iscobol.plugins.editor.dialogs;

import java.util.Arrays;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ResourceSelectionDialog extends ElementTreeSelectionDialog {

	public ResourceSelectionDialog(Shell parent, IContainer root, int types, boolean multi,
			String[] extensions, String title, String message) {
		super(parent, new WorkbenchLabelProvider(), new WorkbenchContentProvider());
		setTitle(title);
		setMessage(message);
		setAllowMultiple(multi);
		setInput(root);
		addFilter(new ViewerFilter() {
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				return !(element instanceof IFile)
						|| Arrays.asList(extensions).contains(((IFile) element).getFileExtension());
			}
		});
		setValidator(selection -> new org.eclipse.core.runtime.Status(
				selection.length > 0 && selection[0] instanceof IFile ? 0 : 4, "com.iscobol.plugins.editor", ""));
	}
}
