/*
 * Four fixed constants, one of them NONE, with no extra state.
 */
package com.google.zxing.library.decoding;

public enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE;

    private IntentSource() {
    }
}
