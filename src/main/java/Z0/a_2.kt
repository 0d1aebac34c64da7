package Z0

/** Told the failure of a location services task. */
interface a_2 {
    fun c(exception: Exception)
}

/** Told a location services task once it ends. */
interface b_2 {
    fun e(result: i_2)
}
