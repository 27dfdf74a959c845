/*
 * Base type for screen states; it is Parcelable so states can be written into saved state.
 */
package com.garbeto.common.main

import android.os.Parcelable

interface UiState : Parcelable
