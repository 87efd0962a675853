/*
 * Static start, stop and error callbacks that take an int, each of which does nothing.
 */
package unnamed;

public class NoopIntActions
{
    public static void onStart(int value)
    {
    }
    public static void onStop(int value)
    {
    }
    public static void onError(int value)
    {
    }
}
