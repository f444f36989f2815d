// Stand-in for the controller library's tool.UnicodeProperties: properties that load in a given charset.
package tool;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class UnicodeProperties extends Properties {
	public void load(InputStream in, String charset) throws IOException {
		load(new InputStreamReader(in, charset));
	}
}
