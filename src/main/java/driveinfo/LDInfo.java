/*
 * Loads the logical drives of the main frame's device and prints each one's RAID level, iterating
 * a synchronized wrapper around the data manager's type-12 object list.
 */
package driveinfo;

import jalterix.data.LogicalDrive;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

//The LDInfo class is used to create objects according to logical drives in the RAID
public class LDInfo
{		
	List ldList;
	List diskList;
	LogicalDrive ld;
	long usedSize;
	
	public void initLD(MainFrame mainFrame)
	{
		try
		{
			// A failed initialisation is only printed; the list is still read afterwards.
			mainFrame.getRaidDevice().initAllLogicalDrives();
		}
		catch(Exception e)
		{
			System.out.println("initAllLogicalDrives exception");
		}	
		System.out.println("eioLD2 "+mainFrame.getRaidDevice().dataManager.getEIObjects(12));
		ldList = Collections.synchronizedList(mainFrame.getRaidDevice().dataManager.getEIObjects(12));
		
		for(Iterator i = ldList.iterator();i.hasNext();)
		{
			ld =  (LogicalDrive)i.next();
			System.out.println(ld.getRaidLevel());
		}	
	}
}
