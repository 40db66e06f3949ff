/*
 * Maps each notification category to its lowercase topic string, with ALL carrying the text all.
 */
package ir.talrolor.rooritm.data.enums

enum class NotificationTopics(val topic: String) {
    ALBUMS("albums"),
    CONCERTS("concerts"),
    TRACKS("tracks"),
    ALL("all")
}
