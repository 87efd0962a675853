/*
 * Passes an array of autofill hints straight to a ViewStructure in one static call.
 */
package unnamed;

import android.view.ViewStructure;

public final class AutofillHintsUtil {
  /** Calls structure.setAutofillHints. */
  public static void applyAutofillHints(ViewStructure structure, String[] hints) {
    structure.setAutofillHints(hints);
  }
}
