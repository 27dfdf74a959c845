package com.garbeto.settingswidget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.garbeto.settingswidget.widget.SettingsWidgetProvider
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Shared helpers of the Robolectric tests: looper, Compose semantics, widget host. */
object TestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main looper and background coroutines run until [done] holds (or fails after [timeoutMs]). */
    fun idleUntil(timeoutMs: Long = 10_000, what: String = "condition", done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Runs a suspend block on a helper thread while this thread drives the main looper. */
    fun <T> onBackgroundThread(block: suspend () -> T): T {
        var result: Result<T>? = null
        val t = Thread { result = runCatching { runBlocking { block() } } }.apply { start() }
        while (t.isAlive) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); t.join(10)
        }
        return result!!.getOrThrow()
    }

    fun composeViews(v: View): List<ComposeView> = when (v) {
        is ComposeView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { composeViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun nodes(compose: ComposeView): List<SemanticsNode> {
        if (compose.childCount == 0) return emptyList()
        val root = compose.getChildAt(0) as RootForTest
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    fun textsOf(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + n.children.flatMap(::textsOf)

    /** All texts that the Compose views under [root] show. */
    fun composeTexts(root: View): List<String> =
        composeViews(root).flatMap { c -> nodes(c).flatMap { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } ?: emptyList() } }

    /** Clicks the innermost clickable Compose node whose texts contain [text]. */
    fun clickText(root: View, text: String) {
        val node = composeViews(root).flatMap(::nodes)
            .filter { SemanticsActions.OnClick in it.config && text in textsOf(it) }
            .minByOrNull { textsOf(it).size } ?: throw AssertionError("no clickable '$text' in ${composeTexts(root)}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    fun viewTexts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { viewTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** As a home screen does: installs the provider and binds a new widget id to it. */
    fun bindWidget(widgetId: Int): AppWidgetProviderInfo {
        val awm = AppWidgetManager.getInstance(app)
        val info = AppWidgetProviderInfo().apply {
            provider = ComponentName(app, SettingsWidgetProvider::class.java); minWidth = 250; minHeight = 110
        }
        shadowOf(awm).addInstalledProvider(info)
        shadowOf(awm).addBoundWidget(widgetId, info)
        return info
    }

    /** As a home screen does after configuration: APPWIDGET_UPDATE to the widget's provider. */
    fun sendWidgetUpdate(vararg widgetIds: Int) {
        app.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(app, SettingsWidgetProvider::class.java))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
        )
    }

    /** Waits until the widget's rendered views satisfy [check]. */
    fun awaitWidget(widgetId: Int, timeoutMs: Long = 30_000, check: (View) -> Boolean): View {
        val awm = shadowOf(AppWidgetManager.getInstance(app))
        var view: View? = null
        idleUntil(timeoutMs, "widget $widgetId") { view = awm.getViewFor(widgetId); view?.let(check) == true }
        return view!!
    }

    /**
     * What a phone's process start does before the app runs, and Robolectric leaves out: the manifest's
     * androidx.startup provider starts WorkManager (Glance runs each widget session on it). The static instances
     * that an earlier test left (WorkManager bound to that test's application, androidx.startup's record of what
     * it started) are dropped first. A phone's ApplicationInfo names the app's process; Robolectric's leaves it
     * null, and WorkManager would take itself for a secondary process and run no work.
     */
    fun startWorkManager() {
        app.applicationInfo.processName = app.packageName
        for ((type, name) in listOf(androidx.work.impl.WorkManagerImpl::class.java to "sDelegatedInstance",
            androidx.work.impl.WorkManagerImpl::class.java to "sDefaultInstance", androidx.startup.AppInitializer::class.java to "sInstance")) {
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        org.robolectric.Robolectric.setupContentProvider(
            androidx.startup.InitializationProvider::class.java, app.packageName + ".androidx-startup"
        )
    }

    /**
     * Robolectric empties the main looper between tests, while Compose's main-thread dispatcher lives on for the
     * whole process: when a test ends with a dispatch of it queued, it keeps waiting for that message, and no
     * Compose effect (collectAsState, LaunchedEffect) or recomposition runs in the tests after. Call first in a
     * test (or @Before): clears its "already scheduled" marks and schedules it anew.
     */
    fun restartComposeDispatcher() {
        val type = androidx.compose.ui.platform.AndroidUiDispatcher::class.java
        val dispatcher = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor] as
            androidx.compose.ui.platform.AndroidUiDispatcher
        for (mark in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
            type.getDeclaredField(mark).apply { isAccessible = true }.setBoolean(dispatcher, false)
        }
        dispatcher.dispatch(kotlin.coroutines.EmptyCoroutineContext, Runnable {})
        type.getMethod("postFrameCallback\$ui_release", android.view.Choreographer.FrameCallback::class.java)
            .invoke(dispatcher, android.view.Choreographer.FrameCallback {})
    }
}
