package driveinfo;

//this enum is used to separate the different type which need to record
enum LabelType
{
	/**
	 * Each constant names one measure kept apart when recording: read latency, write latency and
	 * throughput.
	 */
	READ_LATENCY,WRITE_LATENCY,REQ_MBS,WRITE_MBS;
}
