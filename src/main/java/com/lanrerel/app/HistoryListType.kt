/*
 * Gson type token that keeps the List<YapeItem> element type, which erasure drops.
 */
package com.lanrerel.app

import com.google.gson.reflect.TypeToken

class HistoryListType : TypeToken<List<YapeItem>>()
