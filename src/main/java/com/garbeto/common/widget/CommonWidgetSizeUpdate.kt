/*
 * Runs widget size changes one at a time. Each call creates a lazy IO job that loads the widget
 * entity and compares the new Dp size with the stored portrait and landscape sizes. It then passes
 * the chosen orientations to the subclass's updateSize. Jobs go into an unlimited channel, and a
 * single consumer runs them in order, so updates never overlap. A missing widget is reported
 * instead of throwing.
 */
package com.garbeto.common.widget

import androidx.compose.ui.unit.Dp
import com.garbeto.common.CommonDependencies
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.first
import timber.log.Timber

abstract class CommonWidgetSizeUpdate {

    // Runs the queued size updates one after another
    private val channel =
        Channel<Job>(Channel.UNLIMITED).also { channel ->
            MainScope().launch {
                // join starts each lazy job and suspends until it finishes, so the next queued job
                // waits.
                channel.consumeEach { job ->
                    job.join()
                }
            }
        }

    fun updateWidgetSize(widgetId: Int, width: Dp, height: Dp) {
        val job = MainScope().launch(Dispatchers.IO, CoroutineStart.LAZY) {
            // Takes only the current value of the DAO flow; it may be null.
            val widgetEntity = CommonDependencies.widgetDaoDelegate.get(widgetId).first()

            if (widgetEntity != null) {
                // True only if both width and height exactly match the stored portrait size; a
                // null stored value never matches.
                val noPortraitChange = widgetEntity.appWidgetWidthPortrait == width.value
                        && widgetEntity.appWidgetHeightPortrait == height.value
                val noLandscapeChange = widgetEntity.appWidgetWidthLandscape == width.value
                        && widgetEntity.appWidgetHeightLandscape == height.value

                // Portrait means narrower and taller than the stored portrait size, e.g. stored
                // 200x300 and new 180x320; a null stored dimension gives false.
                val portrait = widgetEntity.appWidgetWidthPortrait?.let { width.value < it } == true
                        && widgetEntity.appWidgetHeightPortrait?.let { height.value > it } == true
                // Landscape means wider and shorter than the stored landscape size.
                val landscape = widgetEntity.appWidgetWidthLandscape?.let { width.value > it } == true
                        && widgetEntity.appWidgetHeightLandscape?.let { height.value < it } == true

                // Portrait is checked first, so if both shapes match, only portrait is updated.
                if (portrait) {
                    Timber.d("WidgetSizeUpdate executed for portrait.")
                    updateSize(
                        widgetEntity,
                        width,
                        height,
                        updatePortrait = true,
                        updateLandscape = false
                    )
                } else if (landscape) {
                    Timber.d("WidgetSizeUpdate executed for landscape.")
                    updateSize(
                        widgetEntity,
                        width,
                        height,
                        updatePortrait = false,
                        updateLandscape = true
                    )
                } else if (!noPortraitChange && !noLandscapeChange) {
                    // Example: stored portrait 200x300, landscape 400x150, new 250x250 fits
                    // neither shape and differs from both, so both are replaced. A size equal to
                    // either stored one does nothing.
                    Timber.d("WidgetSizeUpdate executed for both orientations.")
                    updateSize(
                        widgetEntity,
                        width,
                        height,
                        updatePortrait = true,
                        updateLandscape = true
                    )
                }
            } else {
                logCrashlyticsAndTimber(ErrorReportingThrowable("Widget does not exist."))
            }
        }
        // trySend on an unlimited channel does not suspend; the job stays unstarted until the
        // consumer reaches it.
        channel.trySend(job)
    }

    /**
     * Called on the IO dispatcher, at most once per queued update, with flags naming which
     * orientation's stored size to replace.
     */
    abstract fun updateSize(
        widgetEntity: CommonWidgetEntity,
        width: Dp,
        height: Dp,
        updatePortrait: Boolean,
        updateLandscape: Boolean
    )
}
