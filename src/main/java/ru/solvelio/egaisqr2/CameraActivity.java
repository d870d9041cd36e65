/*
 * Runs a portrait camera scanner on top of the ZXing capture screen and reacts to each decoded
 * code. onCreate forces two scanner preferences on and reads the clipboard preference once, so
 * that setting stays fixed for the activity's lifetime. Each decode beeps, may copy the text,
 * shows it in a toast, and then either hands it to WebActivity or restarts scanning.
 */
package ru.solvelio.egaisqr2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.clipboard.ClipboardInterface;
import com.splunk.mint.Mint;

public class CameraActivity extends CaptureActivity {
    public SharedPreferences prefs;
    private boolean copyToClipboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate so the capture screen is built in
        // portrait from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_camera);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("preferences_decode_PDF417", true);
        editor.putBoolean("preferences_bulk_mode", true);
        editor.apply();
        Mint.initAndStartSession(CameraActivity.this.getApplication(), "YOUR_MINT_API_KEY");
        // Defaults to true when the key has never been stored.
        copyToClipboard = prefs.getBoolean("preferences_copy_to_clipboard", true);
    }

    @Override
    public void handleDecode(final Result rawResult, Bitmap barcode, float scaleFactor) {
        beepManager.playBeepSoundAndVibrate();
        final String scanResult = rawResult.getText();

        if (copyToClipboard) {
            ClipboardInterface.setText(scanResult, this);
        }

        Toast.makeText(CameraActivity.this, scanResult, Toast.LENGTH_LONG).show();

        // Long codes and links are opened in the browser; otherwise scanning restarts
        if (scanResult.length() > 60 || scanResult.contains("http")) {
            Intent i = new Intent(CameraActivity.this, WebActivity.class);
            i.putExtra(this.getString(R.string.url), scanResult);
            startActivity(i);
        } else {
            onPause();
            onResume();
        }
    }

}
