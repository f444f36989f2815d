package driveinfo;

import jalterix.Agent;

import java.io.PrintStream;
import java.util.Date;
import java.util.Timer;

//This class is used to connect to the RAID through the ip address of the RAID
public class Login
{
	static String raidIp;
	static char isShow = 1;
	static String filePath = "";
	/**
	 * The worker thread and both timers read these statics after start sets them.
	 */
	static int recordDuration = -1;
	static int averageRecordTime = 10;
	
	public static void start(String ip, String filePath, int recordDuration, int averageRecordTime)
	{
		raidIp = ip;
		isShow = 0;
		Login.filePath = filePath;
		Login.recordDuration = recordDuration;
		Login.averageRecordTime = averageRecordTime;
		
		new Thread(new Runnable()
		{
			public void run()
			{
				int id[] = new int[2];
				
				try
				{
					// The address is saved and flushed; the writer stays open for later starts.
					MainApp.ipWriter.write(raidIp + "\n");
					MainApp.ipWriter.flush();
					MainApp.ipReader.close();
				}
				catch(Exception e2)
				{
					
				}
				
				// If connect finds no single device, id stays {0,0}.
				Login.connect(id);
				
				IftDiskInfo diskInfo = new IftDiskInfo(raidIp , id[0] , id[1]);
				diskInfo.initDisk();		
				
				Timer performanceTestTimer = new Timer();
				Date startTime = new Date();	
			
				// Detection runs every 1000 ms. Averaging runs every averageRecordTime seconds, so
				// 10 gives 10000 ms. Both start immediately.
				performanceTestTimer.schedule(new DetectTimer(Login.averageRecordTime, Login.recordDuration, diskInfo, Login.filePath) , startTime , 1000);
				
				Timer averageRecordUpdate = new Timer();
				averageRecordUpdate.schedule(new AverageRecordTimer(Login.averageRecordTime, Login.recordDuration, diskInfo, Login.filePath), startTime, Login.averageRecordTime * 1000);
			}
		}).start();				
	}
	
	/*
	 *This method is connect the RAID through the ip address of the RAID.
	 *Stores the uid and deviceID of the RAID in id.
	 **/
	public static void connect(int id[])
	{		
		Agent a = null;
		
		try
		{
			PrintStream systemOutput = System.out;			
			// Closing System.err and routing System.out into it discards library output during
			// login. The original stream is restored afterwards.
			System.err.close();
			//This part is for avoid the error message of the "jalterix" output
			System.setOut(System.err);
			
			try
			{
				a = new Agent(raidIp, 58632, (byte)4,false);
			}
			catch(Exception e3)
			{
				System.out.println("login error");
			}		
			try 
			{
				a.login();
			}
			catch (Exception e1) 
			{
				System.setOut(systemOutput);
				System.out.println("login error");
				// A failed login ends the whole program.
				System.exit(0);
			}
			
			a.getAllComm();
			System.setOut(systemOutput);
			// The list is read: the agent is logged out and closed however many devices it holds.
			a.logout();
			a.close();
			
			// With zero devices the exception is swallowed. With more than one device, id is
			// untouched.
			if(a.devices.size()<1)
				throw new Exception("cannot find device!!");
			else if(a.devices.size() == 1)
			{					
				id[0] = a.devices.get(0).uid;
				id[1]= a.devices.get(0).deviceID;
			}
		}
		catch(Exception devicesException)
		{
			
		}	
	}	
}
