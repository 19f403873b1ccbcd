/*
 * A base screen that inflates its layout and binds annotated views through ViewGetter. It then
 * continues in the subclass's onCreateAfterAccountValidation only when the stored account is
 * signed in, and finishes otherwise. executeEMCRequest runs a service call on a new thread between
 * onRequestBegin and onRequestEnd. It delivers the response or IOException to the handler methods
 * on the main thread, and subclasses override these empty hooks.
 */
package com.garnotec.wireleanelib.app.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garnotec.android.sdk.app.EMCServiceRequest;
import com.garnotec.android.sdk.app.EMCServiceResponse;
import com.garnotec.android.sdk.view.ViewGetter;
import com.garnotec.wireleanelib.R;
import com.garnotec.wireleanelib.app.account.WirelaneAccountService;

import java.io.IOException;

/**
 * Base of the screens that need a signed-in account: without one the screen closes at once.
 * Requests run off the main thread and report back on it.
 */
public abstract class ActivityAccountCriticalBase extends AppCompatActivity {

    public static final class ActivityExtras {
        public static final String EXTRA_DISPLAY_MESSAGE = "extra_display_message";
    }

    protected abstract int getContentLayoutId();

    protected abstract void onCreateAfterAccountValidation(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set and the views are bound before the account check, so they are in place
        // when onCreateAfterAccountValidation runs.
        setContentView(getContentLayoutId());
        try {
            ViewGetter.initAutoViews(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }

        if (WirelaneAccountService.shared().getCurrentAccount().isLoggedIn())
            onCreateAfterAccountValidation(savedInstanceState);
        else
            finish();
    }

    /**
     * onRequestBegin runs on the calling thread before the worker starts. onRequestEnd runs on the
     * main thread just before either handler, for success and for IOException alike.
     */
    protected void executeEMCRequest(final WirelaneAccountService service, final EMCServiceRequest request) {
        onRequestBegin();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final EMCServiceResponse response = service.execute(request);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onRequestEnd();
                            handleFinishedRequestOnMainThread(request, response);
                        }
                    });
                } catch (final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onRequestEnd();
                            handleFailedRequestOnMainThread(request, e);
                        }
                    });
                }
            }
        }).start();
    }

    protected void onRequestBegin() {
    }

    protected void onRequestEnd() {
    }

    public void handleFinishedRequestOnMainThread(EMCServiceRequest request, EMCServiceResponse response) {
    }

    public void handleFailedRequestOnMainThread(EMCServiceRequest request, IOException exception) {
    }

    protected void showCommonCommunicationError(IOException exception) {
        // The error_communication string takes the exception's message as its format argument,
        // e.g. the server's message from a refused request.
        Toast.makeText(this, getString(R.string.error_communication, exception.getMessage()), Toast.LENGTH_LONG).show();
    }
}
