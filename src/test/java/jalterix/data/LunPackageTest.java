/*
 * Builds LunPackage entries through its several constructors and checks what each kind reports:
 * zero-padded upper-case 16-digit ids and masks, trimmed names, -1 or null for fields its kind
 * lacks, include and protect bits, and the isSameSetting and isWildcard rules.
 */
package jalterix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * LUN mapping entries, their padding, modes, type rules and comparisons.
 */
public class LunPackageTest {

	/**
	 * A host filter entry whose ids, name and empty mask are fixed, so only host and mode vary.
	 */
	static LunPackage filter(String host, int mode) {
		return new LunPackage(1, 2, 7, 0, 3, 4, mode, host, null, new StringBuffer(" web "), 5, false);
	}

	@Test
	public void eachTypeReportsOnlyItsOwnFields() {
		LunPackage wwn = new LunPackage("abc", new StringBuffer(" host a "), 3);
		assertEquals("0000000000000ABC", wwn.getHostId());
		assertEquals("host a", wwn.getName());
		assertEquals(-1, wwn.getLogicalVolumeId());
		assertEquals(-1, wwn.getPartitionNo());
		assertEquals(-1, wwn.getIncludeMode());

		LunPackage lun = new LunPackage(1, 2, 0, 3, 4, 5);
		lun.setHostID("1");
		assertNull(lun.getHostId());
		assertNull(lun.getName());
		assertEquals("FFFFFFFFFFFFFFFF", lun.getIdMask());

		LunPackage masked = new LunPackage(1, 2, 7, 0, 3, 4, 6, "12345678901234567", "ff", null, 5, 9, true);
		assertEquals("12345678901234567", masked.getHostId());
		// Mask "ff" pads to 00000000000000FF, while mask "0" reads back as all F.
		assertEquals("00000000000000FF", masked.getIdMask());
		assertEquals("FFFFFFFFFFFFFFFF", new LunPackage(1, 2, 7, 0, 3, 4, 6, "1", "0", null, 5, false).getIdMask());
	}

	@Test
	public void modeBits() {
		LunPackage p = filter("1", 6);
		// Mode 6 gives include 1 and protect 1; from mode -1, setMode(1, 2) reads back include 1
		// and protect 0.
		assertEquals(1, p.getIncludeMode());
		assertEquals(1, p.getProtectMode());
		p.setMode(0, 1);
		assertEquals(0, p.getIncludeMode());
		assertEquals(1, p.getProtectMode());
		LunPackage unset = filter("1", -1);
		unset.setMode(1, 2);
		assertEquals(1, unset.getIncludeMode());
		assertEquals(0, unset.getProtectMode());
	}

	@Test
	public void sameSettingAndWildcards() {
		// Hosts match ignoring case, and mask, name and the third and eleventh arguments are
		// ignored; modes 2 and 3 count as the same, 2 and 6 do not. A WWN entry never matches, not
		// even itself.
		assertTrue(filter("a", 2).isSameSetting(new LunPackage(1, 2, 9, 0, 3, 4, 3, "A", "f", null, 8, false)));
		assertFalse(filter("a", 2).isSameSetting(filter("b", 2)));
		assertFalse(filter("a", 2).isSameSetting(filter("a", 6)));
		assertTrue(new LunPackage(1, 2, 0, 3, 4, 5).isSameSetting(new LunPackage(1, 2, 0, 3, 4, 6)));
		assertFalse(new LunPackage(1, 2, 0, 3, 4, 5).isSameSetting(new LunPackage(1, 3, 0, 3, 4, 5)));
		LunPackage wwn = new LunPackage("a", new StringBuffer(), 1);
		assertFalse(wwn.isSameSetting(wwn));
		assertTrue(filter("0", 2).isWildcard());
		assertTrue(filter("zz", 2).isWildcard());
		assertFalse(filter("1a", 2).isWildcard());
	}
}
