/*
 * Strips the opening and closing markers of every block comment that contains the start or the end
 * of the selection in the active JOE editor. All comments are found in one snapshot of the
 * document, and the markers are then deleted from the widget inside a single compound change, so
 * one undo restores them all.
 */
package com.cymevel.eclipse.joe.handlers;

import com.cymevel.eclipse.joe.editors.JoeEditor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * A handler that removes block comments from the selected area.
 */
public class RemoveBlockCommentHandler extends AbstractHandler {

	/** Regex pattern for detecting comment blocks. */
	private final Pattern commentPtn = Pattern.compile("(?s)/\\*.*?\\*/");

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IEditorPart part = HandlerUtil.getActiveEditor(event);

		if (part instanceof JoeEditor) {
			TextViewer viewer = ((JoeEditor) part).getTextViewer();
			StyledText text = viewer.getTextWidget();

			int[] offsets = text.getSelectionRanges();

			// When no ranges are reported, the caret offset fills the pair.
			if (offsets.length == 0) {
				offsets = new int[]{text.getCaretOffset(), text.getCaretOffset()};
			}
			
			int start = offsets[0];
			// Ranges come as offset/length pairs, so the end is the last range's offset plus its
			// length.
			int end = offsets[offsets.length - 2] + offsets[offsets.length - 1];

			String content = viewer.getDocument().get();

			int charsRemoved = 0;
			// The matcher scans a copy taken before any edit, so its offsets drift from the widget
			// text as markers are deleted; charsRemoved corrects for that.
			Matcher m = commentPtn.matcher(content);
			
			// start a compound action to preserve the structure in the 'undo' stack
			IUndoManager undoManager = viewer.getUndoManager();
			undoManager.beginCompoundChange();

			while (m.find()) {
				// A comment is taken when it contains the selection start or the selection end,
				// with its bounds counted as inside.
				if ((m.start() <= start && m.end() >= start)
						| (m.start() <= end && m.end() >= end)) {
					text.replaceTextRange(m.start() - charsRemoved, 2, "");
					// Once the 2-character opener is gone the closer sits 2 earlier, at end minus
					// 4 minus earlier removals; for a comment at 10 to 20 the opener goes at 10
					// and the closer at 16.
					text.replaceTextRange(m.end() - charsRemoved - 4, 2, "");
					charsRemoved += 4;
				}
			}
			
			// end this compound change
			undoManager.endCompoundChange();
		}
		return null;
	}
}
