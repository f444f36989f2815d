// Stand-in for the controller library's jalterix.data.LogicalVolume: an id and its partitions' tags.
package jalterix.data;

public class LogicalVolume {
	int id;
	int[] partitionTags;

	public LogicalVolume(int id, int[] partitionTags) {
		this.id = id;
		this.partitionTags = partitionTags;
	}

	public int getId() {
		return id;
	}

	// the index of the partition with this tag, -1 for none
	public int partTag2partIdx(int tag) {
		for (int i = 0; i < partitionTags.length; i++)
			if (partitionTags[i] == tag)
				return i;
		return -1;
	}
}
