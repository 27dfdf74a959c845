package com.garbeto.common.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import com.garbeto.common.CommonDependencies
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The app widget receiver, drawing the given widget. Database entries of deleted app widgets are
 * removed.
 */
abstract class CommonWidgetProvider(widget: GlanceAppWidget) : GlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = widget

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // IO dispatcher keeps the database delete off the main thread.
        MainScope().launch(Dispatchers.IO) {
            CommonDependencies.widgetDaoDelegate.deleteIfContainedIn(appWidgetIds)
        }
    }
}
