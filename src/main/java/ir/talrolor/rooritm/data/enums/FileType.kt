/*
 * Pairs each file kind with a type string: a full MIME type for video, only the top-level type for
 * images.
 */
package ir.talrolor.rooritm.data.enums

enum class FileType(val title: String) {
    VIDEO("video/mp4"),
    IMAGE("image")
}
