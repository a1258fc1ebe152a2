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
 * A handler that adds block comments to the selected JOE code.
 */
public class AddBlockCommentHandler extends AbstractHandler {
	
	/** Regex pattern for detecting comment blocks. */
	private final Pattern commentPtn = Pattern.compile("(?s)/\\*.*?\\*/");

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IEditorPart part = HandlerUtil.getActiveEditor(event);
		
		if (part instanceof JoeEditor) {
			TextViewer viewer = ((JoeEditor) part).getTextViewer();
			StyledText text = viewer.getTextWidget();
			
			int[] offsets = text.getSelectionRanges();
			
			// Selection ranges come as start/length pairs, so end is the last range's start plus
			// its length. For example {10, 5} gives start 10 and end 15. With no selection nothing
			// happens.
			if (offsets.length >= 2) { // whole selected area
				int start = offsets[0];
				int end = offsets[offsets.length - 2] + offsets[offsets.length - 1];
				
				String content = viewer.getDocument().get();		
				
				boolean startInside = false;
				boolean endInside = false;
				int firstStart = -1;
				int firstEnd = -1;

				int charsRemoved = 0;
				Matcher m = commentPtn.matcher(content);

				while (m.find()) {
					// The non-short-circuit | makes sure both startInside and endInside are
					// assigned even when the first test is already true.
					if ((startInside = m.start() <= start && m.end() >= start) |
						(endInside = m.start() <= end && m.end() >= end)) 
					{
						firstStart = m.start();
						firstEnd = m.end();
						break;
					} else if (m.end() >= end)
						break;
				}
				
				// the selected region is already inside a comment, so do nothing
				if (startInside && endInside) {
					return null;
				}

				IUndoManager undoManager = viewer.getUndoManager();
				// Grouped as one compound change so a single undo reverts every edit below.
				undoManager.beginCompoundChange();

				if (!startInside) {
					if (!endInside) { // no preexisting overlapping comments
						// Comments lying wholly inside the selection lose their delimiters before
						// the whole area is wrapped. Matcher offsets refer to the unedited
						// content, so each stripped comment shifts later offsets left by 4.
						if (m.find(start)) {
							do {
								if (m.start() > start && m.end() < end) {
									text.replaceTextRange(m.start() - charsRemoved, 2, "");
									text.replaceTextRange(m.end() - charsRemoved - 4, 2, "");
									charsRemoved += 4;
								} else break;
							} while(m.find());
						}
						text.replaceTextRange(start, 0, "/*");
						text.replaceTextRange(end - charsRemoved + 2, 0, "*/");
					} else {
						// The end lies in an existing comment: open at start and drop that
						// comment's opener (shifted by 2) so the two merge.
						text.replaceTextRange(start, 0, "/*");
						text.replaceTextRange(firstStart + 2, 2, "");
					}
				} else { // startInside == true
					// The start lies in an existing comment: drop its closer. When the end lies in a
					// later comment, drop that comment's opener (shifted by 2) so the two merge; else
					// close at end, which is now 2 characters earlier.
					text.replaceTextRange(firstEnd - 2, 2, "");
					int laterStart = -1;
					while (m.find() && m.start() <= end)
						if (m.end() >= end)
							laterStart = m.start();
					if (laterStart >= 0)
						text.replaceTextRange(laterStart - 2, 2, "");
					else
						text.replaceTextRange(end - 2, 0, "*/");
				}

				undoManager.endCompoundChange();
				}
			}
		return null;
	}
}
