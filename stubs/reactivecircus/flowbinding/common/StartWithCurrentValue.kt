/*
 * Stand-in for the one function of FlowBinding's flowbinding-common 0.12.0 (not served) that
 * flowbinding-android 0.12.0's textChanges calls and the served flowbinding-common 1.0.0 lacks.
 */
package reactivecircus.flowbinding.common

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

/** Emits block()'s value first when emitImmediately, then the flow's own values. */
fun <T> Flow<T>.startWithCurrentValue(emitImmediately: Boolean, block: () -> T): Flow<T> {
    if (!emitImmediately) {
        return this
    }
    val upstream = this
    return flow {
        emit(block())
        upstream.collect { emit(it) }
    }
}
