/*
 * Lists the setting kinds that tag each settings row and its callback.
 */
package ir.talrolor.rooritm.features.settings.model

enum class SettingType {
    NOTIFICATION_TYPE,
    STORAGE_TYPE,
    ONLINE_PLAY,
    SECURITY_TYPE,
    PLAN_TYPE,
    WALLET_TYPE
}
