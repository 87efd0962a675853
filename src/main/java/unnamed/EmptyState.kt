/*
 * An incomplete state with no parent node, printed as Empty{Active} or Empty{New}.
 */
package unnamed

internal class EmptyState(override val isActive: Boolean) : IncompleteState {
    override val parent: ParentNode?
        get() = null

    override fun toString(): String = "Empty{" + (if (isActive) "Active" else "New") + '}'
}
