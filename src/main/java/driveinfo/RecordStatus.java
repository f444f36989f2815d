/*
 * Two values marking a recording as started or ended.
 */
package driveinfo;

enum RecordStatus {

    RECORD_START,
    RECORD_END
}
