/*
 * Open base type with a mutable isPlaying flag that starts as false.
 */
package ir.talrolor.rooritm.data.model

open class PlayerInfoModel {
    var isPlaying: Boolean = false
    constructor()
}
