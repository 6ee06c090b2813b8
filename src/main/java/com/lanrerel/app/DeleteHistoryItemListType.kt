/*
 * Gson type token that keeps the generic MutableList<YapeItem> type for deserialization.
 */
package com.lanrerel.app

import com.google.gson.reflect.TypeToken

class DeleteHistoryItemListType : TypeToken<MutableList<YapeItem>>()
