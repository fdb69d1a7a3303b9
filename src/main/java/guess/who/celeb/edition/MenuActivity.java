/*
 * Shows the menu of seven quiz parts, each as a card with a label and a best-score line, and lets
 * the player open the parts unlocked so far. onCreate reads the "levels" count and the "best1" to
 * "best7" scores from the "PREFS" preferences. It enables the first "levels" cards and shows the
 * locked text on the rest. A click stores the chosen part number under "part" in the same file,
 * starts PartActivity and finishes this activity. The options menu shows a help dialog, resets the
 * ad consent state and restarts at SplashActivity, or opens the privacy policy page.
 */
package guess.who.celeb.edition;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Every view field below is filled once in onCreate and used only there, so onCreate must run
 * setContentView before any findViewById.
 */
public class MenuActivity extends AppCompatActivity {

    /**
     * Cards 1 to 7 take clicks and are turned on or off by the unlock count; card N opens part N.
     */
    CardView part1card;
    CardView part2card;
    CardView part3card;
    CardView part4card;
    CardView part5card;
    CardView part6card;
    CardView part7card;
    /**
     * Title labels of the cards; a locked card's label is replaced with the locked text, while an
     * open card keeps the text from the layout.
     */
    TextView part1;
    TextView part2;
    TextView part3;
    TextView part4;
    TextView part5;
    TextView part6;
    TextView part7;
    /**
     * Best-score lines, one per part, in the same order as the cards.
     */
    TextView part1score;
    TextView part2score;
    TextView part3score;
    TextView part4score;
    TextView part5score;
    TextView part6score;
    TextView part7score;

    /**
     * Count of open parts, read once in onCreate and not read again while the activity lives, so a
     * change to "levels" shows only the next time the activity is created.
     */
    int levelsUnlocked;

    /**
     * Loaded once in onCreate and shared by the toolbar title, all seven labels and all seven
     * score lines.
     */
    Typeface tf;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // The listener is set only on API 29 and up; on older versions the two layouts keep the
        // padding from the XML and no inset is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    RelativeLayout contentView = findViewById(R.id.content_view);
                    // Top padding equal to the status bar inset keeps the toolbar and content from
                    // drawing under the status bar.
                    contentView.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                    LinearLayout layScroll = findViewById(R.id.lay_scroll);
                    // A 20 dp margin on all sides, plus the navigation bar inset at the bottom so
                    // the last card can scroll clear of it; at density 2.0 with a 48 px bottom
                    // inset this gives 40, 40, 40 and 88 px.
                    layScroll.setPadding(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(20) + insets.getSystemWindowInsetBottom());
                    // The consumed insets are returned so child views do not apply the same system
                    // window insets a second time.
                    return insets.consumeSystemWindowInsets();
                }
            });
        }

        tf = Typeface.createFromAsset(getAssets(), "font.ttf");

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // Clearing the action bar title stops the default title from showing next to the custom
        // title TextView, which gets the app name just below.
        getSupportActionBar().setTitle(null);
        TextView title = toolbar.findViewById(R.id.my_toolbar_title);
        title.setText(getString(R.string.app_name));
        title.setTypeface(tf);

        // Every read and write in this class uses the same "PREFS" file.
        final SharedPreferences sharedPref = getSharedPreferences("PREFS", MODE_PRIVATE);
        // A missing key gives 1, so on a first run only part 1 can be opened.
        levelsUnlocked = sharedPref.getInt("levels", 1);

        part1card = findViewById(R.id.button1card);
        part2card = findViewById(R.id.button2card);
        part3card = findViewById(R.id.button3card);
        part4card = findViewById(R.id.button4card);
        part5card = findViewById(R.id.button5card);
        part6card = findViewById(R.id.button6card);
        part7card = findViewById(R.id.button7card);

        part1 = findViewById(R.id.button1);
        part2 = findViewById(R.id.button2);
        part3 = findViewById(R.id.button3);
        part4 = findViewById(R.id.button4);
        part5 = findViewById(R.id.button5);
        part6 = findViewById(R.id.button6);
        part7 = findViewById(R.id.button7);

        part1.setTypeface(tf);
        part2.setTypeface(tf);
        part3.setTypeface(tf);
        part4.setTypeface(tf);
        part5.setTypeface(tf);
        part6.setTypeface(tf);
        part7.setTypeface(tf);

        part1score = findViewById(R.id.textView1);
        part2score = findViewById(R.id.textView2);
        part3score = findViewById(R.id.textView3);
        part4score = findViewById(R.id.textView4);
        part5score = findViewById(R.id.textView5);
        part6score = findViewById(R.id.textView6);
        part7score = findViewById(R.id.textView7);

        part1score.setTypeface(tf);
        part2score.setTypeface(tf);
        part3score.setTypeface(tf);
        part4score.setTypeface(tf);
        part5score.setTypeface(tf);
        part6score.setTypeface(tf);
        part7score.setTypeface(tf);

        // Each line is the score prefix, then the stored best, then a slash and the part's
        // question total: 10 for part 1, 20 for parts 2 to 6 and 28 for part 7. A part never
        // played has no key and shows its best as 0, for example "0/10".
        part1score.setText(getString(R.string.score) + Integer.toString(sharedPref.getInt("best1", 0)) + "/" + "10");
        part2score.setText(getString(R.string.score) + Integer.toString(sharedPref.getInt("best2", 0)) + "/" + "20");
        part3score.setText(getString(R.string.score) + Integer.toString(sharedPref.getInt("best3", 0)) + "/" + "20");
        part4score.setText(getString(R.string.score) + Integer.toString(sharedPref.getInt("best4", 0)) + "/" + "20");
        part5score.setText(getString(R.string.score) + Integer.toString(sharedPref.getInt("best5", 0)) + "/" + "20");
        part6score.setText(getString(R.string.score) + Integer.toString(sharedPref.getInt("best6", 0)) + "/" + "20");
        part7score.setText(getString(R.string.score) + Integer.toString(sharedPref.getInt("best7", 0)) + "/" + "28");

        // With a count of n, cards 1 to n are enabled and cards n+1 to 7 are disabled and labeled
        // locked; for example a count of 3 enables cards 1 to 3 and locks 4 to 7. A count of 0 or
        // below matches no branch, so every card keeps its state and label from the layout.
        if(levelsUnlocked == 1){
            part1card.setEnabled(true);
            part2card.setEnabled(false);
            part3card.setEnabled(false);
            part4card.setEnabled(false);
            part5card.setEnabled(false);
            part6card.setEnabled(false);
            part7card.setEnabled(false);
            part2.setText(getString(R.string.text_locked));
            part3.setText(getString(R.string.text_locked));
            part4.setText(getString(R.string.text_locked));
            part5.setText(getString(R.string.text_locked));
            part6.setText(getString(R.string.text_locked));
            part7.setText(getString(R.string.text_locked));
        } else if(levelsUnlocked == 2){
            part1card.setEnabled(true);
            part2card.setEnabled(true);
            part3card.setEnabled(false);
            part4card.setEnabled(false);
            part5card.setEnabled(false);
            part6card.setEnabled(false);
            part7card.setEnabled(false);
            part3.setText(getString(R.string.text_locked));
            part4.setText(getString(R.string.text_locked));
            part5.setText(getString(R.string.text_locked));
            part6.setText(getString(R.string.text_locked));
            part7.setText(getString(R.string.text_locked));
        } else if(levelsUnlocked == 3){
            part1card.setEnabled(true);
            part2card.setEnabled(true);
            part3card.setEnabled(true);
            part4card.setEnabled(false);
            part5card.setEnabled(false);
            part6card.setEnabled(false);
            part7card.setEnabled(false);
            part4.setText(getString(R.string.text_locked));
            part5.setText(getString(R.string.text_locked));
            part6.setText(getString(R.string.text_locked));
            part7.setText(getString(R.string.text_locked));
        } else if(levelsUnlocked == 4){
            part1card.setEnabled(true);
            part2card.setEnabled(true);
            part3card.setEnabled(true);
            part4card.setEnabled(true);
            part5card.setEnabled(false);
            part6card.setEnabled(false);
            part7card.setEnabled(false);
            part5.setText(getString(R.string.text_locked));
            part6.setText(getString(R.string.text_locked));
            part7.setText(getString(R.string.text_locked));
        } else if(levelsUnlocked == 5){
            part1card.setEnabled(true);
            part2card.setEnabled(true);
            part3card.setEnabled(true);
            part4card.setEnabled(true);
            part5card.setEnabled(true);
            part6card.setEnabled(false);
            part7card.setEnabled(false);
            part6.setText(getString(R.string.text_locked));
            part7.setText(getString(R.string.text_locked));
        } else if(levelsUnlocked == 6){
            part1card.setEnabled(true);
            part2card.setEnabled(true);
            part3card.setEnabled(true);
            part4card.setEnabled(true);
            part5card.setEnabled(true);
            part6card.setEnabled(true);
            part7card.setEnabled(false);
            part7.setText(getString(R.string.text_locked));
        } else if(levelsUnlocked >= 7){
            part1card.setEnabled(true);
            part2card.setEnabled(true);
            part3card.setEnabled(true);
            part4card.setEnabled(true);
            part5card.setEnabled(true);
            part6card.setEnabled(true);
            part7card.setEnabled(true);
        }

        // Listeners are set on all seven cards, but the cards disabled above do not deliver
        // clicks, so only unlocked parts can be started.
        part1card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen part is passed only through the "part" key in "PREFS"; the intent
                // carries no extra. apply() updates the in-memory copy at once, so a later read of
                // the same file sees the new part even before the disk write ends.
                SharedPreferences.Editor editor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                editor.putInt("part", 1);
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), PartActivity.class);
                startActivity(intent);
                // Finishing means this menu is not left under PartActivity on the back stack.
                finish();
            }
        });

        // The same pattern repeats for cards 2 to 7; the number written to "part" must match the
        // card, because that stored value is the only way the choice is passed on.
        part2card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                editor.putInt("part", 2);
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), PartActivity.class);
                startActivity(intent);
                finish();
            }
        });

        part3card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                editor.putInt("part", 3);
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), PartActivity.class);
                startActivity(intent);
                finish();
            }
        });

        part4card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                editor.putInt("part", 4);
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), PartActivity.class);
                startActivity(intent);
                finish();
            }
        });

        part5card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                editor.putInt("part", 5);
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), PartActivity.class);
                startActivity(intent);
                finish();
            }
        });

        part6card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                editor.putInt("part", 6);
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), PartActivity.class);
                startActivity(intent);
                finish();
            }
        });

        part7card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("PREFS", MODE_PRIVATE).edit();
                editor.putInt("part", 7);
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), PartActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Turns dp into pixels with the screen density and cuts off the fraction by the int cast; 20
     * dp at density 2.75 gives 55.0, so 55 px.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items handled in onOptionsItemSelected come from this menu resource.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Help shows a cancelable dialog with the help text; it closes on OK, on back or on a
        // touch outside, and the menu stays open underneath.
        if (item.getItemId() == R.id.item_help) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setCancelable(true);
            alertDialog.setMessage(getString(R.string.text_help));
            alertDialog.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog dialog = alertDialog.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            return true;
        }
        // reset() clears the consent status the messaging SDK has stored on the device; the app
        // then restarts at SplashActivity and this menu finishes, so the restart begins from a
        // clean consent state.
        if (item.getItemId() == R.id.item_consent) {
            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(getApplicationContext());
            consentInformation.reset();
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
            finish();
            return true;
        }
        // The policy page opens in whatever app handles ACTION_VIEW for the URL; this activity is
        // not finished, so back returns to the menu.
        if (item.getItemId() == R.id.item_policy) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-maker.example/Documents/privacy.html")));
            return true;
        }
        // Any item not matched above, such as a system item, is left to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
