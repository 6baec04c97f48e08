/*
 * Base for collection serializers whose elements all go through one element serializer. Decoding
 * hands each decoded element to insertElement, and encoding walks the collection's iterator and
 * writes one element per index.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlin.PublishedApi

@PublishedApi
internal sealed class ElementCollectionSerializer<Element, Collection, Builder>(primitiveSerializer: ValueSerializer<Element>) :
    AbstractCollectionCodec<Element, Collection, Builder>() {

    abstract override val descriptor: ValueDescriptor
    private val elementSerializer: ValueSerializer<Element> = primitiveSerializer
    abstract fun insertElement(builder: Builder, index: Int, element: Element)

    override fun readElement(
        decoder: CompositeValueDecoder,
        index: Int,
        builder: Builder,
        checkIndex: Boolean
    ) {
        // checkIndex is ignored here; the element is decoded at the given index and insertElement
        // decides where it goes in the builder.
        insertElement(builder, index, decoder.decodeSerializableElement(descriptor, index, elementSerializer))
    }

    final override fun readAll(decoder: CompositeValueDecoder, builder: Builder, startIndex: Int, size: Int) {
        require(size >= 0) { "Size must be known in advance when using READ_ALL" }
        // Indices start at startIndex, so a size of 3 with startIndex 2 reads indices 2, 3 and 4.
        for (index in 0 until size) readElement(decoder, startIndex + index, builder, false)
    }

    override fun serialize(encoder: ValueEncoder, value: Collection) {
        val size = value.collectionSize()
        val composite = encoder.beginCollection(descriptor, size)
        val iterator = value.collectionIterator()
        // Exactly size elements are taken from the iterator, so collectionSize must match the
        // number of elements the iterator yields.
        for (index in 0 until size) {
            composite.encodeSerializableElement(descriptor, index, elementSerializer, iterator.next())
        }
        composite.endStructure(descriptor)
    }
}
