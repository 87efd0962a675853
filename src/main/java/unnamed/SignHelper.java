package unnamed;

/**
 * The sign-in string that the server signs for AuthTask: as it may come quoted or with spaces
 * around it, only the string itself is kept.
 */
public class SignHelper {
    /**
     * Null gives "". Example: ' "abc " ' becomes "abc": trimmed, one pair of quotes removed,
     * trimmed again.
     */
    public static String normalizeSign(String sign) {
        if (sign == null) {
            return "";
        }
        String result = sign.trim();
        // The length check keeps a lone quote from counting as both the opening and the closing
        // one.
        if (result.length() >= 2 && result.startsWith("\"") && result.endsWith("\"")) {
            result = result.substring(1, result.length() - 1).trim();
        }
        return result;
    }
}
