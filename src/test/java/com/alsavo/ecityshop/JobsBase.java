package com.alsavo.ecityshop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import cn.zero.android.common.util.PreferencesUtils;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.utils.SharedPloginUtils;
import com.toocms.frame.ui.PopupSelectImage;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: each test gets a fresh stand-in shop server and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobsBase {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer(0);
        server.start();
        System.setProperty("api.base", server.base());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until cond holds (the server's answers arrive from other threads). */
    protected void await(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(5);
        }
    }

    /** Lets pending requests answer: runs the main looper for a short while. */
    protected void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The state LoginActivity leaves after the seeded merchant signed in. */
    protected void signIn() {
        SharedPloginUtils.putValue(RuntimeEnvironment.getApplication(), "merchant_id", "1");
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), Config.PREF_KEY_LOGIN_STATE, true);
    }

    protected <T extends Activity> T open(Class<T> c, Intent extras) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (extras != null) i.putExtras(extras);
        T a = Robolectric.buildActivity(c, i).setup().get();
        settle();
        return a;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    /** Taps the positive button of the latest alert dialog (the toocms AlertDialog is one). */
    protected void confirm() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Answers the PopupSelectImage that a started as the picker does: RESULT_OK, a small file in "file". */
    protected void pickPicture(Activity a, String name) throws Exception {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PopupSelectImage.class.getName(), r.intent.getComponent().getClassName());
        File f = new File(a.getCacheDir(), name + ".png");
        Files.write(f.toPath(), name.getBytes());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("file", f));
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
