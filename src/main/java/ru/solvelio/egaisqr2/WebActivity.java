/*
 * Loads a product check page or a scanned link in a full-screen WebView and records it in the
 * history table. onCreate reads the url extra, exits on an empty one, puts the check-service
 * address in front of a bare code and shows a progress dialog. InitDeviceInfo then collects the
 * ANDROID_ID and a cell-tower location on a background thread. Its onPostExecute adds these as
 * query parameters for check-service addresses and loads the page. When a page finishes, its HTML
 * is pulled back through JavaScript and handed to MyJavaScriptInterface, which saves a history row
 * unless HistoryFragment started the launch.
 */
package ru.solvelio.egaisqr2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.TimeZone;

public class WebActivity extends Activity {

    private double latitude;
    private double longitude;
    private String imei;
    public static final String url = "http";

    private ProgressDialog dialog;

    /**
     * Base address for bare codes. A URL that contains it is treated as a check-service request,
     * which decides both the extra query parameters and the history title.
     */
    private static final String alcoscanner = "http://www.checkservice.example/check_alco.php?barcode=";
    private String barcode;

    private boolean history;

    private MyDBHelper myDBHelper;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_url);

        // A missing url extra becomes the empty string, which ends the activity just below.
        barcode = getIntent().getExtras().getString(this.getString(R.string.url), "");
        history = getIntent().getExtras().getBoolean(this.getString(R.string.from_history));

        myDBHelper = new MyDBHelper(this, null);

        if (barcode.equals("")) {
            finish();
            return;
        }

        // Any text containing http is treated as a full link and left as it is. A 68-character
        // bare code becomes the base address followed by the code.
        if (!barcode.contains("http")) {
            barcode = alcoscanner + barcode;
        }

        dialog = ProgressDialog.show(this, "Загрузка", "Пожалуйста подождите...", true);
        // The dialog is dismissed when the first page starts loading, not when it finishes.
        dialog.setCancelable(true);

        new InitDeviceInfo().execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper made in onCreate. The helper is created before the empty-url check, so
        // it exists on every exit path.
        myDBHelper.close();
    }

    class MyJavaScriptInterface {

        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void showHTML(String html) {

            System.out.println(html);

            // Store the loaded page in history, titled by the product name when present
            if (!history) {
                // A check-service page starts with no title and is saved only if the labels below
                // are found. Any other link is saved under the fixed title at least.
                String name = "";
                if (!barcode.contains(alcoscanner)) {
                    name = "Чек";
                }

                if (html.contains("Наименование") && html.contains("Алко-код")) {
                    // The name begins 13 characters past the start of the first label and ends 4
                    // characters before the second. For example, labels at indexes 10 and 60 give
                    // substring(23, 56).
                    name = html.substring(html.indexOf("Наименование")+13, html.indexOf("Алко-код")-4);
                }

                if (!name.equals("")) {
                    ContentValues newValues = new ContentValues();
                    newValues.put("name", name);
                    newValues.put("link", barcode);
                    myDBHelper.getWritableDatabase().insert("history", null, newValues);
                }
            }



        }
    }

    private class InitDeviceInfo extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            init_device_info();
            return null;
        }

        private void init_device_info() {

            int lac = 0;
            int cid = 0;
            int mcc = 0;
            int mnc = 0;

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // imei receives the Settings.Secure ANDROID_ID value, not a telephony identifier.
            imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            CellLocation cellLocation = telephonyManager.getCellLocation();
            // lac and cid stay 0 when no cell location is available or the current cell is not a
            // GSM cell.
            GsmCellLocation gsmCellLocation = cellLocation instanceof GsmCellLocation ? (GsmCellLocation) cellLocation : null;
            if (gsmCellLocation != null) {
                lac = gsmCellLocation.getLac();
                cid = gsmCellLocation.getCid();
            }

            String networkOperator = telephonyManager.getNetworkOperator();

            // The operator string splits after three digits: for example, 12345 gives mcc 123 and
            // mnc 45.
            if (!TextUtils.isEmpty(networkOperator)) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3));
            }

            // Resolve the approximate location from the current cell
            try {
                URL url = new URL("http://mobile.maps.yandex.net/cellid_location/?&countrycode=" + mcc +
                        "&operatorid=" + mnc + "&cellid=" + cid + "&lac=" + lac);

                InputStream inputStream = url.openStream();

                StringBuilder stringBuilder = new StringBuilder();

                stringBuilder.setLength(0);

                try {
                    while (true) {
                        int ch = inputStream.read();
                        if (ch == -1) break;
                        stringBuilder.append((char) ch);
                    }
                } finally {
                    inputStream.close();
                }

                // Each delete removes everything through the key plus one more character, the
                // opening quote, so parsing reads up to the closing quote. For example,
                // latitude="55.7" yields 55.7.
                stringBuilder.delete(0, stringBuilder.indexOf("latitude=") + "latitude=".length() + 1);
                latitude = Double.parseDouble(stringBuilder.substring(0, stringBuilder.indexOf("\"")));

                stringBuilder.delete(0, stringBuilder.indexOf("longitude=") + "longitude=".length() + 1);
                longitude = Double.parseDouble(stringBuilder.substring(0, stringBuilder.indexOf("\"")));

            } catch (IOException | NumberFormatException | IndexOutOfBoundsException e) {
                // On any of these failures the coordinates keep their earlier values, 0.0 on the
                // first run, and the page still loads.
                e.printStackTrace();
            }
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Integer division drops the part of an hour before one is added. A raw offset of
            // 10,800,000 ms gives 3, so tz is 4.0.
            final float tz = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60 + 1;

            // Only check-service URLs get the device parameters; other links load exactly as
            // received.
            if (barcode.contains(alcoscanner)) {
                barcode += "&imei=" + imei + "&lat=" + latitude + "&long=" + longitude + "&tz=" + tz;
            }

            final WebView webView = findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            final MyJavaScriptInterface pageReader = new MyJavaScriptInterface(getBaseContext());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The script returns the page markup as a JSON-encoded string. Wrapping it in
                    // brackets and reading element 0 through JSONArray turns it back into plain
                    // HTML.
                    webView.evaluateJavascript("'<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                pageReader.showHTML(new JSONArray("[" + value + "]").getString(0));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }


                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (final IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Clearing dialog here makes later page starts, such as redirects, skip
                        // the dismiss.
                        dialog = null;
                    }
                }
            });

            webView.loadUrl(barcode);
            System.out.println("");
        }
    }

}
