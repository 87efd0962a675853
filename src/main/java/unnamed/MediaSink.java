package unnamed;

/** Receives timestamped arrays of float samples. */
public interface MediaSink {

  /**
   * Called with a batch of samples.
   *
   * @param presentationTimeUs The presentation time of the batch.
   * @param samples The samples.
   */
  void onSamples(long presentationTimeUs, float[] samples);

  /**
   * Takes no arguments; what is flushed is left to each implementation.
   */
  void flush();
}
