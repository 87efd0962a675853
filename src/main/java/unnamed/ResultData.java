package unnamed;

/** What ResultListener.onResult receives. */
public class ResultData {
}
