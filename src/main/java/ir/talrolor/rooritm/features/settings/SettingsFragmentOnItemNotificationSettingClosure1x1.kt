/*
 * Listener for loaded notification topics that ignores the list it receives.
 */
package ir.talrolor.rooritm.features.settings

object SettingsFragmentOnItemNotificationSettingClosure1x1 :
    (ArrayList<String>) -> Unit {

    override fun invoke(topics: ArrayList<String>) {

    }
}
