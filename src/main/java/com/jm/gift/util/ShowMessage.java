package com.jm.gift.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.jm.gift.R;

/**
 * The error dialog shown when the server can't be reached or answers with an error.
 */
public class ShowMessage {

    public static void showErrorMaterialDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.error_title)
                .setMessage(R.string.error_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
