/*
 * fail always throws, and its Nothing type lets callers use it in any expression.
 */
package unnamed

object Logger {
    fun fail(msg: String): Nothing = throw IllegalStateException(msg)
}
