package core

/** Accepts a value. */
fun interface Consumer<T> {
    /**
     * value may be null when T is nullable.
     */
    fun accept(value: T)
}

class DebugFlag

class SpecsCalculator
