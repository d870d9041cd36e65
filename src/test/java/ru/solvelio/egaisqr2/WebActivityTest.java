/*
 * Tests WebActivity under Robolectric. The activity builds a check URL from the code plus the
 * phone's cell location, loads it into its WebView and saves the name read from the page into the
 * history table. A local HTTP server from CellIdServer answers the cell lookups for the whole
 * class. The check helper sets the phone's cell and operator and starts the activity. It waits for
 * the URL, then plays the page-finished callback and the JavaScript result by hand.
 */
package ru.solvelio.egaisqr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cellid.CellIdServer;

// The cell-location host resolves to this machine (stubs/hosts), where the stand-in answers on port 80.
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String PAGE = "<html><td>Наименование:Водка «Тест»<br>Алко-код: 0123</td></html>";
    private static HttpServer server;

    @BeforeClass
    public static void startCellServer() throws IOException {
        // One server serves every test in the class and is stopped once, after the last test.
        server = CellIdServer.start(80);
    }

    @AfterClass
    public static void stopCellServer() {
        server.stop(0);
    }

    private static Intent intent(String code) {
        Context context = RuntimeEnvironment.getApplication();
        return new Intent(context, WebActivity.class).putExtra(context.getString(R.string.url), code);
    }

    private static GsmCellLocation gsmCell(int cid) {
        GsmCellLocation cell = new GsmCellLocation();
        // LAC 2401 with the given cell id. The tests expect cell 7521 to get coordinates from the
        // server and cell 1 to get none.
        cell.setLacAndCid(2401, cid);
        return cell;
    }

    // Opens the check page on the given cell and hands the loaded page back; returns the URL loaded.
    private static String check(Intent intent, CellLocation cell, String page) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCellLocation(cell);
        // The server's lookup key holds country and operator codes besides the cell id and LAC, so
        // the operator is set along with the cell.
        shadowOf(telephony).setNetworkOperator("25001");

        WebView webView = Robolectric.buildActivity(WebActivity.class, intent).setup().get().findViewById(R.id.webView);
        // The URL appears only once the cell lookup has answered, so the loop sleeps 20 ms and
        // drains the main looper until a URL is loaded or 10,000 ms have passed.
        long deadline = System.currentTimeMillis() + 10_000;
        while (shadowOf(webView).getLastLoadedUrl() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String url = shadowOf(webView).getLastLoadedUrl();
        // The WebView here renders nothing, so the page-finished callback is fired by hand. It
        // must come first, because it evaluates the script whose callback is fed next.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // The HTML is passed JSON-quoted, the form in which evaluateJavascript hands back a string
        // result.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(page));
        return url;
    }

    private static SQLiteDatabase history() {
        return new MyDBHelper(RuntimeEnvironment.getApplication(), null).getReadableDatabase();
    }

    private static String savedName(String url) {
        return DatabaseUtils.stringForQuery(history(), "SELECT name FROM history WHERE link = ?", new String[]{url});
    }

    @Test
    public void bareCodeLoadsWithCellLocationAndSavesProductName() throws InterruptedException {
        String url = check(intent("22N00001"), gsmCell(7521), PAGE);
        assertTrue(url, url.startsWith("http://www.checkservice.example/check_alco.php?barcode=22N00001&imei="));
        // Cell 7521's coordinates must appear in the query.
        assertTrue(url, url.contains("&lat=55.753215&long=37.622504&tz="));
        assertEquals("Водка «Тест»", savedName(url));
    }

    @Test
    public void fromHistoryUnknownCellKeepsZeroAndSavesNothing() throws InterruptedException {
        String url = check(intent("22N00001").putExtra(RuntimeEnvironment.getApplication().getString(R.string.from_history), true), gsmCell(1), PAGE);
        // An unknown cell leaves lat and long at 0.0, and a code opened from history must add no
        // row.
        assertTrue(url, url.contains("&lat=0.0&long=0.0&tz="));
        assertEquals(0, DatabaseUtils.queryNumEntries(history(), "history"));
    }

    @Test
    public void cdmaNetworkKeepsZero() throws InterruptedException {
        // A CDMA location also leaves the coordinates at 0.0.
        assertTrue(check(intent("22N00002"), new CdmaCellLocation(), PAGE).contains("&lat=0.0&long=0.0&tz="));
    }

    @Test
    public void receiptPageWithoutAlcoCodeIsSavedAsReceipt() throws InterruptedException {
        String url = check(intent("http://receipt.example/?t=1"), gsmCell(7521), "<html>Наименование: хлеб</html>");
        // A page without an alco code is saved under the name Чек.
        assertEquals(url, "Чек", savedName(url));
    }

    @Test
    public void emptyCodeFinishes() {
        // An empty code makes the activity finish already during create.
        assertTrue(Robolectric.buildActivity(WebActivity.class, intent("")).create().get().isFinishing());
    }
}
