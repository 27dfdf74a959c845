/*
 * Stores a single Parcelable in the fragment's arguments under one fixed key and reads it back
 * from there.
 */
package com.garbeto.common.baseviews

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment

class DefaultArgsFragment<T> : ArgsFragment<T> where T : Parcelable {

    override fun putArg(fragment: Fragment, arg: T) {
        // Any arguments the fragment already had are replaced by the fresh Bundle.
        fragment.arguments = Bundle()
        fragment.requireArguments().putParcelable(ARG_DEFAULT_PARCELABLE, arg)
    }

    override fun getArg(fragment: Fragment): T? {
        // Returns null when the fragment has no arguments or nothing is stored under the key.
        return fragment.arguments?.getParcelable<T>(ARG_DEFAULT_PARCELABLE)
    }

    companion object {
        const val ARG_DEFAULT_PARCELABLE = "default_parcelable"
    }
}
