/*
 * Maps each display category to the lowercase text held in displayBaseQuery.
 */
package ir.talrolor.rooritm.data.enums

enum class DisplayBasedType(val displayBaseQuery: String) {
    SALEABLE("saleable"),
    PREMIUM("premium"),
    FREE("free"),
}
