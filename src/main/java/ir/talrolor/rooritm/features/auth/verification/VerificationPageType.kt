/*
 * Picks which verification flow runs: account registration or password recovery.
 */
package ir.talrolor.rooritm.features.auth.verification

enum class VerificationPageType{
    REGISTER,
    FORGET_PASSWORD
}
