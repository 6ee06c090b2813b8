/*
 * Predicate that matches history items on time and title only.
 */
package com.lanrerel.app

class HistoryItemMatcher(private val itemToDelete: YapeItem) : (YapeItem) -> Boolean {
    override fun invoke(item: YapeItem) =
        item.time == itemToDelete.time && item.title == itemToDelete.title
}
