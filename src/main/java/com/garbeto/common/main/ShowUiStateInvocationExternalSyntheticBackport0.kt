/*
 * Declares an empty internal class with no state or methods.
 */
package com.garbeto.common.main

internal class ShowUiStateInvocationExternalSyntheticBackport0 {
}
