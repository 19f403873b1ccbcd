package com.garnotec.interev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.stub.AccountServerStub;
import com.garnotec.wireleanelib.R;
import com.garnotec.wireleanelib.app.activity.ActivityAccountChangePassword;
import com.garnotec.wireleanelib.app.activity.ActivityAccountCriticalBase;
import com.garnotec.wireleanelib.app.account.WirelaneAccountService;
import com.garnotec.wireleanelib.data.account.WirelaneAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app with Robolectric as its host, signed in to the account server stand-in, types the
 * three passwords given as -Dold, -Dnew and -Drepeat into the change-password screen, saves and
 * prints what the screen shows then. Its helpers are the host's and the user's steps for the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static final String EMAIL = "driver@example.com";
    public static final String TOKEN = "token-driver";
    public static final String PASSWORD = "old-secret";

    /**
     * Runs the stand-in where the app's server setting points, with one account, and stores that
     * account as the app's signed-in one (the sign-in screen is not part of this code).
     */
    public static AccountServerStub startServerAndSignIn() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.account_server_url, "");
        AccountServerStub server = new AccountServerStub(Uri.parse(url).getPort());
        server.addAccount(EMAIL, TOKEN, PASSWORD);
        WirelaneAccountService.shared().setCurrentAccount(new JSONSerializer().read(server.accountJson(EMAIL), new WirelaneAccount()));
        return server;
    }

    public static ActivityAccountChangePassword openScreen() {
        ActivityAccountChangePassword screen = Robolectric.buildActivity(ActivityAccountChangePassword.class).setup().get();
        idle();
        return screen;
    }

    /**
     * Runs what the main thread has due, animations included.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static View row(Activity screen, int position, int viewId) {
        ListView rows = screen.findViewById(R.id.activity_account_change_password_list);
        return rows.getChildAt(position).findViewById(viewId);
    }

    public static void type(Activity screen, String... passwords) {
        for (int i = 0; i < passwords.length; i++)
            ((EditText) row(screen, i, R.id.list_item_edit_field_edit)).setText(passwords[i]);
    }

    public static void save(Activity screen) {
        screen.findViewById(R.id.activity_account_change_password_save_button).performClick();
    }

    /**
     * Waits while the loader shows that a request runs.
     */
    public static void awaitRequest(Activity screen) throws InterruptedException {
        View loader = screen.findViewById(R.id.toolbar_loader);
        for (int i = 0; i < 200 && loader.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
    }

    /**
     * The row's error text, or null when the row is not marked.
     */
    public static String errorOf(Activity screen, int position) {
        TextView error = (TextView) row(screen, position, R.id.list_item_edit_field_error);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    @Test
    public void start() throws Exception {
        AccountServerStub server = startServerAndSignIn();
        try {
            ActivityAccountChangePassword screen = openScreen();
            type(screen, System.getProperty("old", ""), System.getProperty("new", ""), System.getProperty("repeat", ""));
            save(screen);
            awaitRequest(screen);

            if (screen.isFinishing()) {
                System.out.println((shadowOf(screen).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "result " + shadowOf(screen).getResultCode())
                        + ": " + shadowOf(screen).getResultIntent().getStringExtra(ActivityAccountCriticalBase.ActivityExtras.EXTRA_DISPLAY_MESSAGE));
            } else if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Error shown: " + ShadowToast.getTextOfLatestToast());
            } else {
                for (int i = 0; i < 3; i++) {
                    TextView label = (TextView) row(screen, i, R.id.list_item_edit_field_label);
                    System.out.println(label.getText() + ": " + (errorOf(screen, i) == null ? "ok" : "error \"" + errorOf(screen, i) + "\""));
                }
            }
        } finally {
            server.stop();
        }
    }
}
