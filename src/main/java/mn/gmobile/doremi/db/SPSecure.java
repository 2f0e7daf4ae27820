/*
 * Wraps the private "doremi" preferences file so that every value is stored as a string:
 * Editor.putInt and putBoolean write String.valueOf of the value, and getInt and getBoolean read
 * that string back and parse it. Nothing reaches the file until commit is called on the Editor
 * that edit returned.
 */
package mn.gmobile.doremi.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences that keep every value as text, so a value put with one type reads back with
 * another (putString("currentBuy", "12") then getInt("currentBuy", 1) gives 12).
 */
public class SPSecure {
    private static final String NAME = "doremi";
    private final SharedPreferences prefs;

    public SPSecure(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public Editor edit() {
        return new Editor(prefs.edit());
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        String value = prefs.getString(key, null);
        try {
            // A missing key gives defValue; the text is trimmed first, so " 12 " reads as 12, and
            // text that is not a whole number, such as "abc" or "1.5", also falls back to
            // defValue.
            return value == null ? defValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = prefs.getString(key, null);
        // Unlike getInt there is no fallback for bad text: parseBoolean gives true only for "true"
        // in any case, so a stored "1" or "yes" reads as false.
        return value == null ? defValue : Boolean.parseBoolean(value.trim());
    }

    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            editor.putString(key, String.valueOf(value));
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            editor.putString(key, String.valueOf(value));
            return this;
        }

        public boolean commit() {
            return editor.commit();
        }
    }
}
