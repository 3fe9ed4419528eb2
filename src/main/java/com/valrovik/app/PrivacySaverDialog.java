/*
 * Shows a fixed-size dialog that asks the user to accept or decline, and reports the answer
 * through PrivacySaverListener. The constructor inflates the layout, gives the window a
 * transparent background at 300 by 400 dp, and wires both buttons. Each button dismisses the
 * dialog and then calls the listener, if one is set. The class also holds the name of a private
 * SharedPreferences file and the key strings used in it, which other classes in the package can
 * reach.
 */
package com.valrovik.app;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class PrivacySaverDialog {

    static final String PREFS_NAME = "throw";

    /**
     * ShareActivity writes these same literal strings ("and", "byte") as keys. Changing a value
     * here does not change those literals.
     */
    static final String KEY_LAUNCH_COUNT = "and";
    static final String KEY_RATE_STATE = "else";
    static final String KEY_FLAG = "byte";
    private static final String KEY_FOR = "for";
    private static final int MIN_LAUNCH_COUNT = 3;
    private static final int MAX_SHOW_COUNT = 10;
    /**
     * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which is three days and still fits in an int.
     */
    private static final int INTERVAL_MILLIS = 3 * 24 * 60 * 60 * 1000;
    private Dialog dialog = null;
    private PrivacySaverListener listener;

    public PrivacySaverDialog(Context context, PrivacySaverListener listener) {

        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.become_privacy_saver);
        // The back key and outside taps do not close the dialog. It closes only through the two
        // buttons or dismissDialog.
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current window attributes first keeps every field except the size overridden
        // below.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        // Both sizes are converted from dp by MainActivity.dpToPx and truncated to whole pixels.
        layoutParams.height = (int) MainActivity.dpToPx(context, 400.0F);
        layoutParams.width = (int) MainActivity.dpToPx(context, 300.0F);
        dialog.getWindow().setAttributes(layoutParams);
        this.listener = listener;

        dialog.findViewById(R.id.bound_become_privacy_saver).setClipToOutline(true);

        // Both lambdas read this.listener when clicked, not at construction, so setListener takes
        // effect for later clicks.
        dialog.findViewById(R.id.no_dialog_privacy_saver).setOnClickListener((view) -> onNoClicked(this.listener, view));
        dialog.findViewById(R.id.become_privacy_saver_btn_dialog).setOnClickListener((view) -> onConfirmClicked(this.listener, view));
    }

    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void onNoClicked(PrivacySaverListener listener, View view) {
        // The dialog is dismissed before the callback, so the listener sees it already closed. A
        // null listener only dismisses.
        dialog.dismiss();
        if (listener != null)
            listener.onDecline();
    }

    private void onConfirmClicked(PrivacySaverListener listener, View view) {
        dialog.dismiss();
        if (listener != null)
            listener.onAccept();
    }

    private void resetCounter(Context context) {
        // apply() writes to disk asynchronously, and the in-memory value changes at once.
        getPrefs(context).edit().putInt(KEY_LAUNCH_COUNT, 0).apply();
    }

    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }


    public void setListener(PrivacySaverListener listener) {
        this.listener = listener;
    }


    public void showDialog() {
        dialog.show();
    }

    public interface PrivacySaverListener {
        void onAccept();

        void onDecline();
    }

}
