/*
 * A wizard page that creates a Joe script file. It first makes sure the entered name ends in a
 * ".joe" extension, then lets the superclass create the file. For a new file that is not linked,
 * it writes a header and makes the Joe editor the file's default editor.
 */
package com.cymevel.eclipse.joe.wizards;

import com.iscobol.plugins.editor.util.PluginUtilities;
import com.cymevel.eclipse.joe.JoeEclipsePlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;

/**
 * The "New" wizard page allows setting the container for the new file as well as the file name.
 *
 */
public class NewJoeScriptPage 
	extends WizardNewFileCreationPage
{
	/**
	 * The platform line delimiter, used to end each header line.
	 */
	private final String eol = PluginUtilities.getLineDelimiter();
   
	/**
	 * Constructor
	 * 
	 * @param selection
	 */
	public NewJoeScriptPage(IStructuredSelection selection)
	{
		super(NewJoeScriptPage.class.getName(), selection);
		setTitle(JoeEclipsePlugin.getResourceString("new_joe_script"));
		setDescription(JoeEclipsePlugin.getResourceString("create_new_joe_script"));
	}

	public IFile createNewFile() 
	{
		//
		// Force the ".joe" extension if needed.
		//
		String fileName = getFileName();
		String ext = null;
		int lastDotPos = -1;
		// The extension counts only when a dot is followed by at least one character. "a.txt"
		// keeps "txt" and is left unchanged, while "a." and "a" both have no extension.
		if ((lastDotPos = fileName.lastIndexOf('.')) >= 0 &&
			lastDotPos < fileName.length() - 1) 
		{ 
			ext = fileName.substring(lastDotPos + 1);
		}

  		if (ext == null) 
  		{
  			// A trailing dot only needs "joe" added, so "a." becomes "a.joe" and "a" becomes
  			// "a.joe".
  			if (lastDotPos >= 0) 
  			{
  				setFileName(fileName + "joe"); //$NON-NLS-1$
  			} 
               else 
  			{
  				setFileName(fileName + "." + "joe"); //$NON-NLS-1$ //$NON-NLS-2$
  			}
  		}
		
		IFile file = super.createNewFile();
		// A null result means creation failed, and linked files are returned without any header
		// being written.
		if (file != null && !file.isLinked())
		{
			//
			// Initialize the created file.
			//
			StringBuilder content = new StringBuilder();
			content.append("#! java com.iscobol.cobshell.CobShell").append(eol);
			content.append(eol);
			content.append("/**").append(eol);		
			// If the user.name property is unset, the author is left empty.
			content.append(" * @Author ").append(System.getProperty("user.name", "")).append(eol);
			content.append(" */").append(eol);
			content.append(eol);
			PluginUtilities.modifyFile(file, content.toString(), true);				
			
			IEditorDescriptor editor = IDE.getDefaultEditor(file);
			// The default editor is only changed when it is missing or is not already the Joe
			// editor.
			if (editor == null || !editor.getId().equals("com.cymevel.eclipse.joe.joeEditor"))
			{
				IDE.setDefaultEditor(file, "com.cymevel.eclipse.joe.joeEditor");
			}		
			return file;
		}
		else
		{
			return file;
		}
	}
	
}
