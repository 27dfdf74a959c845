/*
 * Hosts the app's two-pane fragment screen, either as the main screen with a navigation drawer or,
 * when the intent carries a valid app widget id, as the widget configuration screen. A drawer
 * selection or a show… call first resolves a UiState, often after resetting a widget config cache
 * on the IO dispatcher, then showUiState records it in the model and commits the top and bottom
 * fragments chosen by the subclass. Fragment and back stack listeners recompute currentUiState,
 * which drives the toolbar title. Preference changes recolor the screen, change its background or
 * recreate it, and preference counters decide on each screen change whether an interstitial ad or
 * a review request appears.
 */
package com.garbeto.common.main

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.databinding.ActivityMainBinding
import com.garbeto.common.databinding.NavHeaderMainBinding
import com.garbeto.common.dialogs.DialogDismissListener
import com.garbeto.common.ignorebattery.IgnoreBatteryDialogFragment
import com.garbeto.common.ignorebattery.isOptimizationIgnored
import com.garbeto.common.main.CommonUiState.*
import com.garbeto.common.senderrorreports.SendErrorReportsDialogFragment
import com.garbeto.common.sharedprefs.CommonSharedPreferencesHandler
import com.garbeto.common.senderrorreports.SendErrorReportsPermission
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.WidgetConfigState
import com.garbeto.common.widget.widgetconfig.getRelevantWidgetsForConfigOrder
import com.garbeto.common.widget.widgetconfig.colorswitch.getColorIntFromId
import com.garbeto.common.widget.widgetconfig.colorswitch.getDefaultBackgroundBlackWhiteColor
import com.garbeto.common.widget.widgetconfig.colorswitch.getPrimaryColor
import com.garbeto.common.widget.widgetconfig.colorswitch.getPrimaryDarkColor
import com.garbeto.common.widget.widgetconfig.colorswitch.withoutDefaultItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import timber.log.Timber

/**
 * Main screen for UI and widget configuration.
 */
abstract class CommonMainActivity : AppCompatActivity(), SharedPreferences.OnSharedPreferenceChangeListener,
    NavigationView.OnNavigationItemSelectedListener,
    DialogDismissListener {

    /**
     * Inflated in onCreate; every view of the layout, including the drawer header, is reached
     * through it.
     */
    protected lateinit var viewBinding: ActivityMainBinding
    /**
     * Appended after the app name in the drawer header title.
     */
    protected abstract val versionName: String?
    internal abstract val model: CommonMainActivityViewModel
    /**
     * Subclasses supply the first order-update state for a widget; used when exactly one widget
     * qualifies for the order screen.
     */
    internal abstract fun getInitialOrderUpdateState(widgetId: Int): UiState
    /**
     * Subclasses supply the state that showWidgetConfigOrderDefine shows.
     */
    protected abstract fun getInitialOrderDefineState(): UiState
    /**
     * Only created in onCreate when the pro version is off; setupAdView touches it under the same
     * check.
     */
    private lateinit var adView: AdView
    /**
     * Only initialized outside widget configuration mode, in setupNavigationDrawer.
     */
    protected lateinit var toggle: ActionBarDrawerToggle

    /**
     * Resolved on first access from the launching intent: the define cache when a valid widget id
     * came with it, otherwise the update cache.
     */
    internal val widgetConfigCache: CommonWidgetConfigCache by lazy {
        if (isWidgetConfigurationActivity()) CommonDependencies.defineConfigCache else CommonDependencies.updateConfigCache
    }

    /**
     * Starts as Initial and is recomputed from the fragments whenever one attaches or the back
     * stack changes.
     */
    internal val currentUiState = MutableStateFlow<UiState>(CommonUiState.Initial)
    /**
     * Subclasses derive the state from the fragments currently in the containers.
     */
    protected abstract fun getCurrentUiState(): UiState
    /**
     * Initial, then Initialized holding a loaded ad, or Consumed after a failed load, a failed
     * show or a shown ad.
     */
    private val interstitialAdState = MutableStateFlow<InterstitialAdState>(InterstitialAdState.Initial)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initializes the ads SDK before any banner or interstitial request made here or later.
        MobileAds.initialize(this)

        // After recreation, super.onCreate has already restored the fragments, so the state can be
        // read from them at once instead of waiting for the listeners below.
        if (null != savedInstanceState) {
            currentUiState.value = getCurrentUiState()
        }
        // Both listeners keep currentUiState in step with the containers after every attach and
        // every back stack change, including pops from the back button.
        supportFragmentManager.addFragmentOnAttachListener { _, _ -> currentUiState.value = getCurrentUiState() }
        supportFragmentManager.addOnBackStackChangedListener { currentUiState.value = getCurrentUiState() }

        // Collection starts only once the lifecycle reaches STARTED, after onCreate has returned,
        // so viewBinding is set by then; it stops below STARTED and resumes on the next start.
        lifecycleScope.launch {
            currentUiState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect(ToolbarTitleCollector(this@CommonMainActivity))
        }

        // Changes to the widget list are handed to WidgetListRestartCollector within the same
        // STARTED window.
        lifecycleScope.launch {
            model.allWidgets.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect(WidgetListRestartCollector(this@CommonMainActivity))
        }

        viewBinding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(viewBinding.root)
        setSupportActionBar(viewBinding.toolbar)

        // Ads are set up only for the free version; switching pro on or off recreates the activity
        // through onSharedPreferenceChanged, so this check runs again.
        if (!CommonDependencies.prefsHandler.readProVersionEnabledState()) {
            lifecycleScope.launch {
                interstitialAdState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                    .collect(InterstitialAdStateCollector(this@CommonMainActivity))
            }

            // The adaptive banner size is computed from the current screen width; the ad itself is
            // requested later by setupAdView.
            adView = AdView(this)
            adView.adUnitId = getString(R.string.ad_banner_id)
            adView.adSize = getAdSize()
            viewBinding.adViewContainer.addView(adView)
        }

        // on first start, begin the interstitial interval now
        if (!CommonDependencies.prefsHandler.contains(CommonSharedPreferencesHandler.PREFS_KEY_LAST_INTERSTITIAL)) {
            // Storing the current time makes the five-minute gap in triggerShowInterstitial count
            // from the first launch.
            CommonDependencies.prefsHandler.saveLastInterstitialTimestamp(System.currentTimeMillis())
        }

        // restore the widget config state after the activity was recreated.
        if (null != savedInstanceState) {
            // Written by onSaveInstanceState under ARG_WIDGET_CONFIG_STATE; a missing entry leaves
            // the cache as it is.
            val widgetConfigState =
                savedInstanceState.getParcelable<WidgetConfigState>(ARG_WIDGET_CONFIG_STATE)
            if (null != widgetConfigState) {
                widgetConfigCache.setWidgetConfigState(widgetConfigState)
            }
        }

        // Must follow setSupportActionBar, since it switches the action bar's home-as-up display.
        setupNavigationDrawer(viewBinding.toolbar)

        // Paired with unregisterChangeListener in onDestroy, so the listener lives as long as the
        // activity.
        CommonDependencies.prefsHandler.registerChangeListener(this)

        // Applies the stored primary and accent colors before the first frame.
        updateColors()

        lifecycleScope.launch {
            // The startup runner is restarted on every resume and cancelled on pause.
            this@CommonMainActivity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // lifecycleScope runs on the main dispatcher, so the runner can touch views and
                // fragments directly.
                CommonMainStartupRunner(this@CommonMainActivity).run()
            }
        }
    }

    // nav_view.checkedItem is only set after the state was restored; otherwise start with home.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        Timber.d("viewId onPostCreate nav_view.checkedItem?.itemId %s", viewBinding.navView.checkedItem?.itemId)
        super.onPostCreate(savedInstanceState)

        // A checked item means the previous fragments came back with the saved state, so only the
        // banner needs a new request; otherwise selecting home clears the back stack and fills the
        // containers, which in configuration mode yields the define screen whatever item is
        // chosen.
        if (null != viewBinding.navView.checkedItem) {
            setupAdView()
        } else {
            selectNavItemProgramatically(R.id.nav_home)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // remember the widget config state in case the activity gets recreated.
        outState.putParcelable(ARG_WIDGET_CONFIG_STATE, widgetConfigCache.widgetConfigStateFlow.value)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // From here on the activity no longer reacts to preference changes.
        CommonDependencies.prefsHandler.unregisterChangeListener(this)
    }

    /**
     * Hook for subclasses with extra drawer items: returns the state for an id not handled in
     * populateFragmentContainers, or null to make that method throw.
     */
    protected open fun getCustomUiState(navItemId: Int): UiState? = null

    protected fun selectNavItemProgramatically(navItemId: Int) {
        // Checking an item does not fire the selection listener, hence the direct call below.
        viewBinding.navView.setCheckedItem(navItemId)
        // unselect others by simulating click on matching item
        val menuItem = viewBinding.navView.menu.findItem(navItemId)
        // The id must exist in the drawer menu, otherwise the non-null assertion throws.
        onNavigationItemSelected(menuItem!!)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val firstBackStackEntry = supportFragmentManager.getBackStackEntryAt(0)
            // remove the whole backstack, to avoid displaying it after selecting a menu item.
            supportFragmentManager.popBackStack(
                firstBackStackEntry.name,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }

        // Every navigation requests a fresh banner, free version only.
        setupAdView()

        // Returns at once; the state is resolved and shown asynchronously, so the drawer may close
        // before the new fragments appear.
        populateFragmentContainers(item.itemId)

        viewBinding.drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Order of back handling: close an open drawer, then pop one fragment, then on the main
        // screen return to home, and only from home or in configuration mode fall through to the
        // default, which finishes the activity.
        if (viewBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            viewBinding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (supportFragmentManager.backStackEntryCount > 0) {
            // don't care about asyn transaction
            supportFragmentManager.popBackStackImmediate()
        } else {
            // show home when going back from other screens
            if (!isWidgetConfigurationActivity() && viewBinding.navView.checkedItem?.itemId != R.id.nav_home) {
                selectNavItemProgramatically(R.id.nav_home)
                return
            }
            super.onBackPressed()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routes the toolbar up arrow through the same back handling.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // recreate all screens to apply the pro version change
        if ("pro_version_enabled" == key) {
            Timber.d("onSharedPreferenceChanged, recreate")
            recreate()
            if (CommonDependencies.prefsHandler.readProVersionEnabledState()) {
                Toast.makeText(this, R.string.pro_version_upgrade, Toast.LENGTH_LONG)
                    .show()
            } else {
                Toast.makeText(this, R.string.pro_version_downgrade, Toast.LENGTH_LONG)
                    .show()
            }
        }

        // Color changes only need the views recolored, not a recreate.
        if (CommonSharedPreferencesHandler.PREFS_KEY_ACCENT_COLOR_IN_APP == key
            || CommonSharedPreferencesHandler.PREFS_KEY_COLOR_INACTIVE_BLACK_WHITE_IN_APP == key
        ) {
            updateColors()
        }

        if (CommonSharedPreferencesHandler.PREFS_KEY_BACKGROUND_ALPHA_IN_APP == key
            || CommonSharedPreferencesHandler.PREFS_KEY_BACKGROUND_BLACK_WHITE_IN_APP == key
        ) {
            // The background depends on the screen, so the latest state is passed in.
            updateBackground(currentUiState.value)
        }
    }

    /**
     * Zero alpha on screens showing widget previews, otherwise 90 % of the stored in-app alpha; a
     * stored 255 gives 255 * 9 / 10 = 229 in integer arithmetic.
     */
    internal fun updateBackground(uiState: UiState) {
        // start with a transparent background.
        viewBinding.contentMain.background.alpha = 0

        val backgroundAlphaInApp = CommonDependencies.prefsHandler.readBackgroundAlphaInApp()

        // no background on screens that show widget previews
        if (uiState is ColorSwitch) {
            // A color switch screen with a real widget shows its preview and stays transparent;
            // with only the default item it gets the regular background.
            val nonDefaultWidgetIds =
                uiState.widgetIds.withoutDefaultItem()

            if (nonDefaultWidgetIds.isNotEmpty()) {
                viewBinding.contentMain.background.alpha = 0
            } else {
                viewBinding.contentMain.background.alpha =
                    backgroundAlphaInApp * 9 / 10
            }
        } else if (uiState is WidgetLayout || uiState is WidgetConfigOrderDefine || uiState is WidgetConfigOrderUpdate) {
            viewBinding.contentMain.background.alpha = 0
        } else {
            viewBinding.contentMain.background.alpha = backgroundAlphaInApp * 9 / 10
        }

        // SRC_IN keeps the drawable's shape and alpha while replacing its color with the default
        // black or white background color.
        viewBinding.contentMain.background
            .setColorFilter(getDefaultBackgroundBlackWhiteColor(), PorterDuff.Mode.SRC_IN)
    }

    /**
     * Shows the subclass's initial define state and adds it to the back stack.
     */
    fun showWidgetConfigOrderDefine() {
        showUiState(getInitialOrderDefineState(), true)
    }

    /**
     * Resets the order cache for the widget on the IO dispatcher, then shows the screen on the
     * main thread; both steps run in lifecycleScope, so nothing is shown once the activity is
     * destroyed.
     */
    fun showWidgetConfigOrderUpdate(widgetId: Int, addToBackstack: Boolean) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                WidgetConfigOrderCacheReset(this@CommonMainActivity, widgetId).run()
            }
            withContext(Dispatchers.Main) {
                showWidgetConfigOrderUpdateState(widgetId, addToBackstack)
            }
        }
    }

    /**
     * Same two-step pattern as showWidgetConfigOrderUpdate, for the items screen.
     */
    fun showWidgetConfigItemsUpdate(widgetId: Int, addToBackstack: Boolean) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                WidgetConfigItemsCacheReset(this@CommonMainActivity, widgetId).run()
            }
            withContext(Dispatchers.Main) {
                WidgetConfigItemsUiStateShow(this@CommonMainActivity, widgetId, addToBackstack).run()
            }
        }
    }

    /**
     * Only a real widget needs its color config reset; when withoutDefaultItem leaves nothing, the
     * state is shown at once with the list unchanged. The reset uses the first real widget, while
     * the screen receives the full list.
     */
    fun showColorSwitchUpdate(widgetIds: List<Int>, addToBackstack: Boolean) {
        val nonDefaultWidgetIds =
            widgetIds.withoutDefaultItem()

        val widgetIdForColor = nonDefaultWidgetIds.firstOrNull()
        if (null != widgetIdForColor) {
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    ColorSwitchConfigReset(this@CommonMainActivity, widgetIdForColor).run()
                }
                withContext(Dispatchers.Main) {
                    ColorSwitchUiStateShow(this@CommonMainActivity, widgetIds, addToBackstack).run()
                }
            }
        } else {
            showUiState(ColorSwitch(widgetIds), addToBackstack)
        }
    }

    /**
     * The cache is reset for the first widget only, yet all ids go to the screen; an empty list
     * shows nothing and only logs an error.
     */
    fun showWidgetLayout(widgetIds: List<Int>, addToBackstack: Boolean) {
        val widgetIdForLayout = widgetIds.firstOrNull()
        if (null != widgetIdForLayout) {
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    resetWidgetConfigCache(widgetIdForLayout)
                }
                withContext(Dispatchers.Main) {
                    showWidgetLayoutState(widgetIds, addToBackstack)
                }
            }
        } else {
            logCrashlyticsAndTimber(ErrorReportingThrowable("Widget layout screen needs at least one widget."))
        }
    }

    fun showProVersion() {
        selectNavItemProgramatically(R.id.nav_pro_version)
    }

    /**
     * Returns RESULT_OK with EXTRA_APPWIDGET_ID, which the widget host needs to keep the widget
     * this configuration activity was started for; the id comes from the cache state, set from the
     * intent in populateFragmentContainers or restored in onCreate.
     */
    fun finishWidgetConfiguration() {
        val resultValue = Intent()
        resultValue.putExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            widgetConfigCache.widgetConfigStateFlow.value.widgetId
        )
        setResult(RESULT_OK, resultValue)
        finish()
    }

    /**
     * True only when the intent carries EXTRA_APPWIDGET_ID with a value other than
     * INVALID_APPWIDGET_ID, which is how the system launches a widget configuration activity.
     */
    private fun isWidgetConfigurationActivity(): Boolean {
        return getWidgetIdFromIntent() != AppWidgetManager.INVALID_APPWIDGET_ID
    }

    /**
     * Null means the top container is emptied.
     */
    protected abstract fun getFragmentTop(uiState: UiState): Fragment?

    protected abstract fun getFragmentBottom(uiState: UiState): Fragment

    /**
     * One transaction: replace or clear the top container, replace the bottom container,
     * optionally add to the back stack.
     */
    private fun showFragments(
        fragmentTop: Fragment?,
        fragmentBottom: Fragment,
        addToBackstack: Boolean
    ) {
        var fragmentTransaction =
            supportFragmentManager.beginTransaction()
        if (fragmentTop != null) {
            fragmentTransaction = fragmentTransaction.replace(R.id.fragment_container_top, fragmentTop)
        } else {
            // Only an added fragment is removed; one found but not added is left alone.
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container_top)
            val fragmentAddedFound = if (fragment != null && fragment.isAdded) fragment else null
            if (fragmentAddedFound != null) {
                fragmentTransaction = fragmentTransaction.remove(fragmentAddedFound)
            }
        }
        fragmentTransaction = fragmentTransaction.replace(R.id.fragment_container_bottom, fragmentBottom)

        if (addToBackstack) {
            fragmentTransaction.addToBackStack(null)
        }

        // Committing after the state was saved would throw, so the commit is skipped and the
        // invocation recorded by showUiState stays in the model; it is cleared only after a
        // commit.
        if (!supportFragmentManager.isStateSaved) {
            fragmentTransaction.commit()
            model.pendingShowUIState = null
        } // else keep the pending state in the model
    }

    /**
     * Missing extras and a missing id both yield INVALID_APPWIDGET_ID.
     */
    private fun getWidgetIdFromIntent(): Int {
        val extras = intent.extras
        return extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )
            ?: AppWidgetManager.INVALID_APPWIDGET_ID
    }

    /**
     * The invocation is stored before anything else, so it remains whenever showFragments cannot
     * commit because the state is already saved.
     */
    internal fun showUiState(uiState: UiState, addToBackstack: Boolean) {
        model.pendingShowUIState = ShowUiStateInvocation(
            uiState,
            addToBackstack
        )
        // show interstitial after persisting UIState
        triggerShowInterstitial()
        showFragments(getFragmentTop(uiState), getFragmentBottom(uiState), addToBackstack)
    }

    /**
     * Resolves the state on the IO dispatcher, since it may wait for the widget list and reset the
     * config cache, then shows it on the main thread. In configuration mode the item id is ignored
     * and the cache is reset to the intent's widget.
     */
    private fun populateFragmentContainers(navItemId: Int) {
        lifecycleScope.launch(Dispatchers.IO) {
            val uiState: UiState = if (isWidgetConfigurationActivity()) {
                widgetConfigCache.reset(getWidgetIdFromIntent())
                WidgetConfigItemsDefine
            } else {
                // Ids not listed here go to getCustomUiState, and a null result there throws
                // IllegalStateException.
                when (navItemId) {
                    R.id.nav_home -> Home
                    R.id.nav_color_switch -> {
                        // first() suspends until the widget list emits and takes that single
                        // snapshot.
                        val allWidgets = model.allWidgets.first()
                        // without widgets, show the default widget id only
                        if (allWidgets.isEmpty()) ColorSwitch(listOf(AppWidgetManager.INVALID_APPWIDGET_ID)) else ColorSwitchList
                    }
                    R.id.nav_widget_layout -> {
                        val allWidgets = model.allWidgets.first()
                        // Zero widgets give the empty screen, exactly one skips the list and opens
                        // that widget after resetting the cache to it, two or more give the list.
                        when (allWidgets.size) {
                            0 -> WidgetLayoutEmpty
                            1 -> {
                                widgetConfigCache.reset(allWidgets[0].appWidgetId)
                                WidgetLayout(
                                    listOf(
                                        allWidgets[0].appWidgetId
                                    )
                                )
                            }
                            else -> WidgetLayoutList
                        }
                    }
                    R.id.nav_widget_order -> {
                        // Only widgets relevant for the order config count, so with widgets
                        // present but none qualifying the empty order screen is shown.
                        val allWidgetsWithConfigOrder =
                            getRelevantWidgetsForConfigOrder(model.allWidgets.first())
                        when (allWidgetsWithConfigOrder.size) {
                            0 -> WidgetConfigOrderEmpty
                            1 -> {
                                widgetConfigCache.reset(allWidgetsWithConfigOrder[0].appWidgetId)
                                getInitialOrderUpdateState(
                                    allWidgetsWithConfigOrder[0].appWidgetId
                                )
                            }
                            else -> WidgetConfigOrderList
                        }
                    }
                    R.id.nav_widget_items -> {
                        val allWidgets = model.allWidgets.first()
                        // Same zero, one, many rule as the layout item.
                        when (allWidgets.size) {
                            0 -> WidgetConfigItemsEmpty
                            1 -> {
                                widgetConfigCache.reset(allWidgets[0].appWidgetId)
                                WidgetConfigItemsUpdate(
                                    allWidgets[0].appWidgetId
                                )
                            }
                            else -> WidgetConfigItemsList
                        }
                    }
                    R.id.nav_pro_version -> ProVersion
                    R.id.nav_info -> Info
                    else -> getCustomUiState(navItemId) ?: throw IllegalStateException("Unexpected item $navItemId.")
                }
            }
            withContext(Dispatchers.Main) {
                // PopulateFragmentContainerShow receives the resolved state on the main thread.
                PopulateFragmentContainerShow(this@CommonMainActivity, uiState).run()
            }
        }
    }

    /**
     * Outside configuration mode wires the drawer toggle, header title and pro menu; in
     * configuration mode locks the drawer closed.
     */
    private fun setupNavigationDrawer(toolbar: Toolbar) {
        if (!isWidgetConfigurationActivity()) {
            // enable ActionBar app icon to behave as action to toggle nav drawer
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            toggle = object : CommonMainDrawerToggle(
                this,
                toolbar,
                viewBinding.drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            ) {
                // These overrides do not call super, so the toggle's own reactions to sliding,
                // closing and opening are skipped.
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    // intentionally empty
                }

                override fun onDrawerClosed(drawerView: View) {
                    // intentionally empty
                }

                override fun onDrawerOpened(drawerView: View) {
                    // intentionally empty
                }
            }
            // Aligns the indicator with the drawer's current open or closed state.
            toggle.syncState()
            viewBinding.navView.setNavigationItemSelectedListener(this)
            var headerTitle = "${getString(R.string.app_name)} $versionName"

            // navigate back when the drawer indicator is disabled
            toggle.toolbarNavigationClickListener =
                View.OnClickListener { view: View? -> onBackPressed() }
            // Set for the initial stack size, which is non-zero after a restore with back stack
            // entries, and then kept current by the listener below.
            toggle.isDrawerIndicatorEnabled =
                supportFragmentManager.backStackEntryCount == 0

            // show hamburger when no fragments are on the backstack and left arrow otherwise.
            supportFragmentManager.addOnBackStackChangedListener {
                Timber.d("supportFragmentManager.backStackEntryCoun = ${supportFragmentManager.backStackEntryCount}")
                toggle.isDrawerIndicatorEnabled =
                    supportFragmentManager.backStackEntryCount == 0
            }

            // Pro users see a title suffix and no pro version menu item.
            if (CommonDependencies.prefsHandler.readProVersionEnabledState()) {
                headerTitle += getString(R.string.pro_version_app_name_suffix)
                viewBinding.navView.menu.findItem(R.id.nav_pro_version).isVisible = false
            }

            navHeaderBinding.textviewAppname.text = headerTitle
        } else {
            viewBinding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            // if opened from home screen, do not show back arrow
            supportActionBar?.setDisplayHomeAsUpEnabled(supportFragmentManager.backStackEntryCount > 0)
            // show the back arrow only while fragments are on the backstack.
            supportFragmentManager.addOnBackStackChangedListener {
                supportActionBar?.setDisplayHomeAsUpEnabled(supportFragmentManager.backStackEntryCount > 0)
            }
        }
    }

    /**
     * Binds the first header view on every access; each call returns a new binding over the same
     * views.
     */
    protected val navHeaderBinding: NavHeaderMainBinding
        get() {
            val navHeaderView = viewBinding.navView.getHeaderView(0)
            return NavHeaderMainBinding.bind(navHeaderView)
        }

    /**
     * Applies the primary and accent colors to the toolbar, drawer items, header gradient, system
     * bars, header image and header link text.
     */
    private fun updateColors() {
        viewBinding.toolbar.setBackgroundColor(getPrimaryColor())

        // Specs are matched in order: a checked item takes the accent color, every unchecked item
        // the secondary text color.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        )

        val accentColorInApp = CommonDependencies.prefsHandler.readAccentColorInApp()

        val colors = intArrayOf(
            accentColorInApp, getColorIntFromId(R.color.textColorSecondary)
        )

        val accentColorInAppColorStateList = ColorStateList(states, colors)

        viewBinding.navView.setItemTextColor(accentColorInAppColorStateList)

        viewBinding.navView.setItemIconTintList(accentColorInAppColorStateList)

        // Diagonal gradient from the dark primary color at the top left to the primary color at
        // the bottom right.
        val drawableStartToEnd = GradientDrawable(
            GradientDrawable.Orientation.TL_BR, intArrayOf(
                getPrimaryDarkColor(), getPrimaryColor()
            )
        )
        drawableStartToEnd.shape = GradientDrawable.RECTANGLE

        viewBinding.navView.getHeaderView(0)
            .setBackground(drawableStartToEnd)

        window.statusBarColor = getPrimaryDarkColor()
        window.navigationBarColor = getPrimaryDarkColor()

        val wrappedDrawable = DrawableCompat.wrap(navHeaderBinding.imageviewHeader.background)

        DrawableCompat.setTint(wrappedDrawable, getPrimaryColor())

        navHeaderBinding.textviewEmail.setLinkTextColor(accentColorInApp)
    }

    /**
     * Re-selecting the checked item clears the back stack and rebuilds the containers from the
     * current widget list.
     */
    internal fun restartCurrentUiFlow() {
        Timber.d("restartCurrentUiFlow")
        // fall back to home if no item is checked
        if (viewBinding.navView.checkedItem == null) {
            selectNavItemProgramatically(R.id.nav_home)
        } else {
            selectNavItemProgramatically(viewBinding.navView.checkedItem!!.itemId)
        }
    }

    /**
     * Maps each built-in state to a drawer title; Undefined is logged and falls back to the home
     * title, any other state goes to getCustomUiStateToolbarTitleRes.
     */
    internal fun getToolbarTitleRes(uiState: UiState): Int {
        return when (uiState) {
            is ColorSwitch, ColorSwitchList -> R.string.nav_item_color_switch
            Home, Initial -> R.string.nav_item_home
            Info -> R.string.nav_item_info
            ProVersion -> R.string.nav_item_pro_version
            WidgetConfigItemsDefine, is WidgetConfigItemsUpdate, WidgetConfigItemsEmpty, WidgetConfigItemsList -> R.string.nav_item_widget_size
            is WidgetConfigOrderUpdate, WidgetConfigOrderDefine, WidgetConfigOrderEmpty, WidgetConfigOrderList -> R.string.nav_item_widget_order
            WidgetLayoutEmpty, is WidgetLayout, WidgetLayoutList -> R.string.nav_item_widget_layout
            else -> {
                if (uiState == Undefined) {
                    logCrashlyticsAndTimber(ErrorReportingThrowable("getToolbarTitleRes invoked with UiState.Undefined"))
                    R.string.nav_item_home
                } else {
                    getCustomUiStateToolbarTitleRes(uiState)
                }
            }
        }
    }

    /**
     * Subclasses returning custom states from getCustomUiState must override this; the default
     * throws for any state.
     */
    protected open fun getCustomUiStateToolbarTitleRes(uiState: UiState): Int {
        throw IllegalStateException("Unexpected uiState $uiState")
    }

    /**
     * Sends a new banner request; called on each navigation and after a restore.
     */
    private fun setupAdView() {
        if (!CommonDependencies.prefsHandler.readProVersionEnabledState()) {
            val adRequest: AdRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }
    }

    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // Width in dp is pixels divided by density, for example 1080 px at density 2.625 gives
        // 411.
        val adWidth = (outMetrics.widthPixels / outMetrics.density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * On success the ad is kept as Initialized until triggerShowInterstitial shows it; on failure
     * the state becomes Consumed so no show is attempted.
     */
    internal fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            this,
            getString(R.string.ad_interstitial_id),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    logCrashlyticsAndTimber(ErrorReportingThrowable("Interstitial ad failed to load: ${adError.message}"))
                    // do not attempt to show this ad.
                    interstitialAdState.value = InterstitialAdState.Consumed
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Timber.d("Interstitial ad loaded.")
                    // keep the loaded ad until it is shown
                    interstitialAdState.value =
                        InterstitialAdState.Initialized(interstitialAd)
                }
            })
    }

    /**
     * Runs on every screen change through showUiState. An ad is due only when five minutes have
     * passed since the last one and more than five actions were counted; one shown 4 minutes ago
     * gives 240000 ms, under the 300000 ms limit, so nothing happens.
     */
    internal fun triggerShowInterstitial() {
        Timber.d("triggerShowInterstitial()")
        val shownRecently =
            System.currentTimeMillis() < CommonDependencies.prefsHandler.readLastInterstitialTimestamp() + 5 * 60 * 1000
        val busySinceLastShow =
            CommonDependencies.prefsHandler.readActionsSinceLastInterstitial() > 5
        Timber.d(
            "triggerShowInterstitial(), shownRecently: " + shownRecently +
                    " (" + (System.currentTimeMillis() - CommonDependencies.prefsHandler.readLastInterstitialTimestamp()) + " ms ago), " +
                    "busySinceLastShow: $busySinceLastShow"
        )
        if (!shownRecently
            && busySinceLastShow
        ) {
            // After five or more interstitials since the last rate dialog a review request
            // replaces the ad; saveInterstitialShown increments that counter before it is set to
            // 0, so the order of these two calls matters.
            if (CommonDependencies.prefsHandler.readInterstitialsSinceLastRateDialog() >= 5) {
                Timber.d("Show rate dialog instead of interstitial ad.")
                val manager = ReviewManagerFactory.create(this@CommonMainActivity)
                val request = manager.requestReviewFlow()
                // The review flow runs asynchronously; failures of the request or the launch are
                // only logged.
                request.addOnCompleteListener { task: Task<ReviewInfo> ->
                    if (task.isSuccessful) {
                        // We got the ReviewInfo object
                        val reviewInfo = task.result
                        val flow: Task<Void> = manager.launchReviewFlow(this@CommonMainActivity, reviewInfo)
                        flow.addOnFailureListener { exception ->
                            logCrashlyticsAndTimber(
                                exception
                            )
                        }
                    } else {
                        // There was some problem, log or handle the error code.
                        val exception: Exception? = task.exception
                        if (exception != null) {
                            logCrashlyticsAndTimber(exception)
                        } else {
                            logCrashlyticsAndTimber(ErrorReportingThrowable("Requesting review flow not successful, without specific exception delievered."))
                        }
                    }
                }

                // Counted as shown whether or not the review dialog appeared, so the gap and the
                // action count restart either way.
                saveInterstitialShown()
                CommonDependencies.prefsHandler.saveInterstitialsSinceLastRateDialog(0)
            } else {
                // Only a loaded ad is shown; with none loaded nothing is saved, so the next due
                // screen change tries again.
                if (!CommonDependencies.prefsHandler.readProVersionEnabledState()) {
                    (interstitialAdState.value as? InterstitialAdState.Initialized)?.interstitialAd?.let { interstitialAd ->
                        interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                            // Both outcomes end in Consumed, so the same ad is never shown twice.
                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                logCrashlyticsAndTimber(ErrorReportingThrowable("Interstitial ad failed to show: ${adError.message}"))
                                // do not attempt to show this ad again.
                                interstitialAdState.value = InterstitialAdState.Consumed
                            }

                            override fun onAdShowedFullScreenContent() {
                                Timber.d("Interstitial onAdShowedFullScreenContent.")
                                interstitialAdState.value = InterstitialAdState.Consumed
                            }
                        }
                        Timber.d("triggerShowInterstitial() show")
                        interstitialAd.show(this@CommonMainActivity)
                        saveInterstitialShown()
                    }
                } else {
                    // In pro mode no ad appears, yet the gap, the action count and the rate dialog
                    // counter advance, so the review request still comes once five such turns have
                    // passed.
                    saveInterstitialShown()
                }
            }
        }
    }

    open fun customHandleDialog() {
    }

    /**
     * Restarts the five-minute gap and the action count, and adds one to the interstitials counted
     * since the last rate dialog.
     */
    private fun saveInterstitialShown() {
        CommonDependencies.prefsHandler.saveLastInterstitialTimestamp(System.currentTimeMillis())
        CommonDependencies.prefsHandler.saveActionsSinceLastInterstitial(0)
        CommonDependencies.prefsHandler.saveInterstitialsSinceLastRateDialog(
            CommonDependencies.prefsHandler.readInterstitialsSinceLastRateDialog() + 1
        )
    }

    /**
     * Shown only when none is present under its tag and the user has not chosen yet, so repeated
     * calls do not stack dialogs.
     */
    internal fun handleSendErrorReportsDialog() {
        if (supportFragmentManager.findFragmentByTag(SendErrorReportsDialogFragment.FRAGMENT_TAG) == null
            && CommonDependencies.prefsHandler.readSendErrorReportsPermission() == SendErrorReportsPermission.UNKNOWN
        ) {
            SendErrorReportsDialogFragment.newInstance()
                .show(supportFragmentManager, SendErrorReportsDialogFragment.FRAGMENT_TAG)
        }
    }

    /**
     * An already present dialog, such as one restored after recreation, only gets its handling
     * loop restarted; otherwise the dialog is shown when battery optimization is active, the user
     * has not confirmed and it was not shown within 24 h.
     */
    internal suspend fun handleIgnoreBatteryDialog() {
        val existingIgnoreBatteryDialog =
            supportFragmentManager.findFragmentByTag(IgnoreBatteryDialogFragment.FRAGMENT_TAG) as IgnoreBatteryDialogFragment?
        val ignoreBatteryConfirmed =
            CommonDependencies.prefsHandler.readIgnoreBatteryConfirmed()
        // 24 * 60 * 60 * 1000L = 86400000 ms; a dialog shown 23 hours ago (82800000 ms) still
        // counts as recent.
        val timestampShownIgnoreBattery =
            CommonDependencies.prefsHandler.readTimestampShownIgnoreBattery()
        // show at most once within 24 h
        val shownRecently =
            System.currentTimeMillis() - timestampShownIgnoreBattery < 24 * 60 * 60 * 1000L
        // do not show the dialog again while it is already present
        if (existingIgnoreBatteryDialog != null) {
            lifecycleScope.launch {
                HandleIgnoreBatteryDialogLoop(existingIgnoreBatteryDialog).run()
            }
        } else if (!isOptimizationIgnored() && !ignoreBatteryConfirmed && !shownRecently) {
            IgnoreBatteryDialogFragment.newInstance()
                .show(supportFragmentManager, IgnoreBatteryDialogFragment.FRAGMENT_TAG)
            // The timestamp is saved when the dialog is shown, not when it is dismissed.
            CommonDependencies.prefsHandler.saveTimestampShownIgnoreBattery(System.currentTimeMillis())
        }
    }

    override fun onDialogDismissed() {
        // nothing to do
    }

    companion object {

        /**
         * Bundle key for the widget config state across recreation.
         */
        private const val ARG_WIDGET_CONFIG_STATE = "widget_config_state"
    }
}
