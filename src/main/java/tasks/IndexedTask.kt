package tasks

/** A task that runs its action; index is its place among the registered tasks. */
class IndexedTask(@JvmField val index: Int, private val action: Runnable) : Runnable {
    /**
     * index is not used when running; only action runs.
     */
    override fun run() = action.run()
}
