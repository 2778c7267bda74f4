/*
 * Starts the test server on port 8765, points the app at it through the api.base property and
 * opens LoginActivity. It then pumps the main looper for about a second, prints the visible text
 * of the screen and stops the server; nothing is asserted.
 */
package com.alsavo.ecityshop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.ecityshop.ui.main.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** The README's start: the stand-in server on 127.0.0.1:8765, the launcher screen in Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShopServer server = new ShopServer(8765);
        server.start();
        System.setProperty("api.base", server.base());
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // 50 rounds of a 20 ms sleep and a looper idle, about one second, give replies from other
        // threads time to be posted.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        print(login.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View v) {
        // A hidden view ends the walk for its whole subtree; an empty TextView prints its hint in
        // brackets.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            System.out.println(t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
