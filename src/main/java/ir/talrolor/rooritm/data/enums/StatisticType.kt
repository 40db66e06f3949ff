/*
 * Maps each statistic to its lowercase action text, downloads or views.
 */
package ir.talrolor.rooritm.data.enums

enum class StatisticType(val action: String) {
    DOWNLOADS("downloads"),
    VIEWS("views")
}
