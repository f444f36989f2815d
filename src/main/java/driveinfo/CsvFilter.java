package driveinfo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

//filter for accepting csv file when open
class CsvFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		// Folders are shown so the chooser can enter them; files need the ".csv" extension in any
		// case, so "a.CSV" is accepted and "mycsv" is not.
		if(f.isDirectory() || f.getName().toLowerCase().endsWith(".csv")) {
			return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return "csv"; 
	}
}
