/*
 * Result of an update pass; only ChangesUpdated makes the loop call updateAllWidgets.
 */
package com.garbeto.common.update

enum class UpdateResult {

    ChangesUpdated,
    NoUpdateNeeded
}
