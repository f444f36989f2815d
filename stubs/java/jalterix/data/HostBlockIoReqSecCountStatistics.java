// Stand-in for the controller library's host statistics record (statistics page 2).
package jalterix.data;

import jalterix.Device;

public class HostBlockIoReqSecCountStatistics extends EIObject {
	public HostBlockIoReqSecCountStatistics(byte[] source, Device device) {
		super(source, 2, "HostBlockIoReqSecCountStatistics.def", device);
	}
}
