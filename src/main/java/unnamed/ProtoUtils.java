package unnamed;

/**
 * protobuf 的 string 字段不接受 null
 */
public class ProtoUtils {

    /**
     * Null becomes ""; any other value passes unchanged.
     */
    public static String wrap(String value) {
        return value == null ? "" : value;
    }
}
