/*
 * A "New Joe Script" wizard with a single NewJoeScriptPage, whose file name is pre-filled with a
 * suggestion for the selected container. On finish it creates the file, selects and reveals it,
 * and opens it in an editor. addPages must run before performFinish, because mainPage is only
 * assigned there.
 */
package com.cymevel.eclipse.joe.wizards;

import com.iscobol.plugins.editor.util.PluginUtilities;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewFileResourceWizard;

/**
 * This class represents a 'New Joe Script' wizard.
 */
public class NewJoeScriptWizard 
	extends BasicNewFileResourceWizard
{
	protected WizardNewFileCreationPage mainPage;
	
	public boolean performFinish() 
	{
		IFile file = mainPage.createNewFile();
		if (file == null)
		{
			// Returning false keeps the wizard open when the page could not create the file.
			return false;
		}
		
		selectAndReveal(file);

		// Open the file in its editor.
		IWorkbenchWindow dw = this.getWorkbench().getActiveWorkbenchWindow();
		// A PartInitException is ignored, so the wizard still finishes with true when the editor
		// fails to open.
		try 
		{
			if (dw != null) 
			{
				IWorkbenchPage page = dw.getActivePage();
				if (page != null) 
				{
					IDE.openEditor(page, file, true);
				}
			}
		} 
		catch (PartInitException e) 
		{
		}
		
		return true; 
	}
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages()
	{
		mainPage = createMainPage();
		mainPage.setWizard(this);
		addPage(mainPage);
	}


	protected WizardNewFileCreationPage createMainPage() 
	{
		// Returns the page that already exists, so repeated calls never build a second one.
		if (mainPage != null)
		{
			return mainPage;
		}
		
		NewJoeScriptPage page = new NewJoeScriptPage(getSelection());
     
		IContainer container = null;
		// A selected container is used directly, and any other selected resource contributes its
		// parent. With an empty selection or a non-resource element, the container stays null.
		if (!selection.isEmpty())
		{
			Object el = selection.getFirstElement();
			if (el instanceof IContainer)
			{
				container = (IContainer) el;
			}
			else if (el instanceof IResource)
			{
				container = ((IResource) el).getParent();
			}
		}		
		page.setFileName(PluginUtilities.getSuggestedFileName(container, 
															   "joescript", //$NON-NLS-1$
															   ".joe")); //$NON-NLS-1$

		return page;
	}	
	
	
}
