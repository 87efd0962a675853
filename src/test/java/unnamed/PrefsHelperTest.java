/*
 * Writes a string and an int through one PrefsHelper, then reads them through a second helper on
 * the same store name, showing that values live in the named store and not in the helper object.
 * On missing keys it checks the defaults: an empty string, zero, and false from contains.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    @Test
    public void storedValuesOutliveTheHelperAndMissingKeysReadAsDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper prefs = new PrefsHelper(context, "scenesdkother");
        prefs.putString("key_cdid_record", "cdid");
        prefs.putInt("count", 3);

        PrefsHelper again = new PrefsHelper(context, "scenesdkother");
        assertEquals("cdid", again.getString("key_cdid_record"));
        assertEquals(3, again.getInt("count"));
        assertEquals("", again.getString("missing"));
        assertFalse(again.contains("missing"));
        // remove returns true for a key that was present, and afterwards the int reads as the
        // default 0.
        assertTrue(again.remove("count"));
        assertEquals(0, again.getInt("count"));
    }
}
