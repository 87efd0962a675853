package unnamed;

/** Receives values of type T; ObjectSink fixes T to Any. */
public interface ValueSink<T> {
}
