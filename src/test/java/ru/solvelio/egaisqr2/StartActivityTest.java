/*
 * Tests StartActivity's three routes under Robolectric: the plus button on the first fragment, the
 * scanner input field and the history list. Each test gets a freshly set-up activity from the
 * @Before method, and that activity is paused afterwards. nextWebActivity takes the intent the
 * activity started and checks that it targets WebActivity.
 */
package ru.solvelio.egaisqr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private ActivityController<StartActivity> controller;
    private StartActivity activity;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so StartFragment is already
        // in the container when a test begins.
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void pause() {
        controller.pause();
    }

    private Intent nextWebActivity() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void plusButtonOpensCamera() {
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof StartFragment);
        activity.findViewById(R.id.buttonPlus).performClick();
        assertEquals(CameraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannerInputOpensCompleteCode() {
        activity.selectItem(1);
        // The fragment transaction from selectItem is committed asynchronously; idling the main
        // looper runs it so that the new fragment's views can be found.
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = activity.findViewById(R.id.editTextBarcode);
        field.setText("22N00001");
        assertNull(shadowOf(activity).getNextStartedActivity());

        String code = "22N0000158M4W6NAG1B1E001201090000004567823XN8LB7DE3NAFUWSW6CHNTM3FRK";
        // The full code is split by a space after its first 30 characters. The URL extra must
        // equal the code without that space, and the field must then be emptied for the next scan.
        field.setText(code.substring(0, 30) + " " + code.substring(30));
        assertEquals(code, nextWebActivity().getStringExtra(activity.getString(R.string.url)));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void historyListsNewestFirstAndOpensRow() {
        // Rows go straight into the history table through MyDBHelper; the second one inserted is
        // the newest.
        SQLiteDatabase db = new MyDBHelper(activity, null).getWritableDatabase();
        for (String name : new String[]{"Первая", "Вторая"}) {
            ContentValues row = new ContentValues();
            row.put("name", name);
            row.put("link", "http://check.example/" + name);
            db.insert("history", null, row);
        }
        activity.selectItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listView);
        // Each adapter item is a map; newest first, so the second inserted row heads the list, and
        // its id key reads "1".
        Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals("1", first.get("id"));
        assertEquals("Вторая", first.get("name"));

        // Clicking the first row must open its stored link in WebActivity with from_history set to
        // true.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = nextWebActivity();
        assertEquals("http://check.example/Вторая", next.getStringExtra(activity.getString(R.string.url)));
        assertTrue(next.getBooleanExtra(activity.getString(R.string.from_history), false));
    }
}
