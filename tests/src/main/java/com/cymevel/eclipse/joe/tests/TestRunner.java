package com.cymevel.eclipse.joe.tests;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.eclipse.ui.IStartup;

/**
 * Runs the tests once the workbench is up, when the system property joe.tests is true, prints
 * "Tests: N passed, N failed" and ends the JVM with 1 when a test failed.
 */
public class TestRunner implements IStartup {

	public void earlyStartup() {
		if (!Boolean.getBoolean("joe.tests"))
			return;
		int failed = 1;
		try {
			Result result = JUnitCore.runClasses(EditorTest.class, PreferencesAndWizardTest.class, LaunchTest.class);
			for (Failure failure : result.getFailures())
				System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
			failed = result.getFailureCount();
			System.out.println("Tests: " + (result.getRunCount() - failed) + " passed, " + failed + " failed");
		} finally {
			System.out.flush();
			Runtime.getRuntime().halt(failed == 0 ? 0 : 1);
		}
	}
}
