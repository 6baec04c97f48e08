/*
 * A closed set of four descriptor kinds (Plain, Object, List and Map), so a when over them needs
 * no else branch.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
public sealed class StructuredKind : DescriptorKind() {

    public object Plain : StructuredKind()

    public object Object : StructuredKind()

    public object List : StructuredKind()

    public object Map : StructuredKind()
}
