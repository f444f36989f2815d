// Stand-in for the controller library's jalterix.data.LogicalDrive: an id, its RAID level and its partitions' tags.
package jalterix.data;

public class LogicalDrive extends LogicalVolume {
	int raidLevel;

	public LogicalDrive(int id, int raidLevel, int[] partitionTags) {
		super(id, partitionTags);
		this.raidLevel = raidLevel;
	}

	public int getRaidLevel() {
		return raidLevel;
	}
}
