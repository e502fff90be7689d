/*
 * Holds the app's custom permission name as a string constant inside a nested permission class.
 */
package ru.bramerex.ethnogid;

public final class Manifest {
    public static final class permission {
        public final static java.lang.String C2D_MESSAGE = "ru.bramerex.ethnogid.permission.C2D_MESSAGE";
    }
}
