/*
 * Joins two strings in order, so concat("ab", "cd") gives "abcd".
 */
package strings

object StringUtils {
    fun concat(first: String, second: String): String = first + second
}
