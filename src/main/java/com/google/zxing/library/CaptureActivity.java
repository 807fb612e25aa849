/*
 * Shows the scan layout and feeds each camera preview frame to a ZXing reader, trying to find a
 * barcode in the frame. The preview runs only while the activity is resumed. The first frame that
 * decodes stops the preview, and the UI thread then shows the text, sets it as the result and
 * finishes.
 */
package com.google.zxing.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.library.camera.PreviewSource;
import com.google.zxing.library.integration.IntentIntegrator;

/**
 * The scan screen (layout capture_main) that answers the SCAN intent: it decodes the camera's
 * preview frames until a barcode is read, shows its text and returns it as SCAN_RESULT.
 */
public class CaptureActivity extends Activity implements PreviewSource.PreviewCallback {

    /**
     * One reader is reused for every frame; reset after each attempt clears its per-decode state.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final PreviewSource previewSource = new PreviewSource();
    private TextView txtResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_main);
        txtResult = (TextView) findViewById(R.id.txtResult);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopPreview in onPause, so the camera is held only while the screen is in
        // front.
        previewSource.startPreview(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        previewSource.stopPreview();
    }

    /**
     * Called on the preview thread; a frame without a barcode waits for the next one.
     */
    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        try {
            final String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
            // The preview is stopped on the preview thread before any UI work is posted.
            previewSource.stopPreview();
            // Views and the activity result must be touched on the UI thread, not on the preview
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txtResult.setText(text);
                    // setResult must come before finish for the caller to receive the text.
                    setResult(RESULT_OK, new Intent().putExtra(IntentIntegrator.SCAN_RESULT, text));
                    finish();
                }
            });
        } catch (ReaderException e) {
            // no barcode in this frame
        } finally {
            // Runs on both success and failure, so the next decode starts from a clean state.
            reader.reset();
        }
    }
}
