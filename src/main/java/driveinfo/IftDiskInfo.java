package driveinfo;

import jalterix.Device;
import jalterix.data.Disk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

//This class is using for initiate the Disks in the RAID
public class IftDiskInfo 
{
	static Device raidDevice;
	static Map<Integer,DriveInfo> diskInfoMap = new TreeMap<Integer,DriveInfo>();
	int slotAmount;
	final int updateTime = 1;
	int channelAmount = 0;
	/**
	 * Only the first channelAmount entries hold channels, and -1 marks a free entry. More than 200
	 * distinct channels would overflow this array in initDisk.
	 */
	int[] channels = new int[200];	
	
	public IftDiskInfo(String ip,int uid,int device_id)
	{
		boolean isSSL = false;
		for(int i = 0;i < 200;i ++)
		{
			channels[i] = -1;
		}		
		try
		{
			slotAmount = 0;			
			// This uses the same port and protocol byte as Login.connect.
			raidDevice = new RaidDevice(null, ip,58632,uid,device_id,(byte)4,isSSL);
			if(raidDevice != null)
			{
				// The spec version is parsed as a float. A version that is not numeric throws
				// here, and the catch below ends the program, as a failed connection does.
				if(Float.parseFloat(raidDevice.getEISpecVersion()) < 3.16)
				{
					Record.canRecordDisk = false;
					System.out.println("The firmware revision does not support Disk Performance Monitor. Only Record host performance");
				}
				((RaidDevice) raidDevice).initRaid();
			}
		}
		catch(Exception e)
		{
			System.out.println("the network connection error");
			System.exit(0);
		}
		
	}
	
	//This method is using for calculating the slot of disk in the raid
	public void calculateSlotNum()
	{
		// Slots are summed as columns times rows over every enclosure. For example, 4x3 and 4x4
		// give 12+16=28. The sum adds onto slotAmount without resetting it.
		int enclosure_num = raidDevice.numOfTab;
		for(int i =0;i < enclosure_num;i ++)
		{
			slotAmount += (raidDevice.numOfCol[i]*raidDevice.numOfRow[i]);
		}
	}
	
	public int isChannelExistInList(int channel)
	{
		// The search covers only the channels filled so far. It returns 1 if the channel is found
		// and 0 if not.
		for(int i = 0;i < channelAmount;i ++)
		{
			if(channels[i] == channel)
				return 1;
		}
		return 0;
	}
	
	//This method is initial the param of IftDiskInfo class
	public void initDisk()
	{
		ArrayList eioDisk = raidDevice.dataManager.getEIObjects(11);
		Iterator it = eioDisk.iterator();		
		Disk disk;
		while(it.hasNext())
		{		
			disk = (Disk)it.next();
			// Only drives whose status is below 63 are recorded.
			if(disk.getDriveStatus() < 63)
			{
				int slot = disk.getSlotNumber();	
				// The map is keyed by slot and is static. A duplicate slot replaces the earlier
				// entry, and all instances share the map.
				diskInfoMap.put(disk.getSlotNumber(), new DriveInfo(disk.getPhysicalChannelNumber()
						,disk.getLogicalDriveID(),slot,disk.getScsiID(),null
						,disk.getDriveStatus(),raidDevice));
				if(isChannelExistInList(disk.getPhysicalChannelNumber()) == 0)
				{
					channels[channelAmount] = disk.getPhysicalChannelNumber();
					channelAmount ++;
				}

			}		
		}
		calculateSlotNum();
	}
}
