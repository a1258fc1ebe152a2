/*
 * Edits the foreground colors of four syntax categories (comments, strings, directives, commands)
 * through one shared color editor. init copies each stored color into colorMap, which holds the
 * pending values. Selecting a tree item calls updateEditors, which points the color editor at that
 * category's preference key and shows its pending color. Each color pick is written back into
 * colorMap under the key currently shown. performOk writes every map entry to the plugin's
 * preference store and redraws the active Joe editor, while performDefaults resets only the map
 * and the editor.
 */
package com.cymevel.eclipse.joe.preferences;

import com.iscobol.plugins.editor.IsresourceBundle;
import com.iscobol.plugins.editor.util.PluginUtilities;
import com.iscobol.plugins.editor.util.PreferenceConverter;
import com.cymevel.eclipse.joe.JoeEclipsePlugin;
import com.cymevel.eclipse.joe.editors.JoeEditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

public class JoeEditorPreferencePage extends PreferencePage implements
	IWorkbenchPreferencePage {

	/**
	 * Category tags stored as each tree item's data; updateEditors switches on them to pick the
	 * preference key.
	 */
	private static final int STRING = 1;
	private static final int COMMENT = 2;
	private static final int DIRECTIVE = 3;
	private static final int COMMAND = 4;
	
	/**
	 * Pending colors keyed by preference key, filled in init and changed by the color selector;
	 * the store changes only when performOk copies these values.
	 */
	private Map<String, RGB> colorMap = new HashMap<String, RGB>();
	
	private ColorFieldEditor syntaxHltFgEditor;
	private Composite syntaxHltColorGrp;
	private Tree syntaxHltTree;
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayout(new GridLayout());
		// Adds a link to the general text editor preference page; the cast requires that the page
		// sits in a workbench preference container.
		PluginUtilities.addPreferenceLink(contents, (IWorkbenchPreferenceContainer) getContainer(), IsresourceBundle.getString("text_editor_lnk"), 
				"org.eclipse.ui.preferencePages.GeneralTextEditor"); //$NON-NLS-1$ 
		
		Group group = new Group(contents, SWT.NONE);
		group.setText(JoeEclipsePlugin.getResourceString("syntax_coloring"));
		GridLayout layout = new GridLayout();
		layout.numColumns=2;
		group.setLayout(layout);
		
		syntaxHltTree = new Tree(group, SWT.BORDER);
		// The selected item's data is one of the category tags, unboxed into updateEditors.
		syntaxHltTree.addSelectionListener(new SelectionAdapter () {
			public void widgetSelected(SelectionEvent e) {
				updateEditors((Integer)e.item.getData(), false);
			}
		});
		GridData data = new GridData();
		data.widthHint=250;
		data.heightHint=150;
		syntaxHltTree.setLayoutData(data);
		
		// Items appear as comments, strings, directives, commands; the order only affects display,
		// since each item carries its own tag.
		TreeItem item = new TreeItem(syntaxHltTree, SWT.NULL);
		item.setText(JoeEclipsePlugin.getResourceString("comments")); //NON-NLS-N
		item.setData(COMMENT);

		item = new TreeItem(syntaxHltTree, SWT.NULL);
		item.setText(JoeEclipsePlugin.getResourceString("strings")); //NON-NLS-N
		item.setData(STRING);
	    
		item = new TreeItem(syntaxHltTree, SWT.NULL);
		item.setText(JoeEclipsePlugin.getResourceString("directives")); //NON-NLS-N
		item.setData(DIRECTIVE);

		item = new TreeItem(syntaxHltTree, SWT.NULL);
		item.setText(JoeEclipsePlugin.getResourceString("commands")); //NON-NLS-N
		item.setData(COMMAND);
	    
		syntaxHltColorGrp = new Composite(group, SWT.NONE);
		data = new GridData();
		data.heightHint = 100;
		data.widthHint = 180;
		data.verticalAlignment=SWT.TOP;
		syntaxHltColorGrp.setLayoutData(data);
		layout = new GridLayout();
		layout.numColumns=2;
		syntaxHltColorGrp.setLayout(layout);
		
		// One color editor serves all categories; its preference name starts as NONE and is
		// replaced by load on each tree selection.
		syntaxHltFgEditor = new ColorFieldEditor(
				"NONE", JoeEclipsePlugin.getResourceString("color")+":", syntaxHltColorGrp);
		syntaxHltFgEditor.setPage(this);
		syntaxHltFgEditor.setPreferenceStore(getPreferenceStore());
		// Records every color pick under the key the editor currently shows, so picks made before
		// switching categories stay pending in colorMap.
		syntaxHltFgEditor.getColorSelector().addListener(new IPropertyChangeListener () {
			public void propertyChange(PropertyChangeEvent event) {
				colorMap.put(
					syntaxHltFgEditor.getPreferenceName(), 
					syntaxHltFgEditor.getColorSelector().getColorValue());
			}
		});
	    
		return contents;
	}

	/**
	 * Shows the color of the selected element in the color editor.
	 */
	private void updateEditors(int currElement, boolean propagate){
		this.currElement = currElement;
		
		// Any tag without its own case, COMMENT included, shows the comment color.
		switch(this.currElement){
		case STRING:
			load(JoePreferenceInitializer.SYN_COL_STRING_FRG);
			break;
		case COMMAND:
			load(JoePreferenceInitializer.SYN_COL_COMMAND_FRG);
			break;
		case DIRECTIVE:
			load(JoePreferenceInitializer.SYN_COL_DIRECTIVE_FRG);
			break;
		case COMMENT:
		default:
			load(JoePreferenceInitializer.SYN_COL_COMMENT_FRG);
			break;
		}

	}
	
	private void load(String prefkey){
		// Reads the pending color, not the store, so a color picked earlier on this page shows
		// again when its category is reselected.
		RGB	rgb = colorMap.get(prefkey);
		syntaxHltFgEditor.setEnabled(true, syntaxHltColorGrp);
		
		// Renaming the editor's preference makes the selector listener and loadDefault act on this
		// category.
		syntaxHltFgEditor.setPreferenceName(prefkey);
		syntaxHltFgEditor.getColorSelector().setColorValue(rgb);
	}
	
	private int currElement;
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// Fills colorMap with the current stored values; load and performOk read these four
		// entries.
		IPreferenceStore store = JoeEclipsePlugin.getDefault().getPreferenceStore();
		setPreferenceStore(store);
		
		colorMap.put(JoePreferenceInitializer.SYN_COL_COMMENT_FRG, 	PreferenceConverter.getColor(store, JoePreferenceInitializer.SYN_COL_COMMENT_FRG));
		colorMap.put(JoePreferenceInitializer.SYN_COL_STRING_FRG, 	PreferenceConverter.getColor(store, JoePreferenceInitializer.SYN_COL_STRING_FRG));
		colorMap.put(JoePreferenceInitializer.SYN_COL_DIRECTIVE_FRG, PreferenceConverter.getColor(store, JoePreferenceInitializer.SYN_COL_DIRECTIVE_FRG));
		colorMap.put(JoePreferenceInitializer.SYN_COL_COMMAND_FRG, 	PreferenceConverter.getColor(store, JoePreferenceInitializer.SYN_COL_COMMAND_FRG));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		// Writes every pending color, including those of categories the user never opened.
		for(String pref : colorMap.keySet())
			PreferenceConverter.setValue(getPreferenceStore(), pref, colorMap.get(pref));
		
		// Only the active editor is redrawn, and only if it is a JoeEditor with a text viewer.
		IEditorPart editor = JoeEclipsePlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if(editor != null && editor instanceof JoeEditor){
			JoeEditor joeStudioEditor = (JoeEditor) editor;
			if(joeStudioEditor.getTextViewer() != null)
				joeStudioEditor.getTextViewer().getTextWidget().redraw();
		}
		return super.performOk();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults(){
		// Only the pending map and the shown color are reset. The store keeps its values until performOk.
		for(String pref : colorMap.keySet())
			colorMap.put(pref, PreferenceConverter.getDefaultColor(getPreferenceStore(), pref));
		// Shows the default for the category currently in the color editor; the other categories
		// show their reset map values when reselected.
		syntaxHltFgEditor.loadDefault();
		super.performDefaults(); 
	}
}
