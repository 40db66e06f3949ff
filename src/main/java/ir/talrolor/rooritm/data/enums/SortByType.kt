/*
 * Maps each sort option to query text in field.direction form, such as views.desc for VIEW_DEC.
 */
package ir.talrolor.rooritm.data.enums

enum class SortByType(val sortQuery: String) {
    VIEW_ASC("views.asc"),
    VIEW_DEC("views.desc"),
    PURCHASE_ASC("purchases.asc"),
    PURCHASE_DEC("purchases.desc")
}
