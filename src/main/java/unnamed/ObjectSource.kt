/*
 * A class implementing ValueSource for values of type Any, with no members of its own.
 */
package unnamed

class ObjectSource : ValueSource<Any>
