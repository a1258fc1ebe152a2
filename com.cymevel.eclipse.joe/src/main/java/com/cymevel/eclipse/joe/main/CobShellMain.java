package com.cymevel.eclipse.joe.main;

import com.veryant.joe.Interpreter;
import com.veryant.joe.JOEException;

import java.io.File;
import java.util.Arrays;

/**
 * The program a Joe launch starts: runs the script args[0] with the rest as its arguments, and
 * prints a Joe failure in the form JoeConsoleLineTracker reads.
 */
public class CobShellMain {

	public static void main(String[] args) throws Exception {
		File script = new File(args[0]);
		try {
			new Interpreter().run(script, Arrays.copyOfRange(args, 1, args.length));
		} catch (JOEException e) {
			System.out.println("com.veryant.joe.JOEException in " + script.getPath() + ", line " + e.getLine()
					+ ", column " + e.getColumn() + ": " + e.getMessage());
			System.exit(1);
		}
	}
}
