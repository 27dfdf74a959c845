/*
 * Exposes whether item images use a color filter, and the active color as a nullable StateFlow.
 */
package com.garbeto.common.util

import kotlinx.coroutines.flow.StateFlow

interface ItemGridViewModelDelegate {

    fun useImageColorFilter(): Boolean

    val activeColorFlow: StateFlow<Int?>
}
