package de.dralerix.android.blutspende;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app in its host, Robolectric, as a phone would start its launcher activity, and
 * prints the texts that the screen shows. Run it with the README's start command.
 */
public class AppStart extends AppHost {

    @Test
    public void start() {
        launch();
        print(activity.getWindow().getDecorView());
        controller.pause().stop().destroy();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
