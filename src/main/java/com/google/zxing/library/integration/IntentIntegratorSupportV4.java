/*
 * Routes IntentIntegrator's activity lookup and its request through one support Fragment.
 */
package com.google.zxing.library.integration;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * IntentIntegrator for a support Fragment: the scan's result comes back to the fragment's
 * onActivityResult.
 */
public final class IntentIntegratorSupportV4 extends IntentIntegrator {

    private final Fragment fragment;

    public IntentIntegratorSupportV4(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Activity getActivity() {
        // Returns null while the fragment is not attached, and initiateScan then fails on the
        // package lookup.
        return fragment.getActivity();
    }

    @Override
    protected void startActivityForResult(Intent intent, int code) {
        fragment.startActivityForResult(intent, code);
    }
}
