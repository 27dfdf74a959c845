/*
 * Contract for storing one Parcelable argument in a fragment and reading it back.
 */
package com.garbeto.common.baseviews

import android.os.Parcelable
import androidx.fragment.app.Fragment

interface ArgsFragment<T> where T : Parcelable {
    fun putArg(fragment: Fragment, arg: T)
    fun getArg(fragment: Fragment): T?
}
