/*
 * Lets tests that run off the UI thread run code on it, reach the active page, create files in the
 * shared project p, and poll for conditions while UI events keep being processed.
 */
package com.cymevel.eclipse.joe.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** Helpers for tests that run outside the UI thread. */
class Workbench {

	/**
	 * Runs call synchronously on the display thread and returns its value; any exception from call
	 * is wrapped in a RuntimeException and rethrown on the caller's thread, and the arrays carry
	 * both out of the lambda.
	 */
	static <T> T ui(Callable<T> call) {
		Object[] result = new Object[1];
		RuntimeException[] error = new RuntimeException[1];
		Display.getDefault().syncExec(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				error[0] = new RuntimeException(e);
			}
		});
		if (error[0] != null)
			throw error[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static IFile file(String name, String content) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("p");
		if (!project.exists())
			project.create(null);
		project.open(null);
		IFile file = project.getFile(name);
		// An existing file is deleted first, so every test starts from exactly the given content.
		if (file.exists())
			file.delete(true, null);
		file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/** Waits up to 30 seconds for the condition, letting the UI thread run. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 300 rounds of 100 ms give the 30 seconds; each round processes pending UI events so that
		// UI-thread work such as console updates can finish.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Display.getDefault().syncExec(() -> {
				while (Display.getCurrent().readAndDispatch())
					;
			});
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}
}
