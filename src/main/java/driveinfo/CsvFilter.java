package driveinfo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

//filter for accepting csv file when open
class CsvFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		// The match is case-sensitive and needs no dot, so "a.CSV" is rejected and "mycsv" is
		// accepted, and folders count only when their names end in csv too.
		if(f.getName().endsWith("csv")) {
			return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return "csv"; 
	}
}
