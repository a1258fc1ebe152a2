/*
 * Stand-in for the Joe runtime, which no registry serves. It runs no Joe language: it prints the
 * arguments and the working directory it got, then each statement line of the script, skipping
 * "#" directive lines, "*>" line comments and "/* ... *\/" blocks. An unterminated string or block
 * comment throws JOEException at its 1-based line and column.
 */
package com.veryant.joe;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class Interpreter {

	public void run(File script, String[] args) throws IOException, JOEException {
		System.out.println("arguments: " + Arrays.toString(args));
		System.out.println("working directory: " + new File("").getAbsolutePath());
		List<String> lines = Files.readAllLines(script.toPath());
		int commentLine = 0, commentColumn = 0;
		boolean inComment = false;
		for (int n = 0; n < lines.size(); n++) {
			String line = lines.get(n);
			if (!inComment && line.startsWith("#"))
				continue;
			StringBuilder statement = new StringBuilder();
			for (int i = 0; i < line.length(); i++) {
				if (inComment) {
					if (line.startsWith("*/", i)) {
						inComment = false;
						i++;
					}
				} else if (line.startsWith("/*", i)) {
					inComment = true;
					commentLine = n + 1;
					commentColumn = i + 1;
					i++;
				} else if (line.startsWith("*>", i)) {
					break;
				} else if (line.charAt(i) == '"') {
					int end = line.indexOf('"', i + 1);
					if (end < 0)
						throw new JOEException("unterminated string", n + 1, i + 1);
					statement.append(line, i, end + 1);
					i = end;
				} else {
					statement.append(line.charAt(i));
				}
			}
			if (statement.toString().trim().length() > 0)
				System.out.println(statement.toString().trim());
		}
		if (inComment)
			throw new JOEException("unterminated comment", commentLine, commentColumn);
	}
}
