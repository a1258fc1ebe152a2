/*
 * Toggles the "*>" line-comment marker on every line touched by the selection in the active JOE
 * editor. It first reads every line and its region from the document, and decides once for the
 * whole block: if any line, ignoring leading whitespace, lacks the marker, every line gets one;
 * otherwise the marker is taken off each line. The edits run in one compound change so one undo
 * reverts them, and the saved line offsets are shifted by a running count of added or removed
 * characters.
 */
package com.cymevel.eclipse.joe.handlers;

import com.cymevel.eclipse.joe.editors.JoeEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * A handler that toggles line comments for the selected statements.
 */
public class ToggleCommentHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IEditorPart part = HandlerUtil.getActiveEditor(event);

		if (part instanceof JoeEditor) {
			TextViewer viewer = ((JoeEditor) part).getTextViewer();
			StyledText text = viewer.getTextWidget();
			
			int []offsets = text.getSelectionRanges();
			
			if (offsets.length == 0) {
				offsets = new int[]{text.getCaretOffset(), text.getCaretOffset()};
			}
			
			int start = offsets[0];
			// Ranges are offset/length pairs, so the end is the last range's offset plus its
			// length.
			int end = offsets[offsets.length - 2] + offsets[offsets.length - 1];
			
			IDocument document = viewer.getDocument();
			
			// Line lookups all happen before any edit, so if one throws BadLocationException the
			// exception is ignored and the text is left unchanged.
			try {
				int firstLine = document.getLineOfOffset(start);
				int lastLine = document.getLineOfOffset(end);
				
				String lines[] = new String[lastLine - firstLine + 1];
				IRegion[] regions = new IRegion[lines.length];
				
				boolean nonComm = false;
				for (int i = 0, j = firstLine; j <= lastLine; i++, j++) {
					IRegion reg = document.getLineInformation(j);
					lines[i] = document.get(reg.getOffset(), reg.getLength());
					// One unmarked line, even a blank one, is enough to switch the whole block to
					// adding markers.
					nonComm |= !lines[i].trim().startsWith("*>");
					regions[i] = reg;
				}
				
				IUndoManager undoManager = viewer.getUndoManager();
				undoManager.beginCompoundChange();
				int charsAdded = 0;

				for (int i = 0; i < lines.length; i++) {
					String line = lines[i];
					IRegion reg = regions[i];

					// The marker goes at column 0, before any indentation; with lines starting at
					// 0, 10 and 20 the inserts land at 0, 12 and 24.
					if (nonComm) {
						text.replaceTextRange(reg.getOffset() + charsAdded, 0, "*>");
						charsAdded += 2;
					} else {
						// Every line here starts with "*>" after trimming, so the first '*' is the
						// marker, after any leading whitespace.
						int pos = line.indexOf('*');
						text.replaceTextRange(reg.getOffset() + charsAdded + pos, 2, "");
						charsAdded -= 2;
					}
				}
				
				undoManager.endCompoundChange();
			} catch (BadLocationException e) {}
		}
		return null;
	}
}
