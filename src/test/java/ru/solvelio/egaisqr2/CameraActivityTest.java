/*
 * Tests CameraActivity.handleDecode under Robolectric. A long stamp code must start WebActivity
 * with the code under the url extra and copy the code to the clipboard. A short EAN-13 code must
 * start nothing.
 */
package ru.solvelio.egaisqr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void decodedStampOpensCheckPageAndShortCodeKeepsScanning() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        String stamp = "22N0000158M4W6NAG1B1E001201090000004567823XN8LB7DE3NAFUWSW6CHNTM3FRK";
        // handleDecode is called directly with a zxing Result, since no camera runs here; the
        // bitmap is null and the scale factor 1.
        activity.handleDecode(new Result(stamp, null, null, BarcodeFormat.PDF_417), null, 1f);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(stamp, next.getStringExtra(activity.getString(R.string.url)));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(stamp, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.handleDecode(new Result("4601234567890", null, null, BarcodeFormat.EAN_13), null, 1f);
        // getNextStartedActivity already took the first intent off the queue, so null here means
        // the second decode started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
