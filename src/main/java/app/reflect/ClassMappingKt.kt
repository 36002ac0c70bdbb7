package app.reflect

import types.KotlinClassRef
import kotlin.jvm.internal.d_2
import kotlin.jvm.internal.p_2

/**
 * Maps a primitive class to its boxed wrapper, e.g. int to Integer. Non-primitive classes are
 * returned unchanged.
 */
public fun <T : Any> KotlinClassRef<T>.toJavaObjectType(): Class<T> {
    val clazz = (this as d_2).a()
    if (!clazz.isPrimitive) {
        // Fast path for non-primitive types
        @Suppress("UNCHECKED_CAST")
        return clazz as Class<T>
    }

    // Primitive classes report lowercase names such as "int". Any primitive name not listed falls
    // through unchanged.
    @Suppress("UNCHECKED_CAST")
    return when (clazz.name) {
        "boolean" -> Boolean::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "short" -> Short::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "double" -> Double::class.javaObjectType
        "void" -> Void::class.java
        else -> clazz
    } as Class<T>
}

/**
 * Unlike toJavaObjectType, a primitive class is returned as-is, without boxing.
 */
public fun <T : Any> KotlinClassRef<T>.toJavaClass(): Class<T> {
    @Suppress("UNCHECKED_CAST")
    return (this as d_2).a() as Class<T>
}

public fun <T: Any> Class<T>.toKotlinClass(): KotlinClassRef<T> = p_2.b(this)
