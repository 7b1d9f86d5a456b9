/*
 * Static helpers that build and show platform AlertDialogs: a plain message with an OK button that
 * just closes it, and a question with two labelled buttons whose answer reaches the caller as 1 or
 * 0 through ArgClickListener.
 */
package com.dorvato.sepan.helbest.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ArgDialog {

    /**
     * Has the same shape as DialogInterface.OnClickListener, but yesNo passes 1 or 0 as which
     * rather than the platform's button constants.
     */
    public interface ArgClickListener {
        void onClick(DialogInterface dialogInterface, int which);
    }

    /**
     * With a null positive listener, OK only dismisses the dialog.
     */
    public static void simpleOK(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The listener gets 1 when the user chose yes and 0 when the user chose no.
     */
    public static void yesNo(Context context, String title, String message, String yes, String no, final ArgClickListener listener) {
        // Not cancelable, so the back key and outside taps can't close the dialog without one of
        // the two answers.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The platform's which is dropped here and replaced by 1. The listener is
                        // called without a null check.
                        listener.onClick(dialogInterface, 1);
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onClick(dialogInterface, 0);
                    }
                })
                .show();
    }
}
