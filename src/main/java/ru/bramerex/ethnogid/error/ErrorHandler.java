/*
 * Writes errors to the Android log under the "error" tag, from either a Throwable or a message
 * string, and logs a fixed notice instead when given null.
 */
package ru.bramerex.ethnogid.error;

import android.util.Log;

public class ErrorHandler {

    public void handle(Throwable t) {
        if (null == t) {
            Log.e("error", "null error provided");
            return;
        }
        t.printStackTrace();
        // String.valueOf turns a null localized message into "null" so Log.e always receives a
        // string.
        Log.e("error", String.valueOf(t.getLocalizedMessage()));
    }

    public void handle(String s) {
        // Unlike the Throwable overload, this notice is logged on every call, before the null
        // check.
        Log.e("error", "error handler called");
        if (null == s) {
            Log.e("error", "null error provided");
            return;
        }
        Log.e("error", s);
    }
}
