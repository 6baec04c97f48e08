/*
 * Offers GsonExcludeNullAdapter for any requested type: each create call wraps it in a tree
 * adapter matched on that raw type and builds it against the Gson given at construction.
 */
package com.daltatix.yhyyb.utils

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.bind.TreeTypeAdapter
import com.google.gson.reflect.TypeToken

class GsonExcludeNullFactory(originGson: Gson) : TypeAdapterFactory {
    private val gson = originGson
    private val nullExcludingAdapter: GsonExcludeNullAdapter = GsonExcludeNullAdapter(originGson)

    override fun <T : Any?> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T>? {
        // The gson parameter passed to create is not used; this.gson is used instead.
        return TreeTypeAdapter.newFactoryWithMatchRawType(
            type,
            nullExcludingAdapter
        ).create(this.gson, type)
    }
}
