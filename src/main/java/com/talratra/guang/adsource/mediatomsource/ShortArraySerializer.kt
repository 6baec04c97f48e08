/*
 * Serializes a ShortArray as a collection of shorts. Decoding appends each element to a
 * ShortArrayBuffer, and encoding writes the first size shorts by index.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlin.PublishedApi

@PublishedApi
internal object ShortArraySerializer : PrimitiveArrayCodec<Short, ShortArray, ShortArrayBuffer>(Short.shortSerializer()),
    ValueSerializer<ShortArray> {
    override fun empty(): ShortArray = ShortArray(0)
    override fun ShortArray.collectionSize(): Int = size
    override fun ShortArray.toBuilder(): ShortArrayBuffer = ShortArrayBuffer(this)

    override fun readElement(
        decoder: CompositeValueDecoder,
        index: Int,
        builder: ShortArrayBuffer,
        checkIndex: Boolean,
    ) {
        // The index goes only to the decoder; elements are appended in the order they arrive.
        builder.append(decoder.decodeShortElement(descriptor, index))
    }

    override fun CompositeValueEncoder.writeContent(
        content: ShortArray,
        size: Int,
    ) {
        // size comes from the caller and must not exceed content.size.
        for (i in 0 until size) {
            encodeShortElement(descriptor, i, content[i])
        }
    }
}
