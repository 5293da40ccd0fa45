package com.belreren.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** The app's loading dialog: an indeterminate spinner with a message. */
public class ExProgressDialog extends ProgressDialog {

    public ExProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /** Makes, shows and returns a dialog; a null context gives null. */
    public static ExProgressDialog show(Context context, CharSequence title, CharSequence message) {
        if (context == null) {
            return null;
        }
        ExProgressDialog dialog = new ExProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }
}
