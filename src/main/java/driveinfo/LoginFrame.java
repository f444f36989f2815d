/*
 * Shows a login window with a combo box of past RAID addresses read from ipHistory.txt, plus OK
 * and Cancel buttons. OK closes the window and calls start with both ids set to -1. That path
 * records the address, asks an Agent for the device on a background thread, then builds the main
 * frame on the Swing event thread. Any other pair of ids skips the lookup and builds the main
 * frame directly on the calling thread. raidIp is static state that start sets and
 * InitMainFrameClass later reads.
 */
package driveinfo;

import soldaLix.Debug_utility;

import jalterix.Agent;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

//This class is used to display the Login Window
public class LoginFrame extends JFrame
{
	JPanel northPanel = new JPanel();
	JPanel southPanel = new JPanel();
	JButton okBut = new JButton();
	JButton cancelBut = new JButton();
	JLabel ipLabel = new JLabel();
	JComboBox ipComboBox = new JComboBox();

	static String raidIp;

	ActionListener okAction = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			dispose();
			// The editor's text is used, so an address that was typed but not confirmed with Enter
			// still counts.
			start(ipComboBox.getEditor().getItem().toString(), -1, -1);
		}
	};

	ActionListener cancelAction = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			dispose();
		}
	};

	public void initIpComboBox()
	{
		String str = null;
		try
		{
			// Every line of the history file becomes an entry. A read error stops filling
			// silently.
			MainApp.ipReader = new BufferedReader(new FileReader("ipHistory.txt"));
			while((str = MainApp.ipReader.readLine()) != null)
			{
				ipComboBox.addItem(str);				
			}
			MainApp.ipReader.close();
		}
		catch(Exception re)
		{
			
		}
		ipComboBox.setEditable(true);
		ipComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				JComboBox comboBox = (JComboBox) evt.getSource();
				// Tracks the selected entry in raidIp; start overwrites it anyway with the address
				// it is given.
				raidIp = comboBox.getSelectedItem().toString();
			}
		});
	}

	public LoginFrame()
	{		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		initIpComboBox();
		setComponentText();
		southPanel.add(okBut);
		southPanel.add(cancelBut);
		northPanel.add(ipLabel);
		northPanel.add(ipComboBox);		
		add("North", northPanel);
		add("South", southPanel);
		okBut.addActionListener(okAction);
		cancelBut.addActionListener(cancelAction);

		setLocation(screenSize.width / 3, screenSize.height / 3);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// A JFrame's default close only hides it; the program exits here only when
				// MainFrame.count is zero.
				if(MainFrame.count == 0)
				{
					System.exit(0);
				}
			}
		});
		pack();
		setVisible(true);
	}

	private void setComponentText()
	{
		okBut.setText("  " + MainApp.textProperty.getProperty("ok") + " ");
		cancelBut.setText("  " + MainApp.textProperty.getProperty("cancel") + "  ");
		ipLabel.setText(MainApp.textProperty.getProperty("IPAddress"));
	}

	public static class InitMainFrameClass implements Runnable
	{
		int uid;
		int device_id;
	
		public InitMainFrameClass(int uid , int device_id)
		{
			Debug_utility.println("uid:" + uid + " device id:" + device_id);
			this.uid = uid;
			this.device_id = device_id;
		}
		
		public void run()
		{
			MainFrame.initMainFrame(LoginFrame.raidIp , uid , device_id);
		}
	}
	
	public static void start(String ip, int uid, int device_id)
	{
		raidIp = ip;	//store current raid ip address
		// Both ids at -1 means the device must be looked up; any other pair is used as known ids.
		if (uid == -1 && device_id == -1)  //here is checking lauching type is 1 or 2
		{
			new Thread(new Runnable()
			{			
				@Override
				public void run() 
				{
					//Here is constructing that the process containing the method of connection
					int id[] = new int[2];
					try
					{
						// The address is written and flushed; the writer stays open for later
						// starts, and each login window opens its own reader.
						MainApp.ipWriter.write(raidIp + "\n");
						MainApp.ipWriter.flush();
						MainApp.ipReader.close();
					}
					catch(Exception ex)
					{

					}
					LoginFrame.connect(id);
					// If the lookup failed or found zero or several devices, id is still {0, 0},
					// and those values are passed on.
					InitMainFrameClass imfc = new InitMainFrameClass(id[0]  , id[1]);
					// The main frame is built through invokeLater, so its Swing components are
					// created on the event thread rather than on this worker.
					SwingUtilities.invokeLater(imfc);
				}
			}).start();
		}
		else
		{
			MainFrame.initMainFrame(ip, uid, device_id);
		}

	}

	public static void connect(int id[])
	{
		Agent a = null;
		
		try
		{
			a = new Agent(raidIp, 58632, (byte) 4,false);
			try
			{		
				// A failed login is only printed; the device list is still requested.
				a.login();
			}
			catch(Exception e1)
			{
				System.out.println("login error");				
			}
			a.getAllComm();
			// The list is read: the agent is logged out and closed however many devices it holds.
			a.logout();
			a.close();
			// The exception thrown when there are no devices is caught below, so the caller sees
			// id unchanged; more than one device also leaves id unchanged.
			if(a.devices.size() < 1)
			{
				throw new Exception("cannot find device!!");
			}
			else if(a.devices.size() == 1)
			{
				id[0] = a.devices.get(0).uid;
				id[1] = a.devices.get(0).deviceID;
				if( id[0] == 0 )
				{
					System.out.println("uid=0");
				}
				
			}			
		}
		catch(Exception devicesException)
		{
	
		}
	}
}
