/*
 * UI tests of JoeEditor. Each test opens the editor on a workspace file through the statically
 * imported helpers. It checks the foreground colour of style ranges, runs the comment commands by
 * id through the handler service, steps back with the viewer's undo manager, and puts and clears a
 * problem annotation. Widget and editor calls are wrapped in ui(...).
 */
package com.cymevel.eclipse.joe.tests;

import static com.cymevel.eclipse.joe.tests.Workbench.*;
import static org.junit.Assert.*;

import com.cymevel.eclipse.joe.editors.JoeEditor;
import com.cymevel.eclipse.joe.editors.annotations.JoeProblemAnnotation;

import java.util.Iterator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

public class EditorTest {

	/**
	 * One line of each kind: a directive, a line comment, a command with a string and a block
	 * comment, and an indented command.
	 */
	static final String SCRIPT = "#! java Joe\n*> note\nsay \"hi\" /* a */\n  ask x\n";

	static JoeEditor open(String name, String content) throws Exception {
		// The cast fails unless the editor opened for this file name is a JoeEditor.
		return ui(() -> (JoeEditor) IDE.openEditor(page(), file(name, content), true));
	}

	static RGB color(JoeEditor editor, String text) {
		return ui(() -> {
			StyledText widget = editor.getTextViewer().getTextWidget();
			// Reads the style at the first occurrence of text in the widget, so each probe must be
			// unique, or at least occur first where it is meant to.
			return widget.getStyleRangeAtOffset(widget.getText().indexOf(text)).foreground.getRGB();
		});
	}

	/** Runs the command on the selection start..start+length and gives the text it leaves. */
	static String run(JoeEditor editor, String command, int start, int length) {
		return ui(() -> {
			// The command acts on this selection, and the whole document text is returned
			// afterwards for an exact comparison.
			editor.getTextViewer().setSelectedRange(start, length);
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
			return editor.getTextViewer().getDocument().get();
		});
	}

	static String undo(JoeEditor editor) {
		return ui(() -> {
			editor.getTextViewer().getUndoManager().undo();
			return editor.getTextViewer().getDocument().get();
		});
	}

	@Test
	public void colorsTheFourCategories() throws Exception {
		JoeEditor editor = open("colors.joe", SCRIPT);
		assertEquals(new RGB(236, 118, 0), color(editor, "#!"));
		assertEquals(new RGB(0, 160, 0), color(editor, "*> note"));
		assertEquals(new RGB(0, 160, 0), color(editor, "/* a"));
		assertEquals(new RGB(128, 0, 0), color(editor, "\"hi\""));
		assertEquals(new RGB(0, 0, 255), color(editor, "say"));
		assertEquals(new RGB(0, 0, 255), color(editor, "ask"));
		// "x" is not at column 0 and is not a directive, so it takes the default token.
		assertEquals(new RGB(0, 0, 0), color(editor, "x\n"));
	}

	@Test
	public void toggleCommentCommentsAndUncommentsLinesInOneUndo() throws Exception {
		JoeEditor editor = open("toggle.joe", "a\n  b\n");
		// The range 0..4 covers "a\n  b", so both lines are touched. "*>" goes in at column 0,
		// before the indentation.
		assertEquals("*>a\n*>  b\n", run(editor, "com.cymevel.eclipse.joe.toggleComment", 0, 4));
		// The text is now 10 characters long, and 0..8 covers both commented lines, so the toggle
		// removes the markers.
		assertEquals("a\n  b\n", run(editor, "com.cymevel.eclipse.joe.toggleComment", 0, 8));
		assertEquals("*>a\n*>  b\n", undo(editor));
		// A line that is not commented makes the whole selection commented.
		assertEquals("*>*>a\n*>*>  b\n*>c", run(open("mixed.joe", "*>a\n*>  b\nc"), "com.cymevel.eclipse.joe.toggleComment", 0, 11));
	}

	@Test
	public void addBlockCommentWrapsAndMergesInOneUndo() throws Exception {
		JoeEditor editor = open("block.joe", "say x /* y */ z");
		assertEquals("/*say x  y  z*/", run(editor, "com.cymevel.eclipse.joe.addBlockComment", 0, 15));
		assertEquals("say x /* y */ z", undo(editor));
		// The selection ends inside a comment: the two merge.
		assertEquals("/*say x  y */ z", run(editor, "com.cymevel.eclipse.joe.addBlockComment", 0, 10));
		undo(editor);
		// Already inside a comment: nothing changes.
		assertEquals("say x /* y */ z", run(editor, "com.cymevel.eclipse.joe.addBlockComment", 8, 2));
	}

	@Test
	public void removeBlockCommentUncommentsTouchedCommentsInOneUndo() throws Exception {
		JoeEditor editor = open("remove.joe", "/* a */ b /* c */ d /* e */");
		assertEquals(" a  b /* c */ d  e ", run(editor, "com.cymevel.eclipse.joe.removeBlockComment", 3, 20));
		assertEquals("/* a */ b /* c */ d /* e */", undo(editor));
	}

	@Test
	public void problemAnnotationsArePutAndCleared() throws Exception {
		JoeEditor editor = open("problems.joe", SCRIPT);
		IAnnotationModel model = ui(() -> {
			editor.putProblemAnnotation(2, 4, "bad", new JoeProblemAnnotation("bad", IMarker.SEVERITY_ERROR));
			return editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		});
		JoeProblemAnnotation found = null;
		// Keeps the last JoeProblemAnnotation the iterator gives.
		for (Iterator<?> it = model.getAnnotationIterator(); it.hasNext();) {
			Object a = it.next();
			if (a instanceof JoeProblemAnnotation)
				found = (JoeProblemAnnotation) a;
		}
		assertEquals("com.cymevel.eclipse.joe.annotations.problemAnnotation.error", found.getType());
		assertEquals(SCRIPT.indexOf("\"hi\""), model.getPosition(found).getOffset());
		ui(() -> {
			editor.clearProblemAnnotations();
			return null;
		});
		// After clearing, the annotation is no longer in the model, so the model gives no position
		// for it.
		assertNull(model.getPosition(found));
	}
}
