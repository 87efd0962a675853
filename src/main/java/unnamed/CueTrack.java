package unnamed;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * A subtitle track made of timed events, each with its cues.
 */
public interface CueTrack {

    /**
     * Returns the cues to show at the given time.
     */
    List<Cue> getCuesAt(long timeUs);

    /**
     * Returns the index of the event that follows {@code timeUs}.
     */
    int getNextCueIndex(long timeUs);

    /** Returns the time of the event at {@code index}. */
    long getEventTimeUs(int index);

    /** Returns the number of events. */
    int getEventTimeCount();
}
