/*
 * Immutable, and only this package, through parseActivityResult, creates it.
 */
package com.google.zxing.library.integration;

/**
 * What a scan gave back: the decoded text, null when the scan was cancelled.
 */
public final class IntentResult {

    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
