/*
 * Three quality levels with no attached data, so only name and ordinal tell them apart.
 */
package ir.talrolor.rooritm.data.enums

enum class QualityType {
    UP, MEDIUM, DOWN
}
