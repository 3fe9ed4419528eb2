/*
 * Wraps a dialog that cannot be cancelled, whose message depends on a flag and whose four buttons
 * each close the dialog and then call one listener method.
 */
package com.valrovik.app.subscription;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.valrovik.app.R;

// Asks a user whose unlock is stored but whose subscription is not confirmed what to do
public class SubscriptionDialog {

    private final Dialog dialog;

    // autoRenewing: the purchases could not be asked for, the subscription may still renew
    public SubscriptionDialog(Context context, Listener listener, boolean autoRenewing) {
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.subscription_dialog);
        // Back presses and outside touches do not dismiss it, so the user must leave through one
        // of the buttons.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.txt_subscription_message)).setText(autoRenewing ? R.string.subscription_not_confirmed : R.string.subscription_ended);
        onClick(R.id.btn_manage_subscription, listener::onManageSubscription);
        onClick(R.id.btn_retry_subscription, listener::onRetry);
        onClick(R.id.btn_cancel_subscription, listener::onCancelled);
        // The layout must contain all four button ids, or the lookup in onClick returns null and
        // fails.
        onClick(R.id.btn_subscription_ended, listener::onSubscriptionEnded);
    }

    private void onClick(int buttonId, Runnable action) {
        dialog.findViewById(buttonId).setOnClickListener(v -> {
            // The dialog is dismissed before the action runs, so an action that calls show again
            // is not undone by the dismiss.
            dialog.dismiss();
            action.run();
        });
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface Listener {
        void onManageSubscription();

        void onRetry();

        void onCancelled();

        void onSubscriptionEnded();
    }
}
