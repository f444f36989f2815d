// Stand-in for the controller library's byte and bit helpers (tool.Tool), written from the program's calls.
package tool;

import java.util.Arrays;

public class Tool {
	// writes value little-endian into len bytes of b from off
	public static void setValue(byte[] b, long value, int off, int len) {
		for (int i = 0; i < len; i++)
			b[off + i] = (byte) (value >> (8 * i));
	}

	// reads len bytes of b from off, little-endian
	public static int getInt(byte[] b, int off, int len) {
		int v = 0;
		for (int i = len - 1; i >= 0; i--)
			v = (v << 8) | (b[off + i] & 0xFF);
		return v;
	}

	public static byte[] getByte(byte[] b, int off, int len) {
		return Arrays.copyOfRange(b, off, off + len);
	}

	// the bytes of b from n on
	public static byte[] shiftByte(byte[] b, int n) {
		return Arrays.copyOfRange(b, n, b.length);
	}

	// bits from to to of value, both included
	public static int getBitValue(int value, int from, int to) {
		return (int) ((value >>> from) & ((1L << (to - from + 1)) - 1));
	}

	public static void printDebugMsg(Object msg) {
		System.err.println(msg);
	}
}
