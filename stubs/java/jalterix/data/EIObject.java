// Stand-in for the controller library's jalterix.data.EIObject: a record whose fields are read by name, little-endian, from a .def layout.
package jalterix.data;

import jalterix.Device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import tool.Tool;

public class EIObject {
	static final Map<String, Map<String, int[]>> layouts = new HashMap<String, Map<String, int[]>>();
	protected byte[] source;
	protected Device device;
	Map<String, int[]> fields;

	public EIObject(byte[] source, int type, String defName, Device device) {
		this.source = source;
		this.device = device;
		fields = layout(defName);
	}

	// a .def file beside this class: "<field name> <offset> <length in bytes>" a line, '#' starts a comment
	public static synchronized Map<String, int[]> layout(String defName) {
		Map<String, int[]> layout = layouts.get(defName);
		if (layout == null) {
			layout = new HashMap<String, int[]>();
			InputStream def = EIObject.class.getResourceAsStream(defName);
			if (def == null)
				throw new IllegalArgumentException("no layout " + defName);
			try (BufferedReader in = new BufferedReader(new InputStreamReader(def, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
					if (w.length == 3)
						layout.put(w[0], new int[] { Integer.parseInt(w[1]), Integer.parseInt(w[2]) });
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			layouts.put(defName, layout);
		}
		return layout;
	}

	int[] field(String name) {
		int[] field = fields.get(name);
		if (field == null)
			throw new IllegalArgumentException("no field " + name);
		return field;
	}

	public long getLongValue(String name) {
		int[] field = field(name);
		long value = 0;
		for (int i = field[1] - 1; i >= 0; i--)
			value = (value << 8) | (source[field[0] + i] & 0xFF);
		return value;
	}

	public int getIntValue(String name) {
		return (int) getLongValue(name);
	}

	public byte[] getByteValue(String name) {
		int[] field = field(name);
		return Tool.getByte(source, field[0], field[1]);
	}
}
