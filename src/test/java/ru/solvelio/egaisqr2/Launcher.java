/*
 * Drives StartActivity through create, start and resume, then prints its title, the plus button's
 * label and each options menu entry. It asserts nothing, so it passes whenever the screen builds.
 */
package ru.solvelio.egaisqr2;

import android.view.Menu;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

// Starts the app in Robolectric, its host here, and prints the start screen:
// mvn -B test -Dtest=Launcher (left out of the default test run by its name)
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() {
        ActivityController<StartActivity> controller =
                Robolectric.buildActivity(StartActivity.class).create().start().resume();
        StartActivity activity = controller.get();
        System.out.println("== " + activity.getTitle() + " ==");
        System.out.println("[" + ((Button) activity.findViewById(R.id.buttonPlus)).getText() + "]");
        // Calling onCreateOptionsMenu directly fills this menu with the same entries the screens
        // array gives the real one.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu: " + menu.getItem(i).getTitle());
        }
        controller.pause();
    }
}
