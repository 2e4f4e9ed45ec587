/*
 * Reads an EditText as a trimmed string, so input made only of whitespace comes back empty.
 */
package util;

import android.widget.EditText;

public final class TextFields {
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
