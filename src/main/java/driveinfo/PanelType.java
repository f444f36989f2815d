/*
 * Marks whether a chart panel shows a loaded log or live data.
 */
package driveinfo;

enum PanelType {

    LOG,
    NOT_LOG
}
