/*
 * Declares an internal, bodiless class implementing Completion over Any? values.
 */
package unnamed

internal class UnitCollector : Completion<Any?>
