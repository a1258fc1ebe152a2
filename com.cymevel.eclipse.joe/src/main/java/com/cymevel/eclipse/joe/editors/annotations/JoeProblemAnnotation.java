/*
 * Represents a JOE problem as an editor annotation that is drawn in the ruler with the plugin's
 * error image, whatever its severity. The constructor turns a marker severity into one of three
 * annotation type strings, so the editor can style info, warnings and errors apart. The message is
 * kept as the annotation text, and a spelling annotation can be attached and read back through the
 * accessor pair.
 */
package com.cymevel.eclipse.joe.editors.annotations;

import com.iscobol.plugins.editor.IscobolEditorPlugin;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationPresentation;
import org.eclipse.jface.text.source.ImageUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.ui.texteditor.spelling.SpellingAnnotation;

public class JoeProblemAnnotation extends Annotation implements IAnnotationPresentation {

	/**
	 * Loaded once, when the class is first used, and shared by every instance; the same image is
	 * painted for info, warning and error.
	 */
	private static final Image image = IscobolEditorPlugin.getDefault()
		.getImageProvider().getImage("/error_obj.gif");

	/**
	 * Base of the annotation type; a severity suffix is appended to it.
	 */
	private static final String PROBLEM_ANNOTATION_TYPE = "com.cymevel.eclipse.joe.annotations.problemAnnotation";

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private SpellingAnnotation spellingAnnotation;
	private String message;
	private String type;

	/**
	 * Info severity maps to the ".info" type and warning to ".warning"; error and any other value
	 * fall back to ".error".
	 */
	public JoeProblemAnnotation(String message, int severity) {
		this.message = message;
		// Severity values come from the IMarker constants, so a marker's severity can be passed
		// straight in.
		switch (severity) {
		case IMarker.SEVERITY_INFO:
			type = PROBLEM_ANNOTATION_TYPE + ".info";
			break;
		case IMarker.SEVERITY_WARNING:
			type = PROBLEM_ANNOTATION_TYPE + ".warning";
			break;
		case IMarker.SEVERITY_ERROR:
		default:
			type = PROBLEM_ANNOTATION_TYPE + ".error";
			break;
		}
	}

	public SpellingAnnotation getSpellingAnnotation() {
		return spellingAnnotation;
	}

	public String getType() {
		return type;
	}

	public void setSpellingAnnotation(SpellingAnnotation spellingAnnotation) {
		this.spellingAnnotation = spellingAnnotation;
	}

	/**
	 * All problem annotations share layer 0.
	 */
	public int getLayer() {
		return 0;
	}

	/**
	 * The image is centred horizontally and aligned to the top of the given ruler rectangle.
	 */
	public void paint(GC gc, Canvas canvas, Rectangle r) {
		ImageUtilities.drawImage(image, gc, canvas, r, SWT.CENTER, SWT.TOP);
	}

	/**
	 * The message from the constructor is returned as it is, which may be null.
	 */
	public String getText() {
		return message;
	}
}
