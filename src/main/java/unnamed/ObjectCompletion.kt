/*
 * Defines a Completion typed to Any that adds no members of its own.
 */
package unnamed

class ObjectCompletion : Completion<Any> {}
