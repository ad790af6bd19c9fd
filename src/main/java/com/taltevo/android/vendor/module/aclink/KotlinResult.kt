package com.taltevo.android.vendor.module.aclink

/**
 * Java access to the inline members of [kotlin.Result], whose compiled names (box-impl,
 * unbox-impl, isSuccess-impl, ...) Java cannot write. A "value" here is a result's inner value, as
 * kotlin.Result keeps it: the success value itself, or the failure made by
 * kotlin.ResultKt.createFailure(Throwable).
 */
object KotlinResult {

    /** Result.box-impl: the boxed result holding [value]. */
    @JvmStatic
    @JvmName("box")
    @Suppress("UNCHECKED_CAST")
    fun <T> box(value: Any?): Result<T>? = Result.success(value as T)

    /** Result.unbox-impl: the inner value of a boxed [result]. */
    @JvmStatic
    @JvmName("unbox")
    fun <T> unbox(result: Result<T>?): Result<T> = result!!

    /** Result.constructor-impl: the inner value for [value], which is [value] itself. */
    @JvmStatic
    @JvmName("constructor")
    fun constructor(value: Any?): Result<Any?> = Result.success(value)

    /** Result.isSuccess-impl. */
    @JvmStatic
    fun isSuccess(value: Any?): Boolean = Result.success(value).isSuccess

    /** Result.isFailure-impl. */
    @JvmStatic
    fun isFailure(value: Any?): Boolean = Result.success(value).isFailure

    /** Result.exceptionOrNull-impl. */
    @JvmStatic
    fun exceptionOrNull(value: Any?): Throwable? = Result.success(value).exceptionOrNull()

    /** Result.toString-impl. */
    @JvmStatic
    fun toString(value: Any?): String = Result.success(value).toString()
}
