/*
 * Converts between Kotlin KClass and Java Class objects through the Kotlin JVM internal classes.
 */
package app.reflect

import kotlin.reflect.KClass
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection

/**
 * Returns the boxed class for primitive types, so Int::class gives java.lang.Integer rather than
 * int, and "void" maps to Void. Non-primitive classes are returned unchanged.
 */
public fun <T : Any> KClass<T>.toJavaObjectType(): Class<T> {
    val clazz = (this as ClassBasedDeclarationContainer).jClass
    if (!clazz.isPrimitive) {
        // Fast path for non-primitive types
        @Suppress("UNCHECKED_CAST")
        return clazz as Class<T>
    }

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
 * Unlike toJavaObjectType, this keeps primitives: Int::class gives the primitive int class.
 */
public fun <T : Any> KClass<T>.toJavaClass(): Class<T> {
    @Suppress("UNCHECKED_CAST")
    return (this as ClassBasedDeclarationContainer).jClass as Class<T>
}

/**
 * Looks up or creates the KClass for this Java class through Kotlin's Reflection factory.
 */
public fun <T: Any> Class<T>.toKotlinClass(): KClass<T> = Reflection.getOrCreateKotlinClass(this) as KClass<T>
