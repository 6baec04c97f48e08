package com.talratra.guang.adsource.mediatomsource

/**
 * 定义 JsonLiteralSerializer 对象来实现 ValueSerializer 接口
 * 该序列化器主要用于处理 JSON 数据中的 Literal 类型数据
 */
public object JsonLiteralSerializer : ValueSerializer<JsonLiteralValue> {

    /**
     * 定义 JSON 数据结构的描述
     * @Description descriptor 属性用于描述 JsonLiteral 类型的数据结构，它是通过调用 kotlinx.serialization 库的 PrimitiveSerialDescriptor 方法创建的。
     */
    override val descriptor: ValueDescriptor =
        kotlinx.serialization.descriptors.PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveTypeKind.STRING)

    /**
     * 从解码器中反序列化 JSON 数据
     * @Description deserialize 方法用于将解码器中的数据反序列化为 JsonLiteralValue 类型的对象。如果解码的数据不是 JsonLiteral 类型，会抛出异常。
     * @return 反序列化后的 JsonLiteralValue 对象。
     */
    override fun deserialize(decoder: ValueDecoder): JsonLiteralValue {
        val input = decoder.asJsonDecoder().decodeJsonElement()
        if (input !is JsonLiteralValue) {
            throw jsonDecodingError(
                -1,
                "Unexpected JSON element, expected JsonLiteral, had ${input::class}",
                input.toString()
            )
        }
        return input
    }

    /**
     * 将 JsonLiteral 对象序列化为 JSON 数据
     * @Description serialize 方法用于将 JsonLiteralValue 类型的对象序列化并写入编码器中。根据对象的不同类型，会调用编码器的相应方法进行编码。
     */
    override fun serialize(encoder: ValueEncoder, value: JsonLiteralValue) {
        verify(encoder)
        if (value.isString) {
            encoder.encodeString(value.content)
            return
        }
        val long = value.longOrNull
        if (long != null) {
            encoder.encodeLong(long)
            return
        }
        val uLong = value.content.toULongOrNull()
        if (uLong != null) {
            encoder.encodeInline(ULong.uLongSerializer().descriptor).encodeLong(uLong.toLong())
            return
        }
        val double = value.doubleOrNull
        if (double != null) {
            encoder.encodeDouble(double)
            return
        }
        val boolean = value.booleanOrNull
        if (boolean != null) {
            encoder.encodeBoolean(boolean)
            return
        }
        encoder.encodeString(value.content)
    }
}
