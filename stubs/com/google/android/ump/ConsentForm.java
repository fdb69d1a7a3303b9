// Stand-in for the User Messaging Platform SDK's ConsentForm: a plain dialog asking for consent to
// ads. Consenting stores OBTAINED; closing stores nothing.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(final Activity activity, final OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("This app shows ads. Do you consent to their use of your data?")
                .setPositiveButton("Consent", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getSharedPreferences(ConsentInformation.PREFS, Context.MODE_PRIVATE).edit()
                                .putInt(ConsentInformation.STATUS, ConsentInformation.ConsentStatus.OBTAINED).apply();
                    }
                })
                .setNegativeButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onConsentFormDismissed(null);
                    }
                })
                .show();
    }
}
