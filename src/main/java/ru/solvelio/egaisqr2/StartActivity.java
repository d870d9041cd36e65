/*
 * Shows the app's start screen, a container holding one fragment at a time, and builds its options
 * menu from the screens string array. A menu pick passes the item id, which is the array index, to
 * selectItem, which either starts CameraActivity or swaps ScannerFragment or HistoryFragment into
 * the container.
 */
package ru.solvelio.egaisqr2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already in the container, and adding one here would replace it with a new StartFragment.
        if (savedInstanceState == null) {
            show(new StartFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] screens = getResources().getStringArray(R.array.screens);
        for (int i = 0; i < screens.length; i++) {
            // Both id and order are the array index, so the array's order must match the cases in
            // selectItem.
            menu.add(Menu.NONE, i, i, screens[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        selectItem(item.getItemId());
        return true;
    }

    // 0: scan with the camera, 1: scanner input, 2: history
    public void selectItem(int position) {
        // Any other position does nothing.
        switch (position) {
            case 0:
                startActivity(new Intent(this, CameraActivity.class));
                break;
            case 1:
                show(new ScannerFragment());
                break;
            case 2:
                show(new HistoryFragment());
                break;
        }
    }

    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
