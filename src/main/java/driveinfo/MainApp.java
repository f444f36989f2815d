package driveinfo;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import javax.swing.UIManager;

//This class is using as the entrance of Test_Utility
public class MainApp 
{	
	/**
	 * The text must be loaded before LoginFrame reads the "ok", "cancel" and "IPAddress" keys.
	 */
	static Properties textProperty = new Properties();
	static BufferedWriter ipWriter;
	static BufferedReader ipReader;  
	
	//selfTest is using to show the error information of the source code for debug, you have to set this parameter equal to "true"
	static final boolean selfTest = false;	
	
	//Debug is using to record the time of the process which needs long time,if you want to see the times, set it to true
	static final boolean Debug = false;
	
	static boolean supportChannelStatistic = false;	
	static boolean printChannelStatistic = false;
	
	static boolean isCommandLineMode = false;
	
	public MainApp(String ip, String filePath, int recordDuration, int averageRecordTime)
	{
		try
		{
			// If the resource is missing, getResourceAsStream returns null. Properties.load then
			// throws NullPointerException, which this IOException catch does not handle.
			textProperty.load(MainApp.class.getResourceAsStream("property/text.properties"));
		} 
		catch (IOException e)
		{
		
		}
		
    	Login.start(ip , filePath , recordDuration, averageRecordTime);
	}
	
	public MainApp(String ip, int uid, int device_id)
	{
		try
		{
			textProperty.load(MainApp.class.getResourceAsStream("property/text.properties"));
		} 
		catch (IOException e)
		{
		
		}
				
		LoginFrame.start(ip , uid , device_id);
	}
	
	/*	There are three ways to lanch the Test_Utility:
	 * -	one argument - enter the RAID Ip and then connection button. After connecting to the RAID, show list of test
	 * -	four arguments - enter the RAID Ip, record file path, record duration and average record time in command line.
	 *						(Ex. Test_Utility 203.0.113.10 record.log -1 5)
	 * - 	otherwise - enter the RAID Ip, uid, and device id information, then it display list of test.
	 *						(Ex. Test_Utility 203.0.113.10 65535 16656)
	 **/
	public static void main(String[] arg)
	{		
		// The UIManager defaults are set before any component exists, so every combo box and menu
		// item picks them up.
		UIManager.put("ComboBox.font", new Font("Arial",Font.PLAIN, 12));	
		UIManager.put("MenuItem.selectionBackground",Color.blue);
        UIManager.put("MenuItem.selectionForeground",Color.white);
        
        // The address history in the working directory: each start appends its address to
        // ipWriter, and each login window reads the file again through ipReader.
        try
        {
        	ipWriter = new BufferedWriter(new FileWriter("ipHistory.txt", true));
        	ipReader = new BufferedReader(new FileReader("ipHistory.txt"));
        }
        catch (IOException e)
        {
        	
        }
        
        // One argument starts the GUI login and four start command-line recording. Any other count
        // reads arg[1] and arg[2], so zero or two arguments throw.
        if(arg.length == 1)
        {
        	new MainApp(arg[0] , -1 , -1);
        }
        else if(arg.length == 4)
        {
        	isCommandLineMode = true;
        	new MainApp(arg[0] , arg[1] , Integer.parseInt(arg[2]) , Integer.parseInt(arg[3]));
        	// The shutdown hook is registered only in command-line mode.
        	Runtime.getRuntime().addShutdownHook(new RunWhenShuttingDown());
        }
        else
        {
        	new MainApp(arg[0],Integer.parseInt(arg[1]), Integer.parseInt(arg[2]));
        }
    }
}
