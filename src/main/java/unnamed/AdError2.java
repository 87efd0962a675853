/*
 * A mutable pair of error code and message, with two text forms.
 */
package unnamed;

/**
 * 广告错误：错误码和错误信息。
 */
public class AdError2 {

    public int code;
    public String message;

    public AdError2() {
    }

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** 错误信息前缀：错误码 */
    public String getErrorPrefix() {
        // The prefix is just the code as text, for example "404".
        return String.valueOf(code);
    }

    @Override
    public String toString() {
        // Code 3 with message "timeout" gives "3-timeout". A null message prints as "3-null".
        return code + "-" + message;
    }
}
