package com.garbeto.common.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * A ViewModel that can emit (not send!) events of type [T].
 */
open class EventViewModel<T> : ViewModel() {

    private val mutableEventFlow = MutableSharedFlow<T>()
    val eventFlow = mutableEventFlow.asSharedFlow()

    /**
     * No replay or buffer: events emitted with no collector are lost, else emit suspends until
     * collected.
     */
    protected fun emitEvent(event: T) {
        viewModelScope.launch {
            mutableEventFlow.emit(event)
        }
    }
}
