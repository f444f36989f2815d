/*
 * Wraps a raw byte record, parsed by EIObject against definition 301 and "dsSASMediaExtent.def",
 * and exposes its fields as IDs, hex strings, status bits, sizes and allocation counters. When the
 * mount-status extra-info offset is nonzero, mapping() builds mountExtraInfor from the bytes at
 * that offset, and every operation or progress getter reads through that object. Partition lookups
 * scan the device data manager's LogicalDrive and LogicalVolume lists for the ID packed into
 * LogicalMediaID. Bringing the extent online and deleting it are passed to the owning Device.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import java.util.ArrayList;

import tool.Tool;

public class SASMediaExtent extends EIObject {
    public final static int MOUNT_NO_ERROR = 0;
    public final static int MOUNT_STATUS_CREATING = 1;
    public final static int MOUNT_STATUS_DELETING = 2;
    public final static int DELETING = 1;
    public final static int MIGRAING_DATA_OUT = 2;
    public final static int OP_IN_PROGRESS = 0x0;
    public final static int OP_FAILED = 0x01;
    public MountStatusExtraInfor mountExtraInfor;

    public SASMediaExtent(byte[] source, Device device) throws AgentException, EIException {
        // mapping() must run after super() has parsed the source, because it reads the offset
        // field from the parsed data.
        super(source, 301, "dsSASMediaExtent.def", device);
        mapping();
    }

    /**
     * Builds mountExtraInfor only when an extra-info offset exists; otherwise the field stays
     * null, so each getter below checks getSASMEMSEIO() != 0 before using it. Returns this so the
     * call can be chained.
     */
    public SASMediaExtent mapping() throws AgentException, EIException {
        if (getSASMEMSEIO() != 0) {
            mountExtraInfor = new MountStatusExtraInfor(
                    getSASMEMountStatusExtraInfor(), device);
        }
        return this;
    }

    public byte[] getSource() {
        return source;
    }

    public long getSASUid() {
        return getLongValue("SectionAllocationSystemUniqueID");
    }

    /**
     * Reads the eight ID bytes from index 7 down to 0 and writes each as two hex digits, so the
     * last stored byte comes first; id[7] = 0x1A starts the result with "1A". The result is always
     * 16 uppercase characters.
     */
    public String getSASIdString() {
        StringBuffer rc = new StringBuffer();
        byte[] id = getByteValue("SectionAllocationSystemUniqueID");
        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
            rc.append(Integer.toHexString(id[i] & 0x0F));
        }
        return rc.toString().toUpperCase();
    }

    public long getMediaExtentUid() {
        return getLongValue("MediaExtentUniqueID");
    }

    public String getMediaExtendIdString() {
        StringBuffer rc = new StringBuffer();
        byte[] id = getByteValue("MediaExtentUniqueID");
        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
            rc.append(Integer.toHexString(id[i] & 0x0F));
        }
        return rc.toString().toUpperCase();
    }

    /**
     * Returns text only for the creating or deleting codes in the mount completion status field.
     * Each text ends with ", " so it can be joined to more text, and the result is "" when there
     * is no extra info or the code is not 1 or 2.
     */
    public String getOpString() {
        String ret = "";
        if (getSASMEMSEIO() != 0) {
            int status = Tool.getBitValue(
                    mountExtraInfor.getMountCompletionStatus(), 0, 3);
            switch (status) {
                case MOUNT_NO_ERROR:
                    break;
                case MOUNT_STATUS_CREATING:
                    ret += "Creating, ";
                    break;
                case MOUNT_STATUS_DELETING:
                    ret += "Deleting, ";
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * 0 - none 1 - delete 2 - migrating out
     */
    public int getCurrentOp() {
        // Takes a bit range from the value Tool.getInt reads at the start of the check extra info;
        // -1 means the record has no extra info.
        if (getSASMEMSEIO() != 0) {
            return Tool.getBitValue(
                    Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(),
                            0, 2), 5, 7);
        }
        return -1;
    }

    /**
     * 0 - operation in progress 1 - operation failed
     */
    public int getOpStatus() {
        // Takes a bit range from the value read at offset 2 of the check extra info; -1 means the
        // record has no extra info.
        if (getSASMEMSEIO() != 0) {
            return Tool.getBitValue(
                    Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(),
                            2, 4), 8, 15);
        }
        return -1;
    }

    public boolean isInProgress() {
        if (getSASMEMSEIO() != 0) {
            Tool.printDebugMsg("getCurrentOp() " + getCurrentOp());
            Tool.printDebugMsg("getOpStatus() " + getOpStatus());
            Tool.printDebugMsg("mountExtraInfor.getMountCompletionStatus() "
                    + mountExtraInfor.getMountCompletionStatus());
            // Three conditions must all hold: the current op is DELETING or MIGRAING_DATA_OUT, the
            // op status is OP_IN_PROGRESS, and the mount completion field equals
            // MOUNT_STATUS_DELETING. DELETING and MOUNT_STATUS_DELETING belong to different code
            // sets and have different values.
            if ((getCurrentOp() != DELETING && getCurrentOp() != MIGRAING_DATA_OUT)
                    || getOpStatus() != OP_IN_PROGRESS
                    || Tool.getBitValue(
                    mountExtraInfor.getMountCompletionStatus(), 0,
                    3) != MOUNT_STATUS_DELETING) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public int getCompletePercentage() {
        if (getSASMEMSEIO() != 0) {
            // Low byte of the same value that getOpStatus decodes; returns 0, not -1, when there
            // is no extra info.
            return Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 2,
                    4) & 0xFF;
        }
        return 0;
    }

    public int getStatus() {
        return getIntValue("MediaExtentStatusFlags");
    }

    public boolean isOnline() {
        // A set bit 0 means offline: flags 0x11 give false and 0x10 give true.
        return (getStatus() & 1) != 1;
    }

    public boolean isUnMountedOrOpIsInProgress() {
    	// Depends only on the mount-state bits being 0, the state that getMountStateString reports
    	// as "Unmounted or Operation-in-progress.".
    	if (getMountState() == 0){
    		return true;
    	}
    	return false;
    }

    public String getStatusString() {
        String ret = "";

        if (isOnline()) {
            ret += "On line";
        } else {
            ret += "Off-line";
        }

        return ret;
    }

    public int getMountState() {
    	  // Bits 4 and 5 of the status flags; flags 0x25 give (0x20) >> 4 = 2, "Mount failed.".
    	  // getCreateDeleteState returns the same bits.
    	  return (getStatus() & 0x30) >> 4;
    }
    
    public int getCreateDeleteState() {
        return (getStatus() & 0x30) >> 4; // bit 4, 5
    }
    
    public String getMountStateString() {
        String ret = "";

        switch (getMountState()) {
            case 0:
                ret = "Unmounted or Operation-in-progress.";
                break;
            case 1:
                ret = "Mount succeeded.";
                break;
            case 2:
                ret = "Mount failed.";
                break;
            case 3:
                ret = "Mount succeeded but data mby be suspect.";
                break;
            default:
                break;
        }
        return ret;
    }

    public int getMediaExtentIndexInSAS() {
        return getIntValue("MediaExtentIndexInSAS");
    }

    public int getSASMEMSEIO() {
        return getIntValue("MediaExtentMountStatusExtraInforOffset");
    }

    public int getSASMEMSEIL() {
        // Reads the 2-byte value at the extra-info offset within the raw source.
        return Tool.getInt(source, getSASMEMSEIO(), 2);
    }

    public long getLogicalOffsetOfBaseOfMediaExtent() {
        // Converts 512-byte sectors to MiB, rounding down: 4096 sectors give 2,097,152 bytes, then
        // >> 20 gives 2.
        return getLongValue("LogicalOffsetOfBaseOfMediaExtent") * 0x200 >> 20;
    }

    public long getLogicalMediaID() {
        return getLongValue("LogicalMediaID");
    }

    public String getLogicalMediaIDString() {
        StringBuffer rc = new StringBuffer();
        byte[] id = getByteValue("LogicalMediaID");
        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
            rc.append(Integer.toHexString(id[i] & 0x0F));
        }
        return rc.toString().toUpperCase();
    }
    
    public int getPartitionTag(){
    	// The partition tag is the 4-byte value at offset 4 of LogicalMediaID; getLdLvId reads the
    	// 4 bytes at offset 0 of the same field.
    	byte[] id = getByteValue("LogicalMediaID");
    	return Tool.getInt(id, 4, 4);
    }
    
    public int getPartitionIndex(){
    	// Logical drives are checked before logical volumes and the first ID match wins; that
    	// object converts the tag to an index. Returns -1 when neither list matches.
    	ArrayList realLDs = device.dataManager.getEIObjects(12);
		for (int i=0; i<realLDs.size(); i++){
			if (getLdLvId() == ((LogicalDrive) realLDs.get(i)).getId()){
                LogicalDrive realLd = (LogicalDrive) realLDs.get(i);
				return realLd.partTag2partIdx(getPartitionTag());
			}
        }
    	ArrayList realLVs = device.dataManager.getEIObjects(13);
		for (int i=0; i<realLVs.size(); i++){
			if (getLdLvId() == ((LogicalVolume) realLVs.get(i)).getId()){
                LogicalVolume realLv = (LogicalVolume) realLVs.get(i);
				return realLv.partTag2partIdx(getPartitionTag());
			}
        }
		return -1;
    }
    
    /**
     * 0 - logical drive 1 - logical volume -1 - not found
     */
    public int getPartitionType(){
    	// Uses the same search order as getPartitionIndex, so an ID found in both lists reports 0.
    	ArrayList realLDs = device.dataManager.getEIObjects(12);

    	
		for (int i=0; i<realLDs.size(); i++){
			if (getLdLvId() == ((LogicalDrive) realLDs.get(i)).getId()){
				return 0;
			}
        }
    	ArrayList realLVs = device.dataManager.getEIObjects(13);
    	
		for (int i=0; i<realLVs.size(); i++){
			if (getLdLvId() == ((LogicalVolume) realLVs.get(i)).getId()){
				return 1;
			}
        }
		return -1;
    }

    public int getLdLvId(){
    	byte[] id = getByteValue("LogicalMediaID");
    	return Tool.getInt(id, 0, 4);
    }
    
    
    public String getLdLvIdString(){
        return Integer.toHexString(getLdLvId()).toUpperCase();
    }
    
    public long getMediaExtendBaseOffset() {
        return getLongValue("MediaExtendBaseOffset") * 0x200 >> 20;
    }

    public long getMediaExtentSize() {
        return getLongValue("MediaExtentSize") * 0x200 >> 20;
    }

    public long getDASsize(){
    	// Computes 2 to the power (field - 1), cast to int and then widened; a field of 4 gives 8.
    	return (int)Math.pow(2, getDataAreaSectionSize()-1);
    }
    
    public long getInodeTableSize(){
    	// Computes 2 to the power of the field, cast to int; a field of 5 gives 32.
    	return (int)Math.pow(2, getInodeTableEntrySize());
    }
    
    public int getDataAreaSectionSize(){ 	
        return getIntValue("DataAreaSectionSize");
    }
    
    public int getInodeTableEntrySize(){
    	return getIntValue("InodeTableEntrySize");
    }
    
    public int getTotalNumberofInodesinMediaExtent() {
        return getIntValue("TotalNumberofInodesinMediaExtent");
    }
    
    public int getNumberOfInodesAlreadyAllocated(){
    	return getIntValue("NumberOfInodesAlreadyAllocated");
    }
    
    public long getTotalNumberOfDataAreaSectionsInMediaExtent(){
    	return getLongValue("TotalNumberOfDataAreaSectionsInMediaExtent");
    }
    
    public long getDataAreaSectionsAlreadyAllocatedCount(){
    	return getLongValue("NumberOfDataAreaSectionsAlreadyAllocated");
    }
    
    public byte[] getSASMEMountStatusExtraInfor() {
        // Copies every byte from the extra-info offset to the end of the source; this is the input
        // that mapping() hands to MountStatusExtraInfor.
        return Tool.getByte(source, getSASMEMSEIO(), source.length
                - getSASMEMSEIO());
    }

    public void bringOnline() throws AgentException, EIException {
        // Asks the owning Device to apply its online/recover/clear-suspect-data operation to this
        // extent.
        device.setSAS_Online_Recover_ClearSuspectData(this, 6, 1, 0);
    }

    public void delMe() throws AgentException, EIException {
        // Logs the extent to standard error before asking the Device to delete it.
        System.err.println("Del SASMediaExtent: " + this);
        device.deleteSASMediaExtent(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Two extents are equal when their media extent unique IDs match; no other field is
        // compared.
        if (obj instanceof SASMediaExtent) {
            if (getMediaExtentUid() == ((SASMediaExtent) obj)
                    .getMediaExtentUid()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // The status map is added only when extra info exists, so mountExtraInfor is never read
        // while it is null.
        return "SASMe: index " + getMediaExtentIndexInSAS() + " "
                + getMediaExtendIdString() + "(SAS: " + getSASIdString()
                + ", MediaID : " + getLogicalMediaIDString() + ", online: "
                + isOnline() + (getSASMEMSEIO() != 0 ? ", status map:" + Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(),0, 4) : "") + ")";
    }
}
