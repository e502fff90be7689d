/*
 * Holds the backend base URL in a public static field that is not final, so any code can reassign
 * it.
 */
package ru.bramerex.ethnogid;

public class Settings {

    public static String BACKEND_URL = "https://backend.example";
}
