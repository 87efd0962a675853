/*
 * Turns a string into a request object, returning null instead when the string is null or empty.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;

public final class OptionalRequestFactory {

    @Nullable
    public static AppLogInstance fromString(
            String s) {
        return StringUtils.isEmpty(s)
                ? null : RequestBuilder.create(s);
    }
}
