// Stand-in for the controller library's jalterix.data.StatisticsObj: a statistics record with per-target counters.
package jalterix.data;

import jalterix.Device;

public class StatisticsObj extends EIObject {
	public StatisticsObj(byte[] source, int type, String defName, Device device) {
		super(source, type, defName, device);
	}

	// the counters of the target the request's qualifier named
	public int getQualifierVarIntValue(String name) {
		return getIntValue(name);
	}

	public long getQualifierVarLongValue(String name) {
		return getLongValue(name);
	}
}
