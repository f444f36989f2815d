/*
 * Builds and runs the main monitoring window for one RAID device. initMainFrame drives the setup:
 * the constructor prepares the file chooser, menus and window size, then the device is connected,
 * its spec version checked and its data read by initRaid. After that the drive list panel,
 * statistics panel and dialogs are built, the frame is shown, the statistics detect timer starts
 * and help is bound. Menu actions open a log file, open another login window, rescan the device
 * through reConfigure and reInitGUI, or show device and version details. loadCustomIni loads a
 * properties file and falls back to a bundled default.
 */
package driveinfo;

import soldaLix.IO_utility;

import jalterix.Device;

import helpUtil.IftHelp;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import tool.UnicodeProperties;

public class MainFrame extends JFrame {
    LogInfo logInfo = new LogInfo();
    DriveStatisticsPanel driveStatisticsPanel;
    LDInfoPanel ldInfoPanel;
    DriveListPanel driveListPanel;
    /**
     * Read once at construction; the constructor sizes the frame to it before maximizing, so the
     * window keeps a full-screen size when it is restored.
     */
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    JMenuBar menuBar = new JMenuBar();
    /**
     * These labels are looked up while the instance fields are initialised, so
     * MainApp.textProperty must already be loaded before any MainFrame is constructed.
     */
    JMenu fileMenu = new JMenu(MainApp.textProperty.getProperty("File"));
    JMenuItem openLogMenuItem = new JMenuItem(MainApp.textProperty.getProperty("openLog"));
    JMenuItem connectItem = new JMenuItem(MainApp.textProperty.getProperty("connectToRAID"));
    JMenu functionMenu = new JMenu(MainApp.textProperty.getProperty("operation"));
    JMenuItem rescanMenuItem = new JMenuItem(MainApp.textProperty.getProperty("rescan"));
    JMenu infoMenu = new JMenu(MainApp.textProperty.getProperty("help"));
    JMenuItem raidInfoMenuItem = new JMenuItem(MainApp.textProperty.getProperty("raidInfo"));
    JMenuItem versionMenuItem = new JMenuItem(MainApp.textProperty.getProperty("about"));
    JMenuItem helpTopicMenuItem = new JMenuItem(MainApp.textProperty.getProperty("helpTopic"));
    /**
     * Stays null until initMainFrame assigns it; initMainFrame and reConfigure cast it to
     * RaidDevice to call initRaid.
     */
    Device raidDevice;
    String passWd = "";
    String codeBase = "";
    boolean useSSL = false;
    JFileChooser fileChooser = new JFileChooser();
    BigStatisticsDialog bigStatisticsDialog;
    Map<Integer, Chart> chart;
    JPanel contentPanel;
    ConfigureRecordDialog configureRecordDialog;
    /**
     * Shown in the window title and in the RAID info dialog.
     */
    String ipAddress;
    IftHelp helpObj = new IftHelp();
    UnicodeProperties customHelp = new UnicodeProperties();
    UnicodeProperties defaultHelp = new UnicodeProperties();

    // Number of main frames created so far
    static int count = 0;

    /**
     * Swaps in a fresh statistics panel and statistics dialog. The old panel's detect timer stops
     * and the new one's starts, so one runs. The old dialog is disposed before
     * it is replaced, and the frame is repainted and validated after its children change.
     */
    public void reInitGUI() {
        driveStatisticsPanel.detectTimer.stop();
        remove(driveStatisticsPanel);
        DriveStatisticsPanel.initDriveStatisticsPanel(this);
        driveStatisticsPanel.detectTimer.start();
        bigStatisticsDialog.dispose();
        bigStatisticsDialog = new BigStatisticsDialog(this, PanelType.NOT_LOG, null);
        // Children have changed, so the frame is repainted and then validated to lay out the new
        // panel.
        repaint();
        validate();
    }

    /**
     * Rescans the device: the timer is paused, device data is read again, and the drive list panel
     * is rebuilt with four user choices carried over (averaging, watch period, latency and rate
     * boxes). reInitGUI then swaps the statistics panel and restarts its timer; on any exception
     * the current panel's timer is restarted instead.
     */
    public void reConfigure() {
        System.out.println("reConfigure");
        try {
            // Stop the detect timer so no tick runs while the device data and panels are being
            // rebuilt; reInitGUI starts the new panel's timer.
            driveStatisticsPanel.detectTimer.stop();

            // reconfigure
            ((RaidDevice) raidDevice).initRaid();

            // Save the old setting of primary panel
            int averageComboIndex = driveListPanel.averageComboBox.getSelectedIndex();
            int watchPeriodComboIndex = driveListPanel.watchPeriodComboBox.getSelectedIndex();
            boolean latencySelect = driveListPanel.readWriteColorPanel.latencyCheckBox.isSelected();
            boolean rateSelect = driveListPanel.readWriteColorPanel.rateCheckBox.isSelected();

            // The old list panel is taken off the frame before a new one is made, so both are
            // never on screen together.
            remove(driveListPanel);
            DriveListPanel.initDriveListPanel(this);

            // Reset the setting of primary panel
            driveListPanel.averageComboBox.setSelectedIndex(averageComboIndex);
            driveListPanel.watchPeriodComboBox.setSelectedIndex(watchPeriodComboIndex);
            driveListPanel.readWriteColorPanel.latencyCheckBox.setSelected(latencySelect);
            driveListPanel.readWriteColorPanel.rateCheckBox.setSelected(rateSelect);

            // Must run last: it replaces the statistics panel and dialog, and it is what starts
            // the detect timer again.
            reInitGUI();
        } catch (Exception e) {
            // after a failed rescan monitoring goes on
            driveStatisticsPanel.detectTimer.start();
        }
    }

    public void showRaidInfo() {
        JOptionPane.showMessageDialog(this, MainApp.textProperty.getProperty("IPAddress") + ": " + ipAddress + "\n" + MainApp.textProperty.getProperty("modelName") + ": " + raidDevice.getModelName());
    }
    
    /**
     * Loads filename into customObj, then loads a bundled resource into defaultObj:
     * defaultconfig.ini for type "text", a resource with the same name otherwise. Any failure goes
     * to the fallback, which copies the bundled resource to disk and loads that copy into
     * defaultObj. If the fallback also fails, the process exits with status -1.
     */
    void loadCustomIni (UnicodeProperties customObj, UnicodeProperties defaultObj,
            String filename, final String type, final String charset) {

        String orgFile;
        try {
            // The default resource name starts as the user file name and is replaced only for the
            // "text" type.
            orgFile = filename;
            customObj.clear ();
            
            FileInputStream customFile = new FileInputStream (filename);
            if (charset != null) {
                customObj.load (customFile, charset);
            }
            else {
                customObj.load (customFile);
            }
            customFile.close ();
            
            if (type.equals ("text")) {
                try {
                	orgFile = "defaultconfig.ini";                    
                } catch (NumberFormatException e) {
                    System.err.println ("Default custom file language code error!  Please check "+filename);
                    System.exit (-2);
                }
            }

            defaultObj.clear ();
            if (charset != null) {
            	// A relative name passed to getResourceAsStream is resolved against the driveinfo
            	// package, so the default files live beside this class.
            	defaultObj.load (MainFrame.class.getResourceAsStream (orgFile), charset);
            }
            else {
            	defaultObj.load (MainFrame.class.getResourceAsStream (orgFile));
            }

        } catch (Exception e) {
            // Reached on any failure above, whether the user file or the bundled default could not
            // be read.
            if (type.equals ("text")) {
            	System.out.println(filename + " not found, using default setting");
            	filename = "defaultconfig.ini";
            } else {
            	System.out.println(filename + " not found, using default online-help");
            }

            try { // filename is resource name
                // For "text" this reads defaultconfig.ini; otherwise it reads the resource named
                // by the original filename.
                InputStream in = MainFrame.class.getResourceAsStream (filename);

                byte b[] = new byte[in.available()];
                in.read(b);
                in.close();

                // Example: a missing "myconf.ini" of type "text" leads to the bundled
                // defaultconfig.ini being written as userconfig.ini in the working directory, and
                // that copy is then loaded.
                if (type.equals("text"))
                	 filename = "userconfig.ini";

               
                FileOutputStream file = new FileOutputStream(filename);
                file.write(b);
                file.flush();
                file.close();

                FileInputStream newfile = new FileInputStream(filename);
                defaultObj.clear ();
                if (charset != null) {
                	defaultObj.load (newfile, charset);
                }
                else {
                	defaultObj.load (newfile);
                }

                customObj.clear();
                customObj = defaultObj;

                newfile.close();
            } catch (Exception e1) {
                System.err.println ("Default "+filename+" not found!");
                System.exit (-1);
            }
        }
    }
    
    /**
     * initial help
     * @return always true
     */
    boolean initHelp() {
      	String helpsetURL = null;
      	String langCode = "en";		// for English

        // Gives "helpDiskP/en/contents" where the separator is '/', built with the platform
        // separator elsewhere.
        helpsetURL = "helpDiskP"+File.separatorChar+langCode+File.separatorChar+"contents";
       
        System.out.println(new File(".").getAbsolutePath()+ "help " +helpsetURL);
        // A negative result means the help set could not be loaded; help stays unbound, but the
        // frame keeps working.
        if ( helpObj.setWorkingHS (helpsetURL, "helpStrMgr", langCode, "") < 0) {
            System.err.println ("Initial Help failed: file helpStrMgr");
        } else {
            System.out.println("helpobj " + helpObj.getHelpSet());
            helpObj.getHelpSet().setTitle("Disk Performance Monitor Help");
            // The root pane's help key and the help topic menu item both open the "Help_contents"
            // entry; this is the only wiring that menu item gets.
            helpObj.getHelpBroker().enableHelpKey (this.getRootPane(), "Help_contents", null);
            helpObj.getHelpBroker().enableHelpOnButton (helpTopicMenuItem, "Help_contents", null);
        }
        		

        return true;
    }

    /**
     * Static entry point that builds, connects and shows one frame; it ends the whole process on
     * connection failure or an unsupported spec version.
     */
    public static void initMainFrame(String ip, int uid, int deviceId) {
        MainFrame mainFrame = new MainFrame();

        count++;
        boolean useSSL = false;

        mainFrame.ipAddress = ip;
        // A device is created only when uid or deviceId is nonzero.
        if (uid != 0 || deviceId != 0) {
            try {
                mainFrame.raidDevice = new RaidDevice(mainFrame, ip, 58632, uid, deviceId, (byte) 4, useSSL);

                // The spec version string is read as a number; for example "3.15" is below 3.16,
                // so disk recording is turned off and the application exits.
                if (Float.parseFloat(mainFrame.raidDevice.getEISpecVersion()) < 3.16) {
                    Record.canRecordDisk = false;
                    JOptionPane.showMessageDialog(null, "The firmware revision does not support Disk Performance Monitor. Please update firmware");
                    System.exit(0);
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, "the network connection error");
                System.out.println("the network connection error");
                System.exit(0);
            }
        }

        try {
            ((RaidDevice) mainFrame.raidDevice).initRaid();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "the network connection error");
            System.out.println("the network connection error");

            System.exit(0);
        }

        // The list panel must exist before the statistics panel, because statistics detection
        // reads the frame's driveListPanel drive map.
        DriveListPanel.initDriveListPanel(mainFrame);
        DriveStatisticsPanel.initDriveStatisticsPanel(mainFrame);
        mainFrame.bigStatisticsDialog = new BigStatisticsDialog(mainFrame, PanelType.NOT_LOG, null);
        mainFrame.configureRecordDialog = new ConfigureRecordDialog(mainFrame);

        mainFrame.setVisible(true);
        // Periodic detection starts only after the frame and all panels exist.
        mainFrame.driveStatisticsPanel.detectTimer.start();
        mainFrame.setTitle(MainApp.textProperty.getProperty("title") + "     " + mainFrame.raidDevice.getModelName() + " " + MainApp.textProperty.getProperty("raid") + " (" + mainFrame.ipAddress + " )");
        // Runs last, since it binds help to the root pane and to helpTopicMenuItem, which exist by
        // now.
        mainFrame.initHelp();
    }

    /**
     * Called from the constructor; it builds the File, operation and help menus, all in plain
     * Arial 12, and wires every item except help topic, which initHelp binds.
     */
    public void initMenu() {
        openLogMenuItem.setFont(new Font("Arial", Font.PLAIN, 12));
        fileMenu.add(openLogMenuItem);
        connectItem.setFont(new Font("Arial", Font.PLAIN, 12));
        fileMenu.add(connectItem);
        fileMenu.setFont(new Font("Arial", Font.PLAIN, 12));
        menuBar.add(fileMenu);
        functionMenu.setFont(new Font("Arial", Font.PLAIN, 12));
        menuBar.add(functionMenu);
        rescanMenuItem.setFont(new Font("Arial", Font.PLAIN, 12));
        functionMenu.add(rescanMenuItem);
        infoMenu.setFont(new Font("Arial", Font.PLAIN, 12));
        menuBar.add(infoMenu);
        versionMenuItem.setFont(new Font("Arial", Font.PLAIN, 12));
        infoMenu.add(versionMenuItem);
        helpTopicMenuItem.setFont(new Font("Arial", Font.PLAIN, 12));
        infoMenu.add(helpTopicMenuItem);
        raidInfoMenuItem.setFont(new Font("Arial", Font.PLAIN, 12));
        infoMenu.add(raidInfoMenuItem);
        setJMenuBar(menuBar);


        openLogMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Nothing happens unless a file is approved; each opened log uses its own new
                // LogInfo, not the frame's logInfo field.
                if (fileChooser.showOpenDialog(MainFrame.this) == JFileChooser.APPROVE_OPTION) {
                    LogInfo logInfo = new LogInfo ();
                    logInfo.openLog(MainFrame.this, fileChooser);
                }

            }
        });

        connectItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Opens another login window; this frame stays open alongside it.
                new LoginFrame();
            }
        });

        rescanMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Runs on the Swing event thread, so the window does not respond while the device
                // is being read again.
                reConfigure();
            }
        });

        raidInfoMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                showRaidInfo();
            }
        });

        versionMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                showVersion();
            }
        });
    }

    public void showVersion() {
        JOptionPane.showMessageDialog(this, MainApp.textProperty.getProperty("diskWatchVersion") + " " + MainApp.textProperty.getProperty("versionNum"));
    }

    public MainFrame() {
        // initilize the file chooser
        IO_utility.initFileChooser(fileChooser, ".", new LogFilter());
        initMenu();
        setSize(screenSize);
        // The icon is loaded from the pic folder next to this class in the driveinfo package.
        setIconImage(new ImageIcon(MainFrame.class.getResource("pic/s_Disk-performance.gif")).getImage());
        setExtendedState(JFrame.MAXIMIZED_BOTH);
        // Closing any frame ends the JVM, including every other frame opened through the connect
        // item.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Returns null until initMainFrame has connected a device.
     */
    public Device getRaidDevice() {
        return raidDevice;
    }
}
