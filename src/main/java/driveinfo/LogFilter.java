package driveinfo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

//This class is using to filter the "log" files.
class LogFilter extends FileFilter
 	  {  
 	    public boolean accept(File f)
 	    {
 	      // Folders are shown so the chooser can enter them. Any name ending in "log" matches,
 	      // with or without a dot, and the match is case-sensitive.
 	      return f.isDirectory() || f.getName().endsWith("log");
 	    }
 	    public String getDescription()
 	    {
 	      return "log";
 	    }
 	 }
