package unnamed;

import java.util.UUID;

/** The SDK's name in reports, and the ids it makes. */
public class SdkInfo {
    public static String getName() {
        return "Mustang";
    }

    /** A new session id for each M_ round. */
    public static String getSessionId() {
        // A new random UUID on each call; callers must keep it for the round.
        return UUID.randomUUID().toString();
    }

    /** A device id made on this device, for when no other id may be read. */
    public static String generateId() {
        // 32 hex digits, with the dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
