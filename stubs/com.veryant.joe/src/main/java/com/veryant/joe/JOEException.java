/*
 * Stand-in for the Joe runtime's JOEException, which no registry serves: a failure of a script at
 * a 1-based line and column.
 */
package com.veryant.joe;

public class JOEException extends Exception {

	private final int line;
	private final int column;

	public JOEException(String message, int line, int column) {
		super(message);
		this.line = line;
		this.column = column;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}
}
