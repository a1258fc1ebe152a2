/*
 * Watches the standard output of a JOE launch for JOEException reports and marks each reported
 * spot in the matching editor. When a chunk of output matches, the script path, line and column
 * are pulled out, together with the optional message. A path with no parent folder is resolved
 * against the launch's script directory attribute. The 1-based position is converted to 0-based
 * and given to the editor as an error annotation.
 */
package com.cymevel.eclipse.joe.launch;

import com.cymevel.eclipse.joe.editors.JoeEditor;
import com.cymevel.eclipse.joe.editors.annotations.JoeProblemAnnotation;
import com.cymevel.eclipse.joe.util.Utilities;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IMarker;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.ui.console.IConsole;
import org.eclipse.debug.ui.console.IConsoleLineTracker;
import org.eclipse.jface.text.IRegion;

public class JoeConsoleLineTracker implements IConsoleLineTracker {
	
	private IConsole console;
	
	/**
	 * Groups: 1 path, 2 line, 3 column, 5 optional message that follows a colon.
	 */
	private static final Pattern errPtn = Pattern.compile("com\\.veryant\\.joe\\.JOEException\\sin\\s(.+)\\,\\sline\\s(\\d+)\\,\\scolumn\\s(\\d+)(\\:\\s(.*))?");

	public void init(IConsole console) {
		this.console = console;
		this.console.getProcess().getStreamsProxy().getOutputStreamMonitor().addListener(new IStreamListener() {
			public void streamAppended(String text, IStreamMonitor monitor) {
				Matcher m = errPtn.matcher(text);
				// Only the first report in each appended chunk is handled.
				if (m.find()) {
					String path = m.group(1);
					
					ILaunch launch = JoeConsoleLineTracker.this.console.getProcess().getLaunch();
					String dir = launch.getAttribute(JoeLaunchConfigurationDelegate.JOE_SCRIPT_DIR_ATTR);
					
					// A bare file name is joined to the script directory; paths that already have
					// a folder and empty directories are left alone.
					if (new File(path).getParent() == null
							&& dir != null && dir.length() > 0)
						path = dir + File.separator + path;

					int line = Integer.parseInt(m.group(2)),
						col = Integer.parseInt(m.group(3));
					
					String desc = "";
					// Without a message, the description stays empty.
					if (m.group(5) != null)
						desc = m.group(5);
					
					JoeEditor editor = Utilities.getJoeEditorForPath(path, true);
					// Nothing is marked when no editor is returned for the path.
					if (editor != null)
						editor.putProblemAnnotation(line - 1, col - 1, desc,
							new JoeProblemAnnotation(desc, IMarker.SEVERITY_ERROR));
				}
			}
		});
	}
	
	public void lineAppended(IRegion region) {}

	public void dispose() {}
}
