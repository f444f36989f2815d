/*
 * Opens a file chooser in the canonical form of a path and sets its filter; if resolving the path
 * fails, the directory is left unchanged but the filter is still set.
 */
package soldaLix;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class IO_utility {

	public static void initFileChooser(JFileChooser fileChooser, String path, FileFilter fileFilter){
		try {
			File logDir = new File(path);
			fileChooser.setCurrentDirectory(logDir.getCanonicalFile());
		} catch (IOException ex) {
			System.out.println("IOException");
		}
		fileChooser.setFileFilter(fileFilter);
	}
}
