package com.cymevel.eclipse.joe.util;

import com.iscobol.plugins.editor.util.PluginUtilities;
import com.iscobol.plugins.editor.util.editorinputs.LocalFileStorageEditorInput;
import com.cymevel.eclipse.joe.editors.JoeEditor;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.sourcelookup.containers.LocalFileStorage;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public class Utilities {

    /**
     * Loads classes from the isCOBOL library URLs. If building that list throws, this class's own
     * loader is used instead.
     */
    private static final ClassLoader defaultClassLoader;
    static {
        ClassLoader cl;
        try {
            List<URL> urls = new ArrayList<URL>();
            urls.addAll(PluginUtilities.getIscobolLibraryURLs(null));
            // No parent is given, so the system class loader is the parent.
            cl = new URLClassLoader(urls.toArray(new URL[urls.size()]));
        } catch (Exception e) {
            cl = Utilities.class.getClassLoader();
        }
        defaultClassLoader = cl;
    }

    /**
     * Loads and initializes the class <code>className</code> using the
     * default class loader.
     */
    public static Class loadClass(String className) throws ClassNotFoundException {
        // Passing true runs the class's static initializers on load.
        return Class.forName(className, true, defaultClassLoader);
    }

    /**
     * Builds a classpath of the plugin's bin directory followed by every .jar in its lib
     * directory, joined by File.pathSeparator. On Unix that gives, e.g.,
     * "/p/bin:/p/lib/a.jar:/p/lib/b.jar". The result is empty if the plugin location is unknown.
     * If lib is missing, listFiles returns null and the exception is swallowed, leaving only the
     * bin entry.
     */
    public static String getLibraryPath() {
        StringBuilder libPath = new StringBuilder();
        try {
            String pluginLocation = PluginUtilities.getPluginInstallLocation("com.cymevel.eclipse.joe");
            if (pluginLocation == null)
                return libPath.toString();
            File pluginDir = new File(pluginLocation);
            libPath.append(pluginDir.getAbsolutePath()).append("/bin");
            File libDir = new File(pluginDir.getAbsolutePath() + "/lib");
            for (File jar : libDir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jar");
                }
            })) {
                libPath.append(File.pathSeparator).append(jar.getAbsolutePath());
            }
        } catch (Exception e) {
            // ignore
        }
        return libPath.toString();
    }

    /**
     * Returns the Joe editor that edits the joe file referred by the passed
     * path. If there is no Joe editor associated then create it, if possible.
     * 
     * @param open
     *            indicate whether the editor should be opened if not already
     *            associated
     */
    public static JoeEditor getJoeEditorForPath(String path, boolean open) {
        File joeScript = new File(path);
        // A path inside the workspace gets a FileEditorInput. Any other path is wrapped as local
        // file storage.
        IFile file = PluginUtilities.getFileForLocation(path);
        IEditorInput editorInput;
        if (file != null)
            editorInput = new FileEditorInput(file);
        else
            editorInput = new LocalFileStorageEditorInput(new LocalFileStorage(joeScript));
        return getJoeEditorForInput(editorInput, open);
    }

    /**
     * Returns the Joe editor that edits the joe file referred by the passed
     * input. If there is no Joe editor associated then create it, if possible.
     * 
     * The method must work even if called by a non-UI thread.
     * 
     * @param open
     *            indicate whether the editor should be opened if not already
     *            associated
     */
    public static JoeEditor getJoeEditorForInput(final IEditorInput input, final boolean open) {
        if (input == null)
            return null;
        // Single-element array so the UI-thread runnable can hand its result back to this final
        // local.
        final JoeEditor[] result = new JoeEditor[1];
        // syncExec runs on the UI thread and blocks the caller until done, so result[0] is set
        // before the return. This lets non-UI threads call the method.
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                try {
                    IWorkbenchPage workbenchPage = PlatformUI.getWorkbench()
                            .getActiveWorkbenchWindow().getActivePage();
                    IEditorPart editor = workbenchPage.findEditor(input);
                    if (editor instanceof JoeEditor) {
                        result[0] = (JoeEditor) editor;
                    } else if (open) {
                        // MATCH_ID | MATCH_INPUT reuses an open editor with this id and input
                        // instead of opening a second one.
                        editor = workbenchPage.openEditor(input, "com.cymevel.eclipse.joe.joeEditor", true,
                                IWorkbenchPage.MATCH_ID | IWorkbenchPage.MATCH_INPUT);
                        if (editor instanceof JoeEditor)
                            result[0] = (JoeEditor) editor;
                    }
                } catch (Exception e) {
                }
            }
        });
        // Null when no Joe editor was found or opened, including when any workbench call threw.
        return result[0];
    }

}
