/*
 * Parcelable argument holding a list of widget ids, with @Parcelize generating its parcel code.
 */
package com.garbeto.common.widget.widgetconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WidgetDisplayArg(
    val widgetIds: List<Int>,
) : Parcelable
