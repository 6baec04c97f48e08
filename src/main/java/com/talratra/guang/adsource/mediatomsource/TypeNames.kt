/*
 * Fully qualified names of Kotlin's array and collection types, stored as compile-time string
 * constants; three are internal and three are public.
 */
package com.talratra.guang.adsource.mediatomsource

/**
 * 定义类型名称的对象存储类，用于描述不同集合类型的名称。
 * 该类包含了 Kotlin 标准库中常见的几种集合类型的完整名称。
 */

object TypeNames {
    internal const val ARRAY_TYPE = "kotlin.Array"
    public const val ARRAY_LIST = "kotlin.collections.ArrayList"
    public const val LINKED_HASH_SET = "kotlin.collections.LinkedHashSet"
    internal const val HASH_SET = "kotlin.collections.HashSet"
    internal const val LINKED_HASH_MAP = "kotlin.collections.LinkedHashMap"
    public const val HASH_MAP = "kotlin.collections.HashMap"
}
