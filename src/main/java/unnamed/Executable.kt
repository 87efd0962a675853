/*
 * Declares a contract that pairs an execute action with a size query.
 */
package unnamed

interface Executable {
    fun execute()
    fun size(): Int
}
