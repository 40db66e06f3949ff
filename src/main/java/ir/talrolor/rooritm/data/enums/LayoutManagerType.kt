/*
 * Lists three layout choices, marked Serializable so a value can go through Java serialization.
 */
package ir.talrolor.rooritm.data.enums

import java.io.Serializable

enum class LayoutManagerType : Serializable {
    GRID,
    HORIZONTAL,
    WIDE
}
