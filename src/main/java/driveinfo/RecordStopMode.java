/*
 * Two values telling whether recording stopped automatically or by the user.
 */
package driveinfo;

enum RecordStopMode {

    STOP_AUTO,
    STOP_BY_USER
}
