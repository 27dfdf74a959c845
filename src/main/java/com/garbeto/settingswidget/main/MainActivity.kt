/*
 * Maps the app's shared UI states to fragments for two containers, a top one that may stay empty
 * and a bottom one that is always filled, and rebuilds the current state by checking which
 * fragment sits in the bottom container. The inherited base activity drives navigation through
 * getCurrentUiState, getFragmentTop and getFragmentBottom, so these three mappings are kept in
 * step by hand. A fragment type added to getFragmentBottom needs a matching branch in
 * getCurrentUiState, or the state reads back as Undefined. The activity also owns the Bluetooth
 * connect permission request and a one-time background-popup dialog shown on resume.
 */
package com.garbeto.settingswidget.main

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.garbeto.common.info.CommonInfoFragment
import com.garbeto.common.main.CommonMainActivity
import com.garbeto.common.main.CommonUiState
import com.garbeto.common.main.UiState
import com.garbeto.common.proversion.CommonProVersionFragment
import com.garbeto.common.widget.widgetconfig.colorswitch.ColorSwitchListFragment
import com.garbeto.common.widget.widgetconfig.colorswitch.withoutDefaultItem
import com.garbeto.common.widget.widgetconfig.items.WidgetConfigItemsEmptyFragment
import com.garbeto.common.widget.widgetconfig.items.WidgetConfigItemsListFragment
import com.garbeto.common.widget.widgetconfig.layout.WidgetLayoutEmptyFragment
import com.garbeto.common.widget.widgetconfig.layout.WidgetLayoutListFragment
import com.garbeto.common.widget.widgetconfig.order.WidgetConfigOrderEmptyFragment
import com.garbeto.common.widget.widgetconfig.order.WidgetConfigOrderListFragment
import com.garbeto.settingswidget.R
import com.garbeto.settingswidget.backgroundpopups.BackgroundPopupDialogFragment
import com.garbeto.settingswidget.dialogs.BluetoothPermissionDeniedDialogFragment
import com.garbeto.settingswidget.home.HomeFragment
import com.garbeto.settingswidget.proversion.ProVersionFragment
import com.garbeto.settingswidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigDemoFragment
import com.garbeto.settingswidget.widget.widgetconfig.WidgetConfigSettingOverviewFragment
import com.garbeto.settingswidget.widget.widgetconfig.colorswitch.ColorSwitchFragment
import com.garbeto.settingswidget.widget.widgetconfig.layout.WidgetLayoutFragment
import com.garbeto.settingswidget.widget.widgetconfig.order.WidgetConfigOrderDefineFragment
import com.garbeto.settingswidget.widget.widgetconfig.order.WidgetConfigOrderUpdateFragment
import com.garbeto.settingswidget.widget.widgetconfig.settings.WidgetConfigSettingsDefineFragment
import com.garbeto.settingswidget.widget.widgetconfig.settings.WidgetConfigSettingsUpdateFragment
import com.garbeto.settingswidget.widget.widgetconfig.size.WidgetConfigSizeDefineFragment
import com.garbeto.settingswidget.widget.widgetconfig.size.WidgetConfigSizeUpdateFragment

class MainActivity : CommonMainActivity() {

    /**
     * Created lazily on first access and kept across configuration changes, as viewModels()
     * provides.
     */
    override val model: MainActivityViewModel by viewModels()
    override fun getInitialOrderDefineState(): UiState =
        CommonUiState.WidgetConfigOrderDefine

    /**
     * The id travels inside the state, so getFragmentBottom can hand it to the order update
     * fragment.
     */
    override fun getInitialOrderUpdateState(widgetId: Int): UiState =
        CommonUiState.WidgetConfigOrderUpdate(widgetId)

    /**
     * Registered as a property initializer, so registration happens during construction and before
     * the activity starts, which the Activity Result API requires; only the denied result leads to
     * any action.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (!isGranted) {
            // Permission denied and no rationale to show, so show the denied dialog.
            val shouldShowRationale = shouldShowRequestPermissionRationale(BLUETOOTH_CONNECT)
            // Right after a denial, a false flag means the system will not show the prompt again,
            // so the dialog is the only remaining route to the setting; when the flag is true
            // nothing is shown.
            if (!shouldShowRationale) {
                BluetoothPermissionDeniedDialogFragment.newInstance()
                    .show(
                        supportFragmentManager,
                        BluetoothPermissionDeniedDialogFragment.FRAGMENT_TAG
                    )
            }
        }
    }

    override val versionName: String = "2.2.2"

    /**
     * Only the bottom container is inspected. Color-switch and layout states take their widget ids
     * from the fragment itself, but the two update states read the id from widgetConfigCache's
     * current value, so that cache must already hold the widget being edited. An empty container
     * (null) or an unlisted fragment type falls through to Undefined.
     */
    override fun getCurrentUiState(): UiState =
        when (val bottomFragment = supportFragmentManager.findFragmentById(R.id.fragment_container_bottom)) {
            is ColorSwitchFragment -> CommonUiState.ColorSwitch(
                bottomFragment.getWidgetIds()
            )

            is ColorSwitchListFragment -> CommonUiState.ColorSwitchList
            is HomeFragment -> CommonUiState.Home
            is CommonInfoFragment -> CommonUiState.Info
            is CommonProVersionFragment -> CommonUiState.ProVersion
            is WidgetConfigOrderDefineFragment -> CommonUiState.WidgetConfigOrderDefine
            is WidgetConfigOrderEmptyFragment -> CommonUiState.WidgetConfigOrderEmpty
            is WidgetConfigOrderListFragment -> CommonUiState.WidgetConfigOrderList
            is WidgetConfigOrderUpdateFragment -> CommonUiState.WidgetConfigOrderUpdate(
                widgetConfigCache.widgetConfigStateFlow.value.widgetId
            )

            is WidgetConfigSettingsDefineFragment -> CommonUiState.WidgetConfigItemsDefine
            is WidgetConfigItemsEmptyFragment -> CommonUiState.WidgetConfigItemsEmpty
            is WidgetConfigSettingsUpdateFragment -> CommonUiState.WidgetConfigItemsUpdate(
                widgetConfigCache.widgetConfigStateFlow.value.widgetId
            )

            is WidgetConfigItemsListFragment -> CommonUiState.WidgetConfigItemsList
            is WidgetLayoutFragment -> CommonUiState.WidgetLayout(
                bottomFragment.getWidgetIds()
            )

            is WidgetLayoutListFragment -> CommonUiState.WidgetLayoutList
            is WidgetLayoutEmptyFragment -> CommonUiState.WidgetLayoutEmpty
            else -> CommonUiState.Undefined
        }

    override fun onResume() {
        super.onResume()

        // Three conditions must all hold. The manufacturer string must match one vendor name,
        // ignoring case. No dialog with this tag may already be attached, because onResume runs
        // again when the dialog or another screen closes, and after recreation the restored dialog
        // is found by tag. The confirmation flag must not yet be stored in shared preferences.
        if (Build.MANUFACTURER.equals(other = "xiaomi", ignoreCase = true)
            && supportFragmentManager.findFragmentByTag(BackgroundPopupDialogFragment.FRAGMENT_TAG) == null
            && !SharedPreferencesHandler.readBackgroundPopupPermissionConfirmed()
        ) {
            BackgroundPopupDialogFragment.newInstance()
                .show(
                    supportFragmentManager,
                    BackgroundPopupDialogFragment.FRAGMENT_TAG
                )
        }
    }

    /**
     * Called from outside the activity; the outcome arrives later, asynchronously, in the callback
     * registered above.
     */
    fun requestBluetoothPermission() {
        requestPermissionLauncher.launch(BLUETOOTH_CONNECT)
    }

    /**
     * Null means the state has no top content. Any state that is not a CommonUiState is rejected
     * first, because the when below lists every CommonUiState case without an else.
     */
    override fun getFragmentTop(uiState: UiState): Fragment? {
        if (uiState !is CommonUiState) throw IllegalStateException("Not supported: $uiState")
        return when (uiState) {
            is CommonUiState.ColorSwitch -> if (uiState.widgetIds.withoutDefaultItem().isNotEmpty()) {
                WidgetConfigDemoFragment.newInstance(widgetIds = uiState.widgetIds.withoutDefaultItem())
            } else {
                WidgetConfigSettingOverviewFragment.newInstance()
            }

            CommonUiState.ColorSwitchList,
            CommonUiState.Home,
            CommonUiState.Info,
            CommonUiState.ProVersion,
            CommonUiState.WidgetConfigOrderDefine,
            CommonUiState.WidgetConfigOrderEmpty,
            CommonUiState.WidgetConfigOrderList,
            is CommonUiState.WidgetConfigOrderUpdate -> null

            // Neither size fragment receives a widget id from the state; both are created with no
            // arguments.
            CommonUiState.WidgetConfigItemsDefine -> WidgetConfigSizeDefineFragment.newInstance()

            CommonUiState.WidgetConfigItemsEmpty,
            CommonUiState.WidgetConfigItemsList -> null

            is CommonUiState.WidgetConfigItemsUpdate -> WidgetConfigSizeUpdateFragment.newInstance()

            is CommonUiState.WidgetLayout -> WidgetConfigDemoFragment.newInstance(widgetIds = uiState.widgetIds)
            CommonUiState.WidgetLayoutList,
            CommonUiState.WidgetLayoutEmpty -> null

            // Initial and Undefined have no screen, so reaching either one means the caller passed
            // an unresolved state, for example an Undefined result taken straight from
            // getCurrentUiState.
            CommonUiState.Initial -> throw IllegalStateException("Passing UiState.Initial to this function is forbidden.")
            CommonUiState.Undefined -> throw IllegalStateException(
                "Passing UiState.Undefined to this function is forbidden."
            )
        }
    }

    /**
     * Every real state has a bottom fragment, and its type is what getCurrentUiState later reads
     * back. For example, WidgetConfigOrderUpdate(7) builds an order update fragment with id 7, but
     * reading it back takes the id from widgetConfigCache rather than from the fragment.
     */
    override fun getFragmentBottom(uiState: UiState): Fragment {
        if (uiState !is CommonUiState) throw IllegalStateException("Not supported: $uiState")

        return when (uiState) {
            is CommonUiState.ColorSwitch -> ColorSwitchFragment.newInstance(uiState.widgetIds)

            CommonUiState.ColorSwitchList -> ColorSwitchListFragment.newInstance()

            CommonUiState.Home -> HomeFragment.newInstance()

            CommonUiState.Info -> CommonInfoFragment.newInstance()

            CommonUiState.ProVersion -> ProVersionFragment.newInstance()

            CommonUiState.WidgetConfigOrderDefine -> WidgetConfigOrderDefineFragment.newInstance()

            CommonUiState.WidgetConfigOrderEmpty -> WidgetConfigOrderEmptyFragment.newInstance()

            CommonUiState.WidgetConfigOrderList -> WidgetConfigOrderListFragment.newInstance()

            is CommonUiState.WidgetConfigOrderUpdate -> WidgetConfigOrderUpdateFragment.newInstance(
                uiState.widgetId
            )

            // The item states use this app's settings fragments for define and update, and the
            // common fragments for the empty and list states.
            CommonUiState.WidgetConfigItemsDefine -> WidgetConfigSettingsDefineFragment.newInstance()

            CommonUiState.WidgetConfigItemsEmpty -> WidgetConfigItemsEmptyFragment.newInstance()

            is CommonUiState.WidgetConfigItemsUpdate -> WidgetConfigSettingsUpdateFragment.newInstance()

            CommonUiState.WidgetConfigItemsList -> WidgetConfigItemsListFragment.newInstance()

            is CommonUiState.WidgetLayout -> WidgetLayoutFragment.newInstance(widgetIds = uiState.widgetIds)

            CommonUiState.WidgetLayoutEmpty -> WidgetLayoutEmptyFragment.newInstance()

            CommonUiState.WidgetLayoutList -> WidgetLayoutListFragment.newInstance()

            // Same guard as in getFragmentTop: placeholder states never produce a fragment.
            CommonUiState.Initial -> throw IllegalStateException("Passing UiState.Initial to this function is forbidden.")

            CommonUiState.Undefined -> throw IllegalStateException(
                "Passing UiState.Undefined to this function is forbidden."
            )
        }
    }
}
