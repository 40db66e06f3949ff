/*
 * Serializable holder of an optional access token, null by default.
 */
package ir.talrolor.rooritm.data.model

import java.io.Serializable

data class VerificationMetaModel(val access_token: String? = null) : Serializable
