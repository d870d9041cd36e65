// Stand-in for the barcode scanner's capture screen (not served by any registry). It stands for
// the camera and its decoder: no camera is opened; a decoded code is handed to handleDecode.
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.Result;

public class CaptureActivity extends Activity {
    protected BeepManager beepManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beepManager = new BeepManager(this);
    }

    /**
     * Empty here; zxing's own handleDecode beeps and shows the result.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
    }
}
