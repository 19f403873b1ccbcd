/*
 * Robolectric tests of the change-password screen, each run against a local account server that is
 * started with a signed-in account before the test and stopped after it. They drive the screen
 * through the AppStart helpers. openScreen, type and save fill and submit the three password rows,
 * and idle or awaitRequest runs before the assertions. The cases cover a successful change that
 * finishes the activity with a result message, a wrong current password reported by the server,
 * local validation that blocks sending, and a signed-out start that closes the screen at once.
 */
package com.garnotec.wireleanelib.app.activity;

import static com.garnotec.interev.AppStart.awaitRequest;
import static com.garnotec.interev.AppStart.errorOf;
import static com.garnotec.interev.AppStart.idle;
import static com.garnotec.interev.AppStart.openScreen;
import static com.garnotec.interev.AppStart.row;
import static com.garnotec.interev.AppStart.save;
import static com.garnotec.interev.AppStart.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnotec.interev.AppStart;
import com.garnotec.stub.AccountServerStub;
import com.garnotec.wireleanelib.R;
import com.garnotec.wireleanelib.app.account.WirelaneAccountService;
import com.garnotec.wireleanelib.data.account.WirelaneAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityAccountChangePasswordTest {

    /**
     * Created anew in startServer before each test, so a password changed by one test does not
     * carry into the next.
     */
    private AccountServerStub server;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServerAndSignIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reads the edit field of the row at the given list position as plain text, to check that rows
     * start or end empty.
     */
    private static String textOf(Activity activity, int position) {
        return ((EditText) row(activity, position, R.id.list_item_edit_field_edit)).getText().toString();
    }

    @Test
    public void changesThePasswordAndFinishesWithTheMessage() throws Exception {
        ActivityAccountChangePassword activity = openScreen();
        assertEquals(AppStart.EMAIL, ((TextView) activity.findViewById(R.id.activity_account_change_password_account_name)).getText().toString());
        View editbar = activity.findViewById(R.id.activity_account_change_password_editbar);
        // Before anything is typed the edit bar is hidden, and the loop checks that all three rows
        // are empty and masked as passwords.
        assertEquals(View.INVISIBLE, editbar.getVisibility());
        for (int i = 0; i < 3; i++) {
            assertEquals("", textOf(activity, i));
            assertTrue(((EditText) row(activity, i, R.id.list_item_edit_field_edit)).getTransformationMethod() instanceof PasswordTransformationMethod);
        }

        // Typing into the form is enough to show the edit bar.
        type(activity, AppStart.PASSWORD);
        assertEquals(View.VISIBLE, editbar.getVisibility());
        type(activity, AppStart.PASSWORD, "new-secret", "new-secret");
        save(activity);
        // The toolbar loader shows as soon as save starts, before the server has answered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_loader).getVisibility());
        ListView list = activity.findViewById(R.id.activity_account_change_password_list);
        long now = SystemClock.uptimeMillis();
        // A touch on the list must not be consumed while the request is pending.
        assertFalse(list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        awaitRequest(activity);

        // On success the activity finishes with RESULT_OK and puts the success text into the
        // result intent under EXTRA_DISPLAY_MESSAGE.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.account_text_password_success),
                shadowOf(activity).getResultIntent().getStringExtra(ActivityAccountCriticalBase.ActivityExtras.EXTRA_DISPLAY_MESSAGE));
        // The account stays signed in after the change, because the server's reply carries the
        // account with its access token.
        assertTrue(WirelaneAccountService.shared().getCurrentAccount().isLoggedIn());
    }

    @Test
    public void wrongOldPasswordShowsTheServersErrorAndEmptiesTheRows() throws Exception {
        ActivityAccountChangePassword activity = openScreen();
        type(activity, "wrong-secret", "new-secret", "new-secret");
        save(activity);
        awaitRequest(activity);

        assertFalse(activity.isFinishing());
        // The server answers a wrong old_password with 403 and this message, which the screen
        // shows wrapped in error_communication. All rows are then emptied.
        assertEquals(activity.getString(R.string.error_communication, "The current password is wrong"), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++)
            assertEquals("", textOf(activity, i));
    }

    @Test
    public void invalidRowsAreMarkedAndNothingIsSent() {
        ActivityAccountChangePassword activity = openScreen();
        type(activity, "", "short", "short");
        save(activity);
        // No request is expected here, so idle is enough and awaitRequest is not needed.
        idle();
        String minLength = activity.getString(R.string.account_text_pass_min_length);
        // errorOf tells an empty string apart from null. The empty first row gets an empty error,
        // while both rows holding a too-short value get the minimum-length text.
        assertEquals("", errorOf(activity, 0));
        assertEquals(minLength, errorOf(activity, 1));
        assertEquals(minLength, errorOf(activity, 2));

        type(activity, AppStart.PASSWORD, "password1", "password2");
        save(activity);
        idle();
        // Now the filled first row has no error at all (null), the second gets an empty one, and
        // only the third names the mismatch.
        assertNull(errorOf(activity, 0));
        assertEquals("", errorOf(activity, 1));
        assertEquals(activity.getString(R.string.account_text_password_missmatch), errorOf(activity, 2));
        // The hidden loader and the unfinished activity show that nothing was sent.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.toolbar_loader).getVisibility());
        assertFalse(activity.isFinishing());

        // Discard hides the edit bar again and clears every row.
        activity.findViewById(R.id.activity_account_change_password_discard_button).performClick();
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.activity_account_change_password_editbar).getVisibility());
        for (int i = 0; i < 3; i++)
            assertEquals("", textOf(activity, i));
    }

    @Test
    public void closesAtOnceWhenSignedOut() throws Exception {
        // With an account that is not signed in, the screen finishes during setup, before any row
        // is used.
        WirelaneAccountService.shared().setCurrentAccount(new WirelaneAccount());
        assertTrue(Robolectric.buildActivity(ActivityAccountChangePassword.class).setup().get().isFinishing());
    }
}
