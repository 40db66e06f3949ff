/*
 * Holds one settings row's type, icon, texts and detail layout resource.
 */
package ir.talrolor.rooritm.features.settings.model

data class SettingsModel(
    val type: SettingType,
    val icon: Int,
    val title: String,
    val description: String,
    val settingItemResourceId: Int,
)
