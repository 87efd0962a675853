package unnamed

public abstract class Positioned {

    public abstract fun getNode(): Node<*>?

    public abstract fun resolve(affected: Any?): Any?

    /**
     * Whether the node of this positioned has a lower [Node.sharedPool] than the node of [that];
     * false when either has no node.
     */
    public fun isBefore(that: Positioned): Boolean {
        val affectedNode = getNode() ?: return false
        val thatAffectedNode = that.getNode() ?: return false
        // Equal sharedPool values give false in both directions.
        return affectedNode.sharedPool < thatAffectedNode.sharedPool
    }

    /**
     * Example: a Positioned subclass named Foo prints as Foo@ followed by its hex hash.
     */
    override fun toString(): String = "${simpleName(this)}@${hexHash(this)}"
}
