/*
 * A subclass supplies the host Activity and the way to start an activity for a result.
 * initiateScan sends the SCAN intent to the first listed package that can handle it, and
 * parseActivityResult later turns the returned Intent into an IntentResult.
 */
package com.google.zxing.library.integration;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Asks a barcode scanner activity (the "SCAN" intent) for a scan and reads its answer back.
 */
public abstract class IntentIntegrator {

    /**
     * Tags the scan request so that parseActivityResult can tell its result apart from other
     * activity results.
     */
    public static final int REQUEST_CODE = 0x0000c0de;
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    public static final String SCAN_RESULT = "SCAN_RESULT";

    /**
     * Must be set before initiateScan. The list order is the order of preference.
     */
    private List<String> targetApplications;

    public void setTargetApplications(List<String> targetApplications) {
        this.targetApplications = targetApplications;
    }

    /**
     * Starts the first target application that handles the scan; false when none does.
     */
    public boolean initiateScan() {
        Intent intent = new Intent(ACTION_SCAN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager pm = getActivity().getPackageManager();
        // A null list throws NullPointerException; an empty list returns false.
        for (String pkg : targetApplications) {
            // Limiting the intent to one package means resolveActivity only matches that package's
            // activity.
            intent.setPackage(pkg);
            if (pm.resolveActivity(intent, 0) != null) {
                startActivityForResult(intent, REQUEST_CODE);
                return true;
            }
        }
        return false;
    }

    protected abstract Activity getActivity();

    protected abstract void startActivityForResult(Intent intent, int code);

    /**
     * The scan's result, or null when the activity result is not a scan's.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null return means the result belongs to some other request and the caller should
        // handle it elsewhere.
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra(SCAN_RESULT));
        }
        // A cancelled scan, or one with no Intent, still returns a result object, with null
        // contents.
        return new IntentResult(null);
    }
}
