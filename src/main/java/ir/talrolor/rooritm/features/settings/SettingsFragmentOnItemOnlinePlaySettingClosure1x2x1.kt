/*
 * Stores the chosen video quality and publishes the video-bitrate change event. The value is
 * one-based: value 1 picks QualityType.values()[0], while 0 or anything above the enum's size
 * throws; position is ignored.
 */
package ir.talrolor.rooritm.features.settings

import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.data.enums.QualityType
import ir.talrolor.rooritm.data.local.preferences.Setting

object SettingsFragmentOnItemOnlinePlaySettingClosure1x2x1 : (Int, Int) -> Unit
{
    override fun invoke(position: Int, value: Int)
    {
        Setting.videoQuality = QualityType.values()[value - 1]
        RxBus.publish(RxEvent.GeneralEvent("ir.talrolor.rooritm.change_video_bitrate"))
    }
}
