/*
 * Stand-in for the companion editor plug-in's input for files outside the workspace, which no registry
 * serves.
 */
package com.iscobol.plugins.editor.util.editorinputs;

import org.eclipse.core.resources.IStorage;
import org.eclipse.debug.core.sourcelookup.containers.LocalFileStorage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class LocalFileStorageEditorInput implements IStorageEditorInput {

	private final LocalFileStorage storage;

	public LocalFileStorageEditorInput(LocalFileStorage storage) {
		this.storage = storage;
	}

	public IStorage getStorage() {
		return storage;
	}

	public boolean exists() {
		return storage.getFile().exists();
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return storage.getName();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return storage.getFullPath().toOSString();
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	public boolean equals(Object o) {
		return o instanceof LocalFileStorageEditorInput && ((LocalFileStorageEditorInput) o).storage.equals(storage);
	}

	public int hashCode() {
		return storage.hashCode();
	}
}
