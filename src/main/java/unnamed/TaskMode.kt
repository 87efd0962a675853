/*
 * Task whose finish does nothing and whose timestamp returns the stored taskMode.
 */
package unnamed

internal class TaskMode(@JvmField val taskMode: Int) : Task {
    override fun finish() {}

    override fun timestamp() = taskMode
}
