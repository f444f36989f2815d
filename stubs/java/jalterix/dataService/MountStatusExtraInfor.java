// Stand-in for the controller library's mount status extra information of a media extent record.
package jalterix.dataService;

import jalterix.Device;
import jalterix.data.EIObject;

public class MountStatusExtraInfor extends EIObject {
	public CheckExtraInfor checkExtraInfor;

	public MountStatusExtraInfor(byte[] source, Device device) {
		super(source, 0, "dsMountStatusExtraInfor.def", device);
		checkExtraInfor = new CheckExtraInfor(getByteValue("StatusCheckExtraInfor"));
	}

	public int getMountCompletionStatus() {
		return getIntValue("MountCompletionStatus");
	}

	public static class CheckExtraInfor {
		byte[] scei;

		CheckExtraInfor(byte[] scei) {
			this.scei = scei;
		}

		public byte[] getSCEI() {
			return scei;
		}
	}
}
