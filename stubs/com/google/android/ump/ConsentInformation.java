// Stand-in for the User Messaging Platform SDK's ConsentInformation: no consent server here; the
// status is kept in the app's SharedPreferences so that consent lasts between launches.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    static final String PREFS = "ump_consent";
    static final String STATUS = "status";

    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Consent is REQUIRED until OBTAINED is stored. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        if (getConsentStatus() != ConsentStatus.OBTAINED) {
            preferences.edit().putInt(STATUS, ConsentStatus.REQUIRED).apply();
        }
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean isConsentFormAvailable() {
        return true;
    }

    public int getConsentStatus() {
        return preferences.getInt(STATUS, ConsentStatus.UNKNOWN);
    }

    public void reset() {
        preferences.edit().remove(STATUS).apply();
    }
}
