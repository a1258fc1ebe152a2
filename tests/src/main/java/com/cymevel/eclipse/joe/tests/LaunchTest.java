/*
 * Drives Joe script launches end to end inside a running workbench: each test builds a launch
 * configuration or a selection, starts it, then reads the process console or the editor's
 * annotations. configuration and launch build and start an unsaved working copy, newest picks the
 * last registered launch, output waits for the process to end and for the expected text, and edit
 * runs one launch tab against working copies. Tests share the workspace project that
 * Workbench.file fills, and closeEditors runs before each test so that unsaved edits do not hold a
 * launch up.
 */
package com.cymevel.eclipse.joe.tests;

import static com.cymevel.eclipse.joe.tests.Workbench.*;
import static org.junit.Assert.*;

import com.cymevel.eclipse.joe.editors.JoeEditor;
import com.cymevel.eclipse.joe.editors.annotations.JoeProblemAnnotation;
import com.cymevel.eclipse.joe.launch.JoeLaunchConfigurationDelegate;
import com.cymevel.eclipse.joe.launch.JoeLaunchConfigurationTabGroup;
import com.cymevel.eclipse.joe.launch.JoeLaunchShortcut;
import com.cymevel.eclipse.joe.launch.JoeProcessFactory;
import com.cymevel.eclipse.joe.util.JoeLaunchable;
import com.cymevel.eclipse.joe.util.Utilities;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.actions.ILaunchable;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

public class LaunchTest {

	/** Edits left by other tests would make the launch ask to save them first. */
	@Before
	public void closeEditors() {
		// Passing false closes editors without saving, so dirty editors are discarded and no
		// prompt appears.
		ui(() -> page().closeAllEditors(false));
	}

	/** The process console's text, once it holds expected. */
	static String output(ILaunch launch, String expected) throws Exception {
		// The test fails when the process has not ended within the thirty-second wait, and only
		// the console of the first process is read.
		assertTrue(waitFor(launch::isTerminated));
		TextConsole console = (TextConsole) DebugUITools.getConsole(launch.getProcesses()[0]);
		// Console text can arrive on the UI thread after the process ends, so this waits for
		// expected to appear; the text is returned either way and the caller's assertions judge
		// it.
		waitFor(() -> console.getDocument().get().contains(expected));
		return console.getDocument().get();
	}

	/**
	 * Takes the last registered launch as the one just started, so at least one launch must be
	 * registered.
	 */
	static ILaunch newest() {
		ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
		return launches[launches.length - 1];
	}

	static ILaunchConfigurationWorkingCopy configuration() throws Exception {
		// A null container gives a local configuration named t that is never saved; each call
		// returns a fresh working copy.
		return DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(JoeLaunchConfigurationDelegate.CONFIGURATION_TYPE_ID).newInstance(null, "t");
	}

	static ILaunch launch(String script, String arguments, String workdir) throws Exception {
		ILaunchConfigurationWorkingCopy wc = configuration();
		wc.setAttribute(JoeLaunchConfigurationDelegate.JOE_SCRIPT_NAME_ATTR, script);
		wc.setAttribute(JoeLaunchConfigurationDelegate.ARGUMENTS_ATTR, arguments);
		wc.setAttribute(JoeLaunchConfigurationDelegate.WORKDIR_ATTR, workdir);
		wc.setAttribute(JoeLaunchConfigurationDelegate.SYSTEM_PROP_ATTR, "-Dunused=1");
		wc.setAttribute(JoeLaunchConfigurationDelegate.ENVIRONMENT_ATTR, Arrays.asList("JOE_TEST=1"));
		// This key is the debug platform's process factory attribute, so the launch's process is
		// created by JoeProcessFactory.
		wc.setAttribute("process_factory_id", JoeProcessFactory.ID);
		// The working copy is launched directly in run mode without being saved first.
		return wc.launch("run", null);
	}

	/** Opens tab index of the tab group on each configuration in turn, then applies it to the last. */
	static void edit(int index, ILaunchConfigurationWorkingCopy... configurations) {
		// Tab controls need the UI thread and a parent shell; the shell is disposed in every case
		// so that a failing tab leaves no window open.
		ui(() -> {
			JoeLaunchConfigurationTabGroup group = new JoeLaunchConfigurationTabGroup();
			group.createTabs(null, "run");
			ILaunchConfigurationTab tab = group.getTabs()[index];
			Shell shell = new Shell();
			try {
				tab.createControl(shell);
				// Configurations are loaded one after another, so widget state from an earlier one
				// is still present when the last one is loaded and applied.
				for (ILaunchConfigurationWorkingCopy configuration : configurations)
					tab.initializeFrom(configuration);
				tab.performApply(configurations[configurations.length - 1]);
			} finally {
				shell.dispose();
			}
			return null;
		});
	}

	@Test
	public void runAsJoeScriptRunsAWorkspaceScript() throws Exception {
		// The script has a header line and a line starting with the comment marker; the assertions
		// expect the echo to hold the say line without its block comment and without the note
		// line.
		IFile file = file("run.joe", "#! java Joe\n*> note\nsay \"hi\" /* x */\n");
		ui(() -> {
			new JoeLaunchShortcut().launch(new StructuredSelection(file), "run");
			return null;
		});
		String out = output(newest(), "say");
		// The shortcut sets no arguments, so the script reports an empty list.
		assertTrue(out, out.contains("arguments: []"));
		assertTrue(out, out.contains("\nsay \"hi\"\n"));
		assertFalse(out, out.contains("note"));
	}

	/** The Run As menu of a selection shows for elements with an ILaunchable adapter. */
	@Test
	public void runAsIsOfferedForJoeFilesOnly() throws Exception {
		assertTrue(Platform.getAdapterManager().hasAdapter(file("menu.joe", ""), ILaunchable.class.getName()));
		assertNull(Platform.getAdapterManager().getAdapter(file("a.txt", ""), JoeLaunchable.class));
	}

	@Test
	public void environmentTabKeepsTheAppendChoice() throws Exception {
		ILaunchConfigurationWorkingCopy other = configuration();
		other.setAttribute("append_environment", false);
		ILaunchConfigurationWorkingCopy wc = configuration();
		wc.setAttribute("environment", Arrays.asList("JOE_TEST=1"));
		wc.setAttribute("append_environment", true);
		// other, with appending off, is loaded first; wc must still come back with appending on
		// and its variable list unchanged.
		edit(2, other, wc);
		assertTrue(wc.getAttribute("append_environment", false));
		assertEquals(Arrays.asList("JOE_TEST=1"), wc.getAttribute("environment", (java.util.List<String>) null));
	}

	@Test
	public void scriptOutsideTheWorkspaceGetsItsArgumentsAndWorkingDirectory() throws Exception {
		File dir = Files.createTempDirectory("joe").toFile();
		File script = new File(dir, "out.joe");
		Files.writeString(script.toPath(), "go\n");
		// The argument string "a b" reaches the script as two arguments, [a, b], and an absolute
		// script path needs no workspace project.
		String out = output(launch(script.getAbsolutePath(), "a b", dir.getAbsolutePath()), "go");
		assertTrue(out, out.contains("arguments: [a, b]"));
		assertTrue(out, out.contains("working directory: " + dir.getAbsolutePath()));
		assertTrue(out, out.contains("\ngo\n"));
	}

	@Test
	public void scriptOfAProjectOutsideTheWorkspaceRuns() throws Exception {
		File dir = Files.createTempDirectory("joe").toFile();
		Files.writeString(new File(dir, "ext.joe").toPath(), "go\n");
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("ext");
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription("ext");
		description.setLocation(new Path(dir.getAbsolutePath()));
		// The project's location is the temporary folder, so ext/ext.joe resolves to a file
		// outside the workspace folder.
		project.create(description, null);
		project.open(null);
		ILaunch launch = launch("ext/ext.joe", "", "");
		assertTrue(output(launch, "go").contains("\ngo\n"));
		// The launch records the external folder as the script's directory.
		assertEquals(dir.getAbsolutePath(), launch.getAttribute(JoeLaunchConfigurationDelegate.JOE_SCRIPT_DIR_ATTR));
	}

	/** A name without a folder opens in the run tab and is read from the working directory. */
	@Test
	public void bareScriptNameRunsInTheWorkingDirectory() throws Exception {
		File dir = Files.createTempDirectory("joe").toFile();
		Files.writeString(new File(dir, "bare.joe").toPath(), "go\n");
		ILaunchConfigurationWorkingCopy wc = configuration();
		wc.setAttribute(JoeLaunchConfigurationDelegate.JOE_SCRIPT_NAME_ATTR, "bare.joe");
		// Tab 0 must keep a bare name exactly as typed.
		edit(0, wc);
		assertEquals("bare.joe", wc.getAttribute(JoeLaunchConfigurationDelegate.JOE_SCRIPT_NAME_ATTR, ""));
		assertTrue(output(launch("bare.joe", "", dir.getAbsolutePath()), "go").contains("\ngo\n"));
	}

	@Test
	public void emptyScriptNameStartsNothing() throws Exception {
		ILaunch launch = launch("", "", "");
		// No process is created, and the launch is not left registered with the launch manager.
		assertEquals(0, launch.getProcesses().length);
		assertFalse(Arrays.asList(DebugPlugin.getDefault().getLaunchManager().getLaunches()).contains(launch));
	}

	@Test
	public void unterminatedStringGetsAnErrorAnnotationAtItsLine() throws Exception {
		IFile file = file("bad.joe", "ok\nsay \"open\n");
		// Workbench.file creates scripts in project p, hence the p/ prefix.
		ILaunch launch = launch("p/bad.joe", "", "");
		assertTrue(output(launch, "JOEException").contains("com.veryant.joe.JOEException in "));
		assertTrue(waitFor(() -> problemOffset(file) >= 0));
		// Offset 7 is the opening quote on the second line: "ok\n" takes offsets 0 to 2 and "say "
		// takes 3 to 6.
		assertEquals(7, problemOffset(file));
	}

	/**
	 * Returns the offset of the first problem annotation in the open Joe editor for file, or -1
	 * when no such editor is open or it has no problem annotation; the test polls it until the
	 * error has been marked.
	 */
	static int problemOffset(IFile file) {
		JoeEditor editor = Utilities.getJoeEditorForPath(file.getLocation().toString(), false);
		if (editor == null)
			return -1;
		IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		for (Iterator<?> it = model.getAnnotationIterator(); it.hasNext();) {
			Object a = it.next();
			if (a instanceof JoeProblemAnnotation)
				return model.getPosition((JoeProblemAnnotation) a).getOffset();
		}
		return -1;
	}
}
