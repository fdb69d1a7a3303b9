/*
 * Gathers ad consent through the User Messaging Platform before opening the menu. getConsentStatus
 * requests a consent info update; if a form is available, loadForm loads it and shows it while the
 * status is REQUIRED, loading it again after each dismissal that does not leave the status
 * OBTAINED. Update or load failures, and cases where no form needs showing, go to startApp.
 * startApp initializes Mobile Ads and posts a delayed start of MenuActivity on handler.
 */
package guess.who.celeb.edition;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class SplashActivity extends AppCompatActivity {
    /**
     * Kept as a field so the callbacks can read the status after the update and after each form
     * dismissal.
     */
    private ConsentInformation consentInformation;
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getConsentStatus();
    }
    /**
     * Leaving the splash before the menu opens cancels the pending start of the menu.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private void getConsentStatus() {
        // The request marks the user as not under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // A form being available does not mean it must be shown; loadForm checks
                        // the status before showing it.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm();
                        } else {
                            startApp();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        startApp();
                    }
                });
    }
    private void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // The form is shown only while consent is still required; any other status
                        // goes straight on to the app.
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    SplashActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                                startApp();
                                            } else {
                                                // Dismissing without consent reloads the form, which
                                                // shows again as long as the status is still
                                                // REQUIRED.
                                                loadForm();
                                            }
                                        }
                                    }
                            );
                        } else {
                            startApp();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError loadError) {
                        // A form load failure still opens the app rather than leaving the user on
                        // the splash.
                        startApp();
                    }
                }
        );
    }
    private void startApp() {
        // Mobile Ads is initialized only after the consent flow ends, before the menu opens.
        MobileAds.initialize(this);
        int SPLASH_DISPLAY_LENGTH = 1000;
        // The no-arg Handler uses the main thread's Looper. The menu opens after
        // SPLASH_DISPLAY_LENGTH milliseconds (1000 ms), unless the splash is destroyed first, and
        // the splash is finished so Back does not return to it.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                Intent mainIntent = new Intent(getApplicationContext(), MenuActivity.class);
                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }
}
