/*
 * Checked exception with a fixed message; toString returns its own fixed text instead of that
 * message.
 */
package com.talletro.siplibrary.exception;

public class SameThreadException extends Exception {
    private static final long serialVersionUID = -4746375157722844078L;

    public SameThreadException() {
        super("Should be launched from a single worker thread");
    }

    public final String toString() {
        return "SameThreadException exception";
    }
}
