/*
 * A class implementing ValueSink for values of type Any, with no members of its own.
 */
package unnamed

class ObjectSink : ValueSink<Any>
