/*
 * Builds raw media extent records field by field at the offsets and widths that EIObject.layout
 * reads from the named .def files, and checks what SASMediaExtent decodes: hex ids, status and
 * mount strings, sizes, and the optional mount status extra block. Two tests also talk to
 * RaidControllerStandIn: one finds the extent's partition among the sample's logical drives, the
 * other brings an extent from a temporary description online and deletes it.
 */
package jalterix.dataService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.data.EIObject;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import standin.RaidControllerStandIn;
import tool.Tool;

/**
 * A media extent record, laid out by dsSASMediaExtent.def, decoded through SASMediaExtent's own
 * getters, and brought online and deleted on the controller stand-in.
 */
public class SASMediaExtentTest {

	/**
	 * The layout maps each field name to its offset and width; base shifts the offset, so base 80
	 * writes into the extra block after the main record.
	 */
	static void put(byte[] record, String def, int base, String field, long value) {
		int[] f = EIObject.layout(def).get(field);
		Tool.setValue(record, value, base + f[0], f[1]);
	}

	// a record with its mount status extra information at offset 80, or with none when extraStatus is -1
	static byte[] record(int statusFlags, long logicalMediaId, int extraStatus, int scei) {
		// 80 bytes for the main record alone, 92 with the 12-byte extra block that
		// ExtraInforLength declares.
		byte[] r = new byte[extraStatus < 0 ? 80 : 92];
		String def = "dsSASMediaExtent.def";
		put(r, def, 0, "SectionAllocationSystemUniqueID", 0x0102030405060708L);
		put(r, def, 0, "MediaExtentUniqueID", 0x0A00000000000000L);
		put(r, def, 0, "MediaExtentStatusFlags", statusFlags);
		put(r, def, 0, "LogicalMediaID", logicalMediaId);
		// 6144 decodes as 3 and 4096 as 2, so both come back in units of 2048; section sizes 10
		// and 7 come back as 512 and 128.
		put(r, def, 0, "MediaExtentSize", 2048 * 3);
		put(r, def, 0, "LogicalOffsetOfBaseOfMediaExtent", 4096);
		put(r, def, 0, "DataAreaSectionSize", 10);
		put(r, def, 0, "InodeTableEntrySize", 7);
		if (extraStatus >= 0) {
			put(r, def, 0, "MediaExtentMountStatusExtraInforOffset", 80);
			put(r, "dsMountStatusExtraInfor.def", 80, "ExtraInforLength", 12);
			put(r, "dsMountStatusExtraInfor.def", 80, "MountCompletionStatus", extraStatus);
			put(r, "dsMountStatusExtraInfor.def", 80, "StatusCheckExtraInfor", scei);
		}
		return r;
	}

	@Test
	public void decodesStatusSizesAndIds() throws Exception {
		// Status flags 0x21 read as off-line with a failed mount, while 0x10 reads as online.
		SASMediaExtent me = new SASMediaExtent(record(0x21, 0, -1, 0), null);
		assertEquals("0A00000000000000", me.getMediaExtendIdString());
		assertEquals("0102030405060708", me.getSASIdString());
		assertFalse(me.isOnline());
		assertEquals("Off-line", me.getStatusString());
		assertEquals("Mount failed.", me.getMountStateString());
		assertEquals(3, me.getMediaExtentSize());
		assertEquals(2, me.getLogicalOffsetOfBaseOfMediaExtent());
		assertEquals(512, me.getDASsize());
		assertEquals(128, me.getInodeTableSize());
		assertNull(me.mountExtraInfor);
		assertEquals(-1, me.getCurrentOp());
		assertFalse(me.isInProgress());
		assertFalse(me.toString().contains("status map"));
		assertTrue(new SASMediaExtent(record(0x10, 0, -1, 0), null).isOnline());
		// Equal although status flags and logical media ID differ.
		assertTrue(me.equals(new SASMediaExtent(record(0x10, 5, -1, 0), null)));
	}

	@Test
	public void readsTheMountStatusExtraInformation() throws Exception {
		// deleting (completion status 2), current op 1 (bits 5-7), in progress (bits 8-15 of bytes 2-5), 40 percent done
		SASMediaExtent me = new SASMediaExtent(record(0, 0, 2, 0x20 | (40 << 16)), null);
		assertEquals(12, me.getSASMEMSEIL());
		assertEquals("Deleting, ", me.getOpString());
		assertEquals(SASMediaExtent.DELETING, me.getCurrentOp());
		assertEquals(SASMediaExtent.OP_IN_PROGRESS, me.getOpStatus());
		assertEquals(40, me.getCompletePercentage());
		assertTrue(me.isInProgress());
		assertFalse(new SASMediaExtent(record(0, 0, 1, 0x20 | (40 << 16)), null).isInProgress());
		assertFalse(new SASMediaExtent(record(0, 0, 2, 0x20 | (1 << 24)), null).isInProgress());
	}

	@Test
	public void findsItsPartitionOnTheController() throws Exception {
		RaidControllerStandIn standIn = RaidControllerStandIn.start("stubs/sample-controller.txt");
		try {
			// Opens device 4097/1 through the stub Agent; the logical drives must be loaded before
			// a partition lookup.
			Device device = new Device(null, "127.0.0.1", 58632, 4097, 1, (byte) 4, false);
			device.initAllLogicalDrives();
			// the sample's logical drive 1 has partitions tagged 0 and 1
			SASMediaExtent me = new SASMediaExtent(record(0, 1 | (1L << 32), -1, 0), device);
			assertEquals(0, me.getPartitionType());
			assertEquals(1, me.getPartitionIndex());
			assertEquals(1, me.getPartitionTag());
			SASMediaExtent unknown = new SASMediaExtent(record(0, 9, -1, 0), device);
			assertEquals(-1, unknown.getPartitionType());
			assertEquals(-1, unknown.getPartitionIndex());
		} finally {
			standIn.close();
		}
	}

	@Test
	public void bringsAListedExtentOnlineAndDeletesItOnce() throws Exception {
		// A minimal description listing one extent whose ID equals the record's
		// MediaExtentUniqueID, so the controller accepts online and delete requests for it.
		Path description = Files.createTempFile("controller", ".txt");
		Files.write(description, ("model M\neispec 3.20\nredundant off\ntick 0.125\ndevice 4097 1\n"
				+ "extent 0A00000000000000\n").getBytes());
		RaidControllerStandIn standIn = RaidControllerStandIn.start(description.toString());
		try {
			SASMediaExtent me = new SASMediaExtent(record(0, 1, -1, 0),
					new Device(null, "127.0.0.1", 58632, 4097, 1, (byte) 4, false));
			me.bringOnline();
			me.delMe();
			// The second delete is expected to be refused with AgentException.
			try {
				me.delMe();
				fail("deleted twice");
			} catch (AgentException e) {
			}
		} finally {
			standIn.close();
			Files.delete(description);
		}
	}
}
