/*
 * Adapts a file editor input or a workspace file to a new JoeLaunchable when the file's extension
 * is exactly joe, so Joe files can be offered for launching. Any other object, extension or
 * adapter type gets null.
 */
package com.cymevel.eclipse.joe.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.IFileEditorInput;

/**
 * Adapts Joe files and Joe file editor inputs to {@link JoeLaunchable}.
 */
public class JoeAdapterFactory implements IAdapterFactory {

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (adapterType == JoeLaunchable.class) {
			IFile file = null;
			if (adaptableObject instanceof IFileEditorInput)
				file = ((IFileEditorInput) adaptableObject).getFile();
			else if (adaptableObject instanceof IFile)
				file = (IFile) adaptableObject;
			// The comparison is case sensitive, and a file with no extension gives null, which
			// equals rejects.
			if (file != null && "joe".equals(file.getFileExtension()))
				return (T) new JoeLaunchable();
		}
		
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	@SuppressWarnings("unchecked")
	public Class<?>[] getAdapterList() {
		 // Lists the one adapter type getAdapter answers.
		 return new Class[] {JoeLaunchable.class};
	}

}
