/*
 * Holds the registry that maps each shortcut's id to its singleton object. It implements
 * ItemHolder by turning a widget's stored id list into shortcuts and shortcuts back into ids. The
 * map is built once when the object initializes and is wrapped read-only, so the registered set is
 * fixed at runtime. A lookup by an unknown id fails at once instead of returning null.
 */
package com.garbeto.settingswidget.settings

import com.garbeto.common.items.Item
import com.garbeto.common.items.ItemHolder
import com.garbeto.common.widget.CommonWidgetRepresentation

import java.util.Collections

object SettingShortcutHolder : ItemHolder() {

    /**
     * Built eagerly during object initialization; reading each shortcut's id here also initializes
     * that shortcut object.
     */
    private val classnameSettingMap = initClassnameSettingMap()

    /**
     * Keeps the order and duplicates of idList; any unknown id throws IllegalStateException from
     * getItemFromId.
     */
    override fun getItemListFromIdList(idList: List<String>): List<SettingShortcut> =
        idList.map(this::getItemFromId)

    override fun getIdListFromItemList(itemList: List<Item>) = itemList.map(Item::id)

    /**
     * The values come from a HashMap, so the order is not guaranteed to match the put calls; each
     * read builds a new list.
     */
    override val itemList get() = classnameSettingMap.values.toList()

    override fun getWidgetItemList(widget: CommonWidgetRepresentation): List<Item> =
        getItemListFromIdList(widget.itemIdList)

    /**
     * checkNotNull throws IllegalStateException with the message below when the id is not
     * registered.
     */
    override fun getItemFromId(itemId: String) =
        checkNotNull(classnameSettingMap[itemId]) {
            "SettingShortcut with id $itemId not found."
        }

    /**
     * Counts every registered shortcut, including the empty placeholder and those whose
     * isSupported is false.
     */
    override val itemCount get() = itemList.size

    /**
     * Keys are class simple names, so two objects with the same simple name would leave only the
     * later put in the map.
     */
    private fun initClassnameSettingMap(): Map<String, SettingShortcut> = Collections.unmodifiableMap(
        HashMap<String, SettingShortcut>().apply {
            put(SettingAirplaneMode.id, SettingAirplaneMode)
            put(SettingApps.id, SettingApps)
            put(SettingAutoRotate.id, SettingAutoRotate)
            put(SettingAutoSync.id, SettingAutoSync)
            put(SettingBluetooth.id, SettingBluetooth)
            put(SettingBrightness.id, SettingBrightness)
            put(SettingDate.id, SettingDate)
            put(SettingDeviceInfo.id, SettingDeviceInfo)
            put(SettingDoNotDisturb.id, SettingDoNotDisturb)
            put(SettingEmptyPlaceholder.id, SettingEmptyPlaceholder)
            put(SettingFlashlight.id, SettingFlashlight)
            put(SettingGps.id, SettingGps)
            put(SettingMobileData.id, SettingMobileData)
            put(SettingNfc.id, SettingNfc)
            put(SettingNfcPayment.id, SettingNfcPayment)
            put(SettingNightMode.id, SettingNightMode)
            put(SettingPowerSave.id, SettingPowerSave)
            put(SettingRingerMode.id, SettingRingerMode)
            put(SettingScreenTimeout.id, SettingScreenTimeout)
            put(SettingSystemSettings.id, SettingSystemSettings)
            put(SettingVolume.id, SettingVolume)
            put(SettingWifi.id, SettingWifi)
            put(SettingWifiHotspot.id, SettingWifiHotspot)
        }
    )
}
