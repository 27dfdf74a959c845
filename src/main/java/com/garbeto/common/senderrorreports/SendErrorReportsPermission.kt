/*
 * Maps error report consent to stored integer codes; fromInt throws for codes outside 1 to 3.
 */
package com.garbeto.common.senderrorreports

internal enum class SendErrorReportsPermission(val value: Int) {
    GRANTED(1),
    DECLINED(2),
    UNKNOWN(3);

    companion object {
        fun fromInt(value: Int) = entries.first { it.value == value }
    }
}
