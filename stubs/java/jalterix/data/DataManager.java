// Stand-in for the controller library's jalterix.data.DataManager: the device's objects by type (11 disks, 12 logical drives, 13 logical volumes).
package jalterix.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataManager {
	Map<Integer, ArrayList> objects = new HashMap<Integer, ArrayList>();

	public synchronized ArrayList getEIObjects(int type) {
		return objects.computeIfAbsent(type, t -> new ArrayList());
	}
}
