// Stand-in for the controller library's jalterix.Device: one controller device, read through the controller stand-in's line protocol.
package jalterix;

import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.dataService.SASMediaExtent;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;

import tool.Tool;

public class Device {
	public int uid;
	public int deviceID;
	public int numOfTab;
	public int[] numOfCol;
	public int[] numOfRow;
	public Slot[][][] idMap;
	public DataManager dataManager = new DataManager();
	int[] jbodIds;
	Agent agent;
	String modelName;
	String eiSpecVersion;
	boolean redundant;
	EIObject page00;

	// the channel of a slot, idMap[enclosure][row][column]
	public static class Slot {
		public int chl;

		Slot(int chl) {
			this.chl = chl;
		}
	}

	// a device as Agent.getAllComm lists it, not connected
	Device(int uid, int deviceID) {
		this.uid = uid;
		this.deviceID = deviceID;
	}

	public Device(Component creater, String ip, int port, int uid, int deviceID, byte clientType, boolean ssl)
			throws AgentException, EIException, IOException {
		this(uid, deviceID);
		agent = new Agent(ip, port, clientType, ssl);
		agent.send("OPEN " + uid + " " + deviceID);
		initControllerPagesData();
	}

	// the stand-in reads its description file again on this request
	public void initControllerPagesData() throws AgentException {
		String[] pages = agent.send("PAGES");
		modelName = pages[0];
		eiSpecVersion = pages[1];
		redundant = pages[2].equals("on");
		page00 = new EIObject(HexFormat.of().parseHex(pages[3]), 0, "Page00.def", this);
	}

	// channel, peripheral and logical drive operation data: nothing in the program reads them
	public void initLDOpProperty(boolean all) {
	}

	public void initAllChannels() {
	}

	public void initPeripheralDevice() {
	}

	// enclosures: columns, rows, channel and JBOD id (-1 for none)
	public void initAllSAFTEDevices() throws AgentException {
		String[] enclosures = agent.send("ENCLOSURES");
		numOfTab = enclosures.length;
		numOfCol = new int[numOfTab];
		numOfRow = new int[numOfTab];
		jbodIds = new int[numOfTab];
		idMap = new Slot[numOfTab][][];
		for (int e = 0; e < numOfTab; e++) {
			int[] v = ints(enclosures[e]);
			numOfCol[e] = v[0];
			numOfRow[e] = v[1];
			jbodIds[e] = v[3];
			idMap[e] = new Slot[v[1]][v[0]];
			for (Slot[] row : idMap[e])
				Arrays.fill(row, new Slot(v[2]));
		}
	}

	public void initAllDisks() throws AgentException {
		ArrayList disks = dataManager.getEIObjects(11);
		disks.clear();
		for (String d : agent.send("DISKS")) {
			int[] v = ints(d);
			disks.add(new Disk(v[0], v[1], v[2], v[3], v[4]));
		}
	}

	public void initAllLogicalDrives() throws AgentException {
		ArrayList lds = dataManager.getEIObjects(12);
		lds.clear();
		for (String ld : agent.send("LDS")) {
			int[] v = ints(ld);
			lds.add(new LogicalDrive(v[0], v[1], Arrays.copyOfRange(v, 2, v.length)));
		}
	}

	static int[] ints(String words) {
		return Arrays.stream(words.split(" ")).mapToInt(Integer::parseInt).toArray();
	}

	// slots are numbered from 1 across the enclosures in order
	public int getJbodIdBySlot(int slot) {
		for (int e = 0; e < numOfTab; e++) {
			slot -= numOfCol[e] * numOfRow[e];
			if (slot <= 0)
				return jbodIds[e];
		}
		return -1;
	}

	public String getModelName() {
		return modelName;
	}

	public String getEISpecVersion() {
		return eiSpecVersion;
	}

	public boolean isRedundantEnabled() {
		return redundant;
	}

	public EIObject getPage00() {
		return page00;
	}

	public void setStatistics(boolean on, byte controller) throws AgentException {
		agent.send("STATS 1 " + controller);
	}

	public void getStatistics(int page, int sutr, int printFlag, byte[] targetQualifier, byte[] dataQualifier,
			byte[] data) throws AgentException {
		getStatistics(page, sutr, printFlag, targetQualifier, dataQualifier, data, (byte) 0);
	}

	// fills data with a 0x14-byte header (page, record length, controller, target qualifier) and the record
	public void getStatistics(int page, int sutr, int printFlag, byte[] targetQualifier, byte[] dataQualifier,
			byte[] data, byte controller) throws AgentException {
		byte[] record = HexFormat.of().parseHex(agent.send("STAT " + page + " " + controller + " "
				+ (targetQualifier[4] & 0xFF) + " " + (targetQualifier[5] & 0xFF))[0]);
		byte[] reply = new byte[0x14 + record.length];
		Tool.setValue(reply, page, 0, 4);
		Tool.setValue(reply, record.length, 4, 4);
		Tool.setValue(reply, controller, 8, 4);
		System.arraycopy(targetQualifier, 0, reply, 12, 8);
		System.arraycopy(record, 0, reply, 0x14, record.length);
		System.arraycopy(reply, 0, data, 0, Math.min(reply.length, data.length));
	}

	public void setSAS_Online_Recover_ClearSuspectData(SASMediaExtent extent, int op, int a, int b)
			throws AgentException {
		agent.send("SAS ONLINE " + extent.getMediaExtendIdString() + " " + op + " " + a + " " + b);
	}

	public void deleteSASMediaExtent(SASMediaExtent extent) throws AgentException {
		agent.send("SAS DELETE " + extent.getMediaExtendIdString());
	}
}
