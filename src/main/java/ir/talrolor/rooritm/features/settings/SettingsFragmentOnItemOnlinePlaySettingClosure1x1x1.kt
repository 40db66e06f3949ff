/*
 * Stores the chosen music quality and publishes the audio-bitrate change event. The value is
 * one-based: value 1 picks QualityType.values()[0], while 0 or anything above the enum's size
 * throws; position is ignored.
 */
package ir.talrolor.rooritm.features.settings

import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.data.enums.QualityType
import ir.talrolor.rooritm.data.local.preferences.Setting

object SettingsFragmentOnItemOnlinePlaySettingClosure1x1x1 : (Int, Int) -> Unit
{
    override fun invoke(position: Int, value: Int)
    {
        Setting.musicQuality = QualityType.values()[value - 1]
        RxBus.publish(RxEvent.GeneralEvent("ir.talrolor.rooritm.change_audio_bitrate"))
    }
}
