package jalterix.data;

/**
 * A LunPackage object represents a LUN mapping entry which maps an CLI/SCSI host ID to a partition. It can also represent a WWN mapping
 * entry.<br>
 * When setting LUN mapping, please use LunFilterEntry or WWN.<br>
 * LunFilterEntry is mainly used to maps an CLI/SCSI host ID to a partition and is good for setting or removing LUN mapping for a few 
 * hosts.<br>
 * LunFilterMapping can be used to set all hosts or removing all or parts of hosts LUN mapping at the same time.
 * 
 * @see jalterix.LunFilterEntry
 * @see jalterix.data.LunFilterMapping
 * @see jalterix.WWN
 */

public class LunPackage {
	public final static int TYPE_LUN = 0;
	public final static int TYPE_WWN = 1;
	public final static int TYPE_FILTER = 2;

	int chlNum = -1;
	int scsiid = -1;
	int type = -1;
	int lvId = -1;
	int partitionNo = -1;
	long snapshotLVolId = -1;
	int mode = -1;
	int lunNo = -1;
	int actualLun = -1;
	String hostId = null;
	String idMask = null;
	String name = null;
	int entryIndex = -1;
	boolean isDataServiceAlloc = false;

	/**
	 * 
	 * @param lvid
	 *            Logical volume ID
	 * @param partNo
	 *            partition table entry index
	 * @param lunNo
	 *            LUN number that the host will see.
	 * @param tableIndex
	 *            LUN filter table entry index of that LUN mapping
	 */
	public LunPackage(int lvid, int partNo, int chl, int scsiId, int lunNo, int tableIndex) {
		type = TYPE_LUN;
		lvId = lvid;
		partitionNo = partNo;
		this.lunNo = lunNo;
		chlNum = chl;
		scsiid = scsiId;
		entryIndex = tableIndex;
		// Plain LUN mappings report the visible LUN as the actual LUN.
		actualLun = lunNo;
	}

	/**
	 * 
	 * @param hstId
	 *            The WWN host ID
	 * @param name
	 *            The name of that WWN mapping entry.
	 * @param tableIndex
	 *            LUN filter table entry index of that WWN mapping
	 */
	public LunPackage(String hstId, StringBuffer name, int tableIndex) {
		type = TYPE_WWN;
		hostId = hstId.toUpperCase();
		entryIndex = tableIndex;
		// Left-pads to 16 hex digits, so "ABC" becomes "0000000000000ABC". Longer IDs are kept
		// whole. A null hstId or name throws NullPointerException.
		if (hostId.length() < 16)
			hostId = ("0000000000000000" + hostId).substring(hostId.length(), 16 + hostId.length());

		this.name = name.toString().trim();
	}

	/**
	 * 
	 * @param lvid
	 *            Logical volume ID
	 * @param partNo
	 *            partition table entry index
	 * @param sid
	 *            Snap shot logical volume
	 * @param lunNo
	 *            LUN number that the host will see.
	 * @param mode
	 *            LUN include/exclude mode and LUN read & write/read only mode
	 * @param hstId
	 *            hex string of the host ID
	 * @param idmask
	 *            hex string of the host ID Mask
	 * @param name
	 *            host name
	 * @param tableIdx
	 *            LUN filter table entry index of that LUN mapping
	 * @param isDataSerice
	 *            This lun is whether from data-service
	 */
	public LunPackage(int lvid, int partNo, long sid, int chl, int scsiId, int lunNo, int mode, String hstId, String idmask,
			StringBuffer name, int tableIdx, boolean isDataSerice) {
		type = TYPE_FILTER;
		lvId = lvid;
		partitionNo = partNo;
		snapshotLVolId = sid;
		this.mode = mode;
		hostId = hstId.toUpperCase();
		this.lunNo = lunNo;
		chlNum = chl;
		scsiid = scsiId;
		entryIndex = tableIdx;
		// Same 16-digit padding as the WWN constructor.
		if (hostId.length() < 16)
			hostId = ("0000000000000000" + hostId).substring(hostId.length(), 16 + hostId.length());

		// A null or "0" mask leaves idMask null, which getIdMask reports as the all-F default.
		if (idmask == null || idmask.equals("0")) {
			;
		} else {
			idMask = idmask.toUpperCase();
			if (idMask.length() < 16) {
				idMask = ("0000000000000000" + idMask).substring(idMask.length(), 16 + idMask.length());
			}
		}

		// Unlike the WWN constructor, name may be null here.
		if (name != null)
			this.name = name.toString().trim();

		this.isDataServiceAlloc = isDataSerice;
	}

	/**
	 * 
	 * @param lvid
	 *            Logical volume ID
	 * @param partNo
	 *            partition table entry index
	 * @param sid
	 *            Snap shot logical volume
	 * @param lunNo
	 *            LUN number that the host will see.
	 * @param mode
	 *            LUN include/exclude mode and LUN read & write/read only mode
	 * @param hstId
	 *            hex string of the host ID
	 * @param idmask
	 *            hex string of the host ID Mask
	 * @param name
	 *            host name
	 * @param tableIdx
	 *            LUN filter table entry index of that LUN mapping
	 * @param actuallun
	 *            The actual lun that defined when user add lun mapping.
	 * @param isDataService
	 *            This lun is whether from data-service
	 */
	public LunPackage(int lvid, int partNo, long sid, int chl, int scsiId, int lunNo, int mode, String hstId, String idmask,
			StringBuffer name, int tableIdx, int actuallun, boolean isDataService) {
		this(lvid, partNo, sid, chl, scsiId, lunNo, mode, hstId, idmask, name, tableIdx, isDataService);
		// Overrides the actualLun that the delegated constructor leaves at -1.
		actualLun = actuallun;
	}

	/**
	 * Get LUN mapping entry type.
	 * 
	 * @return TYPE_LUN for LUN mapping, TYPE_WWN for WWN mapping, and TYPE_FILTER for filter mapping.
	 */
	public int getPackageType() {
		return type;
	}

	/**
	 * Get the LUN mapping entry index in the LUN filter table of this LUN mapping.
	 * 
	 * @return The LUN mapping entry index.
	 */
	public int getEntryIndex() {
		return entryIndex;
	}

	/**
	 * Get the logical volume ID of this LUN mapping. This method is for only LUN mapping and LUN filter mapping. Use getHostId() for
	 * WWN mapping.
	 * 
	 * @return logical volume ID
	 * @see getHostId()
	 */
	public int getLogicalVolumeId() {
		// WWN entries carry no volume, so -1 is returned whatever the stored field holds.
		if (type == TYPE_WWN)
			return -1;
		return lvId;
	}

	/**
	 * Get if the LUN Mapping is data service alloc
	 * 
	 * @return true is service
	 */
	public boolean isDataServiceAlloc() {
		return isDataServiceAlloc;
	}

	/**
	 * Get the partition table entry index of this LUN mapping.This method is for only LUN mapping and LUN filter mapping. Use
	 * getHostId() for WWN mapping.
	 * 
	 * @return partition entry index
	 * @see getHostId()
	 */
	public int getPartitionNo() {
		if (type == TYPE_WWN)
			return -1;
		return partitionNo;
	}

	/**
	 * Get the LUN number that the host will see connecting to the controller.
	 * 
	 * @return Logical Unit Number(LUN)
	 */

	public int getLunNo() {
		return lunNo;
	}

	/**
	 * Get the CLI logical channel number of this LUN mapping.
	 * 
	 * @return CLI logical channel number
	 */
	public int getLogicalChlNum() {
		return chlNum;
	}

	/**
	 * Get the SCSI ID of this LUN mapping.
	 * 
	 * @return SCSI ID
	 */

	public int getScsiID() {
		return scsiid;
	}

	/**
	 * Get host ID of the host (hex string) This method is for only WWN mapping and LUN filter mapping. Use getLogicalVolumeId() and
	 * getPartitionNo() for LUN mapping.
	 * 
	 * @return host ID (hex string)
	 * @see getLogicalVolumeId(), getPartitionNo()
	 */
	public String getHostId() {
		// Plain LUN entries have no host, so null is returned even after setHostID.
		if (type == TYPE_LUN)
			return null;
		return hostId;
	}

	/**
	 * Get the name of this LUN mapping. The name is set for helping managers to recognize hosts and is no actual effect on LUN mapping.
	 * 
	 * @return the name of this LUN mapping
	 */
	public String getName() {
		if (type == TYPE_LUN)
			return null;
		return name;
	}

	/**
	 * Get the snapshot logical volume ID of this LUN mapping.This method is for LUN filter mapping.
	 * 
	 * @return snapshot logical volume ID
	 */
	public long getSnapshotLVolId() {
		if (type != TYPE_FILTER)
			return -1;
		return snapshotLVolId;
	}

	/**
	 * Get the LUN include/exclude mode of the LUN mapping. This method is for only LUN filter mapping.
	 * 
	 * @return LunFilterEntry.LUN_ACCESS_INCLUDE for Include method and LunFilterEntry.LUN_ACCESS_EXCLUDE for Exclude method
	 * @see jalterix.LunFilterEntry
	 */
	public int getIncludeMode() {
		if (type != TYPE_FILTER)
			return -1;
		// Bit 1 of mode is include/exclude. For example, mode 6 (binary 110) gives 1 here and 1
		// from getProtectMode.
		return (mode & 0x2) >> 1;
	}

	/**
	 * Get the LUN access mode of the LUN mapping. This method is for only LUN filter mapping.
	 * 
	 * @return LunFilterEntry.LUN_ACCESS_READWRITE for read & write mode and LunFilterEntry.LUN_ACCESS_READONLY for read only mode
	 * @see jalterix.LunFilterEntry
	 */
	public int getProtectMode() {
		if (type != TYPE_FILTER)
			return -1;
		// Bit 2 of mode; mode 2 gives 0 here.
		return (mode & 0x4) >> 2;
	}

	/**
	 * Get the host ID mask of the host. This method is for only LUN filter mapping.
	 * 
	 * @return host ID mask (hex string) reuturn default mask if there no 'wild card' in host ID, otherwise this will return the real
	 *         mask.
	 */
	public String getIdMask() {
		// Not limited by type: any entry without a stored mask reports the all-F default.
		return (idMask == null ? "FFFFFFFFFFFFFFFF" : idMask);
	}

	/**
	 * Get the actual LUN number of this LUN mapping. This method is for only LUN filter mapping.
	 * 
	 * @return Actual LUN number.
	 */
	public int getActualLun() {
		return actualLun;
	}

	/**
	 * Set host ID(hex string) of the LUN Mapping
	 * 
	 * @param hstId
	 *            hex string of the host ID
	 */

	public void setHostID(String hstId) {
		hostId = hstId.toUpperCase();
		// Same padding as the constructors. The type is not changed, so a TYPE_LUN entry still
		// hides this value.
		if (hostId.length() < 16)
			hostId = ("0000000000000000" + hostId).substring(hostId.length(), 16 + hostId.length());
	}

	/**
	 * Set the LUN mapping entry type.
	 * 
	 * @param type
	 *            LUN mapping entry type.
	 */
	public void setType(int type) {
		// Only the tag changes. The type-guarded getters switch behaviour, but no field is reset.
		this.type = type;
	}

	/**
	 * Set the Include/Exclude and RW/RO mode of the LUN Mapping
	 * 
	 * @param accessMode
	 *            1 sets the include bit
	 * @param protectMode
	 *            1 sets the protect bit
	 */
	public void setMode(int accessMode, int protectMode) {
		// 0xF9 clears bits 1 and 2, keeps bits 0 and 3-7, and drops everything above bit 7. An
		// unset mode of -1 becomes 0xF9 before the new bits are added.
		mode &= 0xf9;
		// Any value other than 1 leaves the bit cleared.
		if (accessMode == 1) {
			mode |= 0x2;
		}
		if (protectMode == 1) {
			mode |= 0x4;
		}
	}

	/**
	 * True only for two entries of the same type, both TYPE_FILTER or both TYPE_LUN; WWN entries
	 * never match. Entry index, name, snapshot ID, actual LUN and ID mask are ignored, so entries
	 * in different table slots can still match.
	 */
	public boolean isSameSetting(LunPackage lunPackage) {
		// Filter entries also compare the host ID and both mode bits. hostId is non-null for
		// entries built by the filter constructors.
		if (lunPackage.type == this.type && lunPackage.type == TYPE_FILTER && lunPackage.lvId == this.lvId
				&& lunPackage.chlNum == this.chlNum && lunPackage.scsiid == this.scsiid && lunPackage.lunNo == this.lunNo
				&& lunPackage.partitionNo == this.partitionNo && lunPackage.hostId.equals(this.hostId)
				&& lunPackage.getProtectMode() == this.getProtectMode()
				&& lunPackage.getIncludeMode() == this.getIncludeMode()) {
			return true;
		} else if (lunPackage.type == this.type && lunPackage.type == TYPE_LUN && lunPackage.lvId == this.lvId
				&& lunPackage.chlNum == this.chlNum && lunPackage.scsiid == this.scsiid && lunPackage.lunNo == this.lunNo
				&& lunPackage.partitionNo == this.partitionNo) {
			return true;
		}
		return false;
	}

	/**
	 * A host ID of zero counts as a wildcard, and so does any value Long.parseLong cannot read as
	 * hex.
	 */
	public boolean isWildcard() {
		try {
			long hostid = Long.parseLong(hostId, 16);
			if (hostid == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return true;
		}
	}
}
