/*
 * Sets up a text editor for Joe scripts. Each new input gets a partitioner that splits the
 * document into comment, string and default regions, and the presentation reconciler colours each
 * region type with its own scanner. Within default regions, a "#" line at column 0 and the first
 * word of a line get their own colours, and the rest gets the default colour. putProblemAnnotation
 * adds annotations to the document provider's annotation model and records them in this editor's
 * list, so clearProblemAnnotations removes only those. dispose releases colorManager.
 */
package com.cymevel.eclipse.joe.editors;

import com.cymevel.eclipse.joe.editors.annotations.JoeProblemAnnotation;
import com.cymevel.eclipse.joe.util.ColorManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.editors.text.StorageDocumentProvider;
import org.eclipse.ui.IEditorInput;

/**
 * Editor for Joe scripts: colours comments, strings, directives and commands, and shows the
 * problems a run reports.
 */
public class JoeEditor extends TextEditor {

	/**
	 * Partition content types. The same strings appear in the partition scanner's tokens, the
	 * partitioner's legal types, getConfiguredContentTypes and the reconciler registrations, so
	 * all of them must match.
	 */
	public static final String COMMENT = "__joe_comment";
	public static final String STRING = "__joe_string";

	private final ColorManager colorManager = new ColorManager();
	/**
	 * Holds exactly the annotations this editor added and that reached the model;
	 * clearProblemAnnotations removes these and empties the list.
	 */
	private final List<JoeProblemAnnotation> problems = new ArrayList<JoeProblemAnnotation>();

	public JoeEditor() {
		// Files outside the workspace get an annotation model too, so their problems show.
		setDocumentProvider(new TextFileDocumentProvider(new StorageDocumentProvider() {
			// A plain AnnotationModel keeps annotations in memory only and is not backed by
			// resource markers.
			protected IAnnotationModel createAnnotationModel(Object element) throws CoreException {
				return new AnnotationModel();
			}
		}));
		setSourceViewerConfiguration(new TextSourceViewerConfiguration(getPreferenceStore()) {
			public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
				// Each partition type must be listed here, or the viewer will not use the damager
				// and repairer registered for it.
				return new String[] { IDocument.DEFAULT_CONTENT_TYPE, COMMENT, STRING };
			}

			public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
				PresentationReconciler reconciler = new PresentationReconciler();
				RuleBasedScanner code = new RuleBasedScanner();
				// Colours from "#" to the end of the line. The column constraint makes only a "#"
				// in column 0 a directive; a "#" later in a line falls through to the other rule
				// or the default.
				EndOfLineRule directive = new EndOfLineRule("#", token(colorManager.DIRECTIVE));
				directive.setColumnConstraint(0);
				// At each position the scanner tries these rules in order and, when none matches,
				// returns the default token for one character.
				code.setRules(new IRule[] { directive, new CommandRule(token(colorManager.COMMAND)) });
				code.setDefaultReturnToken(token(colorManager.DEFAULT));
				repair(reconciler, code, IDocument.DEFAULT_CONTENT_TYPE);
				// Comment and string partitions carry no rules, so their whole text takes the
				// scanner's default token, which is that category's colour.
				repair(reconciler, colored(colorManager.COMMENT), COMMENT);
				repair(reconciler, colored(colorManager.STRING), STRING);
				return reconciler;
			}
		});
	}

	/**
	 * The token sets only a foreground colour; background and style stay unset.
	 */
	private IToken token(RGB rgb) {
		return new Token(new TextAttribute(colorManager.getColor(rgb)));
	}

	private RuleBasedScanner colored(RGB rgb) {
		RuleBasedScanner scanner = new RuleBasedScanner();
		scanner.setDefaultReturnToken(token(rgb));
		return scanner;
	}

	/**
	 * One DefaultDamagerRepairer serves as both damager and repairer for the type, so a changed
	 * region is rescanned and repainted with the same scanner.
	 */
	private static void repair(PresentationReconciler reconciler, RuleBasedScanner scanner, String type) {
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(scanner);
		reconciler.setDamager(dr, type);
		reconciler.setRepairer(dr, type);
	}

	protected void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		// After super.doSetInput the provider holds the document for this input. If it gives null,
		// no partitioner is set and nothing is split into comment or string regions.
		IDocument document = getDocumentProvider().getDocument(input);
		if (document != null) {
			RuleBasedPartitionScanner scanner = new RuleBasedPartitionScanner();
			scanner.setPredicateRules(new IPredicateRule[] {
					new EndOfLineRule("*>", new Token(COMMENT)),
					new MultiLineRule("/*", "*/", new Token(COMMENT), (char) 0, true),
					new SingleLineRule("\"", "\"", new Token(STRING)) });
			FastPartitioner partitioner = new FastPartitioner(scanner, new String[] { COMMENT, STRING });
			// The partitioner is connected to the document before it is installed, so it has
			// computed the partitions by the time the document uses them.
			partitioner.connect(document);
			document.setDocumentPartitioner(partitioner);
		}
	}

	public TextViewer getTextViewer() {
		// The default viewer TextEditor creates is a SourceViewer, which extends TextViewer, so
		// the cast holds unless createSourceViewer is overridden.
		return (TextViewer) getSourceViewer();
	}

	/**
	 * Puts annotation at the 0-based line and column of the document.
	 */
	public void putProblemAnnotation(int line, int column, String text, JoeProblemAnnotation annotation) {
		IDocument document = getDocumentProvider().getDocument(getEditorInput());
		IAnnotationModel model = getDocumentProvider().getAnnotationModel(getEditorInput());
		try {
			int offset = document.getLineOffset(line) + column;
			model.addAnnotation(annotation, new Position(offset, Math.max(0, Math.min(1, document.getLength() - offset))));
			// The annotation is recorded only after addAnnotation returns, so the list matches
			// what was put into the model.
			problems.add(annotation);
		} catch (BadLocationException e) {
		}
	}

	public void clearProblemAnnotations() {
		// Only this editor's annotations are removed; any others in the model stay.
		IAnnotationModel model = getDocumentProvider().getAnnotationModel(getEditorInput());
		for (JoeProblemAnnotation annotation : problems)
			model.removeAnnotation(annotation);
		problems.clear();
	}

	public void dispose() {
		// The colours are released before the base class disposes the editor.
		colorManager.dispose();
		super.dispose();
	}

	/**
	 * The first word of a line, after its indentation.
	 */
	private static class CommandRule implements IRule {
		private final IToken token;

		CommandRule(IToken token) {
			this.token = token;
		}

		public IToken evaluate(ICharacterScanner scanner) {
			// Rules are tried at every position, so without this check any word in the middle of a
			// line would be coloured too.
			if (scanner.getColumn() != 0)
				return Token.UNDEFINED;
			int read = 0, c;
			// The loop leaves c holding the first character that is not a blank; that character is
			// not counted in read.
			while ((c = scanner.read()) == ' ' || c == '\t')
				read++;
			int word = 0;
			for (; c != ICharacterScanner.EOF && (Character.isLetterOrDigit(c) || c == '_' || c == '-'); c = scanner.read())
				word++;
			// Gives back the character, or EOF, that ended the word loop; it is never part of the
			// match.
			scanner.unread();
			if (word > 0)
				return token;
			// With no word, the blanks are given back too, so the scanner returns to where the
			// rule started, as the UNDEFINED result requires.
			for (; read > 0; read--)
				scanner.unread();
			return Token.UNDEFINED;
		}
	}
}
