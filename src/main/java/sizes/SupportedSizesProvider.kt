/*
 * A functional interface that supplies a value of type T on each get call, so it can be written as
 * a lambda.
 */
package sizes

fun interface SupportedSizesProvider<T> {
    fun get(): T
}
