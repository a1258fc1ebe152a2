/*
 * Checks two features in the running workbench. A string colour saved in the plugin's preference
 * store must be painted by the Joe editor and must revert after Restore Defaults on the editor
 * preference page. The new-script wizard must create a script and open it in a Joe editor. Dialogs
 * are opened without blocking inside ui calls and are driven through their API instead of clicks.
 */
package com.cymevel.eclipse.joe.tests;

import static com.cymevel.eclipse.joe.tests.Workbench.*;
import static org.junit.Assert.*;

import com.cymevel.eclipse.joe.JoeEclipsePlugin;
import com.cymevel.eclipse.joe.editors.JoeEditor;
import com.cymevel.eclipse.joe.preferences.JoeEditorPreferencePage;
import com.cymevel.eclipse.joe.preferences.JoePreferenceInitializer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.junit.Test;

public class PreferencesAndWizardTest {

	@Test
	public void savedColorIsPaintedAndRestoreDefaultsBringsBackTheInitializers() throws Exception {
		IPreferenceStore store = JoeEclipsePlugin.getDefault().getPreferenceStore();
		PreferenceConverter.setValue(store, JoePreferenceInitializer.SYN_COL_STRING_FRG, new RGB(1, 2, 3));
		JoeEditor editor = EditorTest.open("pref.joe", "say \"s\"\n");
		assertEquals(new RGB(1, 2, 3), EditorTest.color(editor, "\"s\""));

		ui(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
					"com.cymevel.eclipse.joe.preferences.editor", null, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			PreferencePage page = (PreferencePage) dialog.getSelectedPage();
			assertTrue(page instanceof JoeEditorPreferencePage);
			// performDefaults is protected in PreferencePage, so it is called through reflection
			// in place of the Restore Defaults button; performOk then writes the defaults to the
			// store.
			Method restore = PreferencePage.class.getDeclaredMethod("performDefaults");
			restore.setAccessible(true);
			restore.invoke(page);
			page.performOk();
			dialog.close();
			return null;
		});
		// The store must return the default asserted here again, not the saved 1, 2, 3.
		assertEquals(new RGB(128, 0, 0), PreferenceConverter.getColor(store, JoePreferenceInitializer.SYN_COL_STRING_FRG));
	}

	@Test
	public void newJoeScriptWizardCreatesTheScriptAndOpensItInTheJoeEditor() throws Exception {
		IFile other = file("other.txt", "");
		ui(() -> {
			INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
					.findWizard("com.cymevel.eclipse.joe.wizards.newJoeScript").createWizard();
			// Selecting a file in project p makes that project the wizard's target, which is why
			// made.joe is looked up there.
			wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(other));
			WizardDialog dialog = new WizardDialog(null, wizard);
			dialog.create();
			((WizardNewFileCreationPage) wizard.getPages()[0]).setFileName("made");
			assertTrue(wizard.performFinish());
			dialog.close();
			return null;
		});
		IFile made = other.getProject().getFile("made.joe");
		String content = new String(made.getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(content, content.startsWith("#! java com.iscobol.cobshell.CobShell"));
		assertTrue(ui(() -> page().getActiveEditor()) instanceof JoeEditor);
	}
}
