/*
 * One process-wide mutable flag that any code can read or set. It starts as false.
 */
package ir.talrolor.rooritm.global

object SharedData {
    var playPanelIsShowing: Boolean = false
}
