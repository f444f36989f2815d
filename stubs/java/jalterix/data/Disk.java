// Stand-in for the controller library's jalterix.data.Disk: one drive as the controller lists it.
package jalterix.data;

public class Disk {
	int slot;
	int channel;
	int scsiId;
	int logicalDriveId;
	int status;

	public Disk(int slot, int channel, int scsiId, int logicalDriveId, int status) {
		this.slot = slot;
		this.channel = channel;
		this.scsiId = scsiId;
		this.logicalDriveId = logicalDriveId;
		this.status = status;
	}

	public int getSlotNumber() {
		return slot;
	}

	public int getPhysicalChannelNumber() {
		return channel;
	}

	public int getScsiID() {
		return scsiId;
	}

	public int getLogicalDriveID() {
		return logicalDriveId;
	}

	public int getDriveStatus() {
		return status;
	}
}
