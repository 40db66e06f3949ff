/*
 * Three product kinds as plain Serializable constants with no attached data.
 */
package ir.talrolor.rooritm.data.enums

import java.io.Serializable

enum class ProductType : Serializable {
    ORDER, SUBS, WALLET
}
