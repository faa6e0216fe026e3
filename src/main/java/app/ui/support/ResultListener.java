/*
 * Declares one callback that receives a key and a value as strings.
 */
package app.ui.support;

public interface ResultListener {
    void onValue(String key, String value);
}
