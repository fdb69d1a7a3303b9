/*
 * Runs one quiz part. onCreate reads the chosen part from shared preferences, loads and shuffles
 * that part's names, and sets up the first turn. Each turn is prepared by calling assignFemales
 * and assignMales, which show the clue and set sex, and then assignButtons, which spreads the
 * answer and three same-sex decoys over four cards. A card tap scores the answer, then
 * turnCounting either moves to the next turn or ends the part: it saves the unlock level and best
 * score, returns to MenuActivity and shows an interstitial ad if one has loaded.
 */
package guess.who.celeb.edition;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PartActivity extends AppCompatActivity {

    /**
     * Preference file shared with the rest of the app; this class reads "part", "levels" and
     * "best" plus the part number, and writes "levels" and "best" plus the part number.
     */
    public static final String PREFS = "PREFS";

    /**
     * Stays null until the asynchronous load in loadInterstitial succeeds, and is null again if
     * that load fails.
     */
    private InterstitialAd mInterstitialAd;

    CardView ans1card, ans2card, ans3card, ans4card;
    /**
     * Zero-based index into current for the question on screen; it runs from 0 to partCount-1.
     */
    int turn = 0;
    /**
     * One-based turn shown to the player as "turnplus/partCount".
     */
    int turnplus = 0;
    int correct = 0;
    int mistake = 0;
    /**
     * Handoff flag: 1 when assignFemales matched the current name, 2 when assignMales did, and
     * reset to 0 by assignButtons once it has drawn four distinct answers.
     */
    int sex = 0;
    int part;
    int bestScore;
    /**
     * Number of turns in this part and the basis of the pass threshold in turnCounting.
     */
    int partCount;
    /**
     * Becomes true only in turnCounting's final branch, and stays true until the activity
     * finishes.
     */
    boolean finishedGame;

    Typeface tf;
    Animation animShake;
    LinearLayout lay_mistakes, lay_correct;

    TextView tv_clue, tv_turn, tv_correct, tv_mistake;
    TextView ans1, ans2, ans3, ans4;

    String[] males_question;
    String[] females_question;
    String[] males;
    String[] females;
    String[] all;
    /**
     * Names for this part, in shuffled order; current[turn] is the correct answer for the turn on
     * screen.
     */
    String[] current;

    Random rand;

    /**
     * The order of setup matters: views and name arrays must be loaded before the first assign
     * calls, and turn must be reset before the first turn is built.
     */
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.activity_part);

        // Leaving with back counts as a failed part: the player goes back to the menu without
        // anything being saved.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Toast.makeText(PartActivity.this,R.string.text_failed,Toast.LENGTH_LONG).show();
                Intent intentMainQuiz = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intentMainQuiz);
                displayInterstitial();
                finish();
            }
        });

        // Only on API 29 and above, the root content is padded by the top and bottom system
        // insets. The insets are then consumed so that child views do not apply them a second
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                    RelativeLayout content = findViewById(R.id.content_view);

                    content.setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom());

                    return insets.consumeSystemWindowInsets();
                }
            });
        }

        // Loading starts at creation so that an ad has the whole game to arrive before
        // displayInterstitial needs it.
        loadInterstitial(getString(R.string.interstitialId));

        SharedPreferences preferences = getSharedPreferences(PREFS, MODE_PRIVATE);
        // With no stored part this defaults to part 1; the best-score key is built from the part
        // number, so part 3 uses "best3".
        part = preferences.getInt("part", 1);
        bestScore = preferences.getInt("best"+part, 0);

        tf = Typeface.createFromAsset(this.getAssets(), "font.ttf");
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        TextView title = myToolbar.findViewById(R.id.my_toolbar_title);
        title.setText(getString(R.string.button_part)+part);
        title.setTypeface(tf);

        // Maps the part number to its name array and turn count: part 1 has 10 turns, parts 2 to 6
        // have 20, and part 7 has 28.
        if(part==1) {
            current = getResources().getStringArray(R.array.part1);
            partCount=10;
        } else if(part==2) {
            current = getResources().getStringArray(R.array.part2);
            partCount=20;
        } else if(part==3) {
            current = getResources().getStringArray(R.array.part3);
            partCount=20;
        } else if(part==4) {
            current = getResources().getStringArray(R.array.part4);
            partCount=20;
        } else if(part==5) {
            current = getResources().getStringArray(R.array.part5);
            partCount=20;
        } else if(part==6) {
            current = getResources().getStringArray(R.array.part6);
            partCount=20;
        } else if(part==7) {
            current = getResources().getStringArray(R.array.part7);
            partCount=28;
        }

        rand = new Random();
        males_question = getResources().getStringArray(R.array.males_question);
        females_question = getResources().getStringArray(R.array.females_question);
        males = getResources().getStringArray(R.array.males);
        females = getResources().getStringArray(R.array.females);

        List<String> list = new ArrayList<>(Arrays.asList(males));
        list.addAll(Arrays.asList(females));
        all = list.toArray(new String[list.size()]);

        ans1card = findViewById(R.id.button1card);
        ans2card = findViewById(R.id.button2card);
        ans3card = findViewById(R.id.button3card);
        ans4card = findViewById(R.id.button4card);

        ans1 = findViewById(R.id.button1);
        ans2 = findViewById(R.id.button2);
        ans3 = findViewById(R.id.button3);
        ans4 = findViewById(R.id.button4);

        ans1.setTypeface(tf);
        ans2.setTypeface(tf);
        ans3.setTypeface(tf);
        ans4.setTypeface(tf);

        animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

        lay_mistakes = findViewById(R.id.mistakes);
        lay_correct = findViewById(R.id.correct);

        tv_turn = findViewById(R.id.tv_turn);
        tv_correct = findViewById(R.id.tv_correct);
        tv_mistake = findViewById(R.id.tv_mistakes);

        tv_clue = findViewById(R.id.textView1);
        tv_turn.setTypeface(tf);
        tv_correct.setTypeface(tf);
        tv_mistake.setTypeface(tf);
        tv_clue.setTypeface(tf);

        // Arrays.asList is backed by current itself, so the shuffle reorders current in place and
        // each play gets a new question order.
        Collections.shuffle(Arrays.asList(current));

        finishedGame=false;

        turn = 0;
        turnplus = turn+1;
        tv_turn.setText(turnplus+"/"+partCount);

        // assignButtons reads the sex value that the two assign calls leave behind, so it must run
        // after them.
        assignFemales();
        assignMales();
        assignButtons();

        // All four card handlers share this shape and differ only in which TextView they read.
        ans1card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps after the last turn, while the activity is finishing, count for nothing.
                if(finishedGame) return;
                // The answer is checked against current[turn] before turnCounting advances turn;
                // calling it in the other order would compare against the next question.
                if(ans1.getText().toString().equalsIgnoreCase(current[turn])) {
                    correct++;
                    tv_correct.setText(""+correct);
                    lay_correct.startAnimation(animShake);
                } else {
                    mistake++;
                    tv_mistake.setText(""+mistake);
                    lay_mistakes.startAnimation(animShake);
                    // On a wrong answer, the toast shows the correct name.
                    Toast.makeText(PartActivity.this, ""+current[turn], Toast.LENGTH_SHORT).show();
                }
                turnCounting();
                // After the last turn the activity is already finishing, so no new question is
                // built.
                if(!finishedGame) {
                    assignFemales();
                    assignMales();
                    assignButtons();
                }
            }
        });

        // Same as the first card handler, but reads ans2.
        ans2card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finishedGame) return;
                if(ans2.getText().toString().equalsIgnoreCase(current[turn])) {
                    correct++;
                    tv_correct.setText(""+correct);
                    lay_correct.startAnimation(animShake);
                } else {
                    mistake++;
                    tv_mistake.setText(""+mistake);
                    lay_mistakes.startAnimation(animShake);
                    Toast.makeText(PartActivity.this, ""+current[turn], Toast.LENGTH_SHORT).show();
                }
                turnCounting();
                if(!finishedGame) {
                    assignFemales();
                    assignMales();
                    assignButtons();
                }
            }
        });

        // Same as the first card handler, but reads ans3.
        ans3card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finishedGame) return;
                if(ans3.getText().toString().equalsIgnoreCase(current[turn])) {
                    correct++;
                    tv_correct.setText(""+correct);
                    lay_correct.startAnimation(animShake);
                } else {
                    mistake++;
                    tv_mistake.setText(""+mistake);
                    lay_mistakes.startAnimation(animShake);
                    Toast.makeText(PartActivity.this, ""+current[turn], Toast.LENGTH_SHORT).show();
                }
                turnCounting();
                if(!finishedGame) {
                    assignFemales();
                    assignMales();
                    assignButtons();
                }
            }
        });

        // Same as the first card handler, but reads ans4.
        ans4card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finishedGame) return;
                if(ans4.getText().toString().equalsIgnoreCase(current[turn])) {
                    correct++;
                    tv_correct.setText(""+correct);
                    lay_correct.startAnimation(animShake);
                } else {
                    mistake++;
                    tv_mistake.setText(""+mistake);
                    lay_mistakes.startAnimation(animShake);
                    Toast.makeText(PartActivity.this, ""+current[turn], Toast.LENGTH_SHORT).show();
                }
                turnCounting();
                if(!finishedGame) {
                    assignFemales();
                    assignMales();
                    assignButtons();
                }
            }
        });
    }

    /**
     * Moves to the next turn, or when the last turn has been answered, ends the part. For example,
     * with partCount 10, turns 0 to 8 advance; the answer at turn 9 takes the else branch.
     */
    public void turnCounting() {
        if(turn<partCount-1) {
            turn++;
            turnplus=turn+1;
            tv_turn.setText(turnplus+"/"+partCount);
        } else {
            // Passing needs more than partCount-3 correct answers: with 10 turns the minimum is 7,
            // so 8 or more pass; with 28 turns, 26 or more pass.
            int correctMin=partCount-3;
            if(correct >correctMin) {
                // Parts below 7 show an unlock message; part 7 shows a message for beating the
                // game.
                if(part<7) {
                    Toast.makeText(PartActivity.this, R.string.text_unlocked, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PartActivity.this, R.string.text_beat, Toast.LENGTH_LONG).show();
                }
                SharedPreferences preferences = getSharedPreferences(PREFS,MODE_PRIVATE);
                int levels = preferences.getInt("levels",1);
                // "levels" only grows: passing part 3 while levels is 3 stores 4, while passing
                // part 2 again leaves it unchanged.
                if(part>=levels) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("levels",part+1);
                    editor.apply();
                }
            } else {
                Toast.makeText(PartActivity.this, R.string.text_failed, Toast.LENGTH_LONG).show();
            }
            SharedPreferences.Editor editor = getSharedPreferences(PREFS,MODE_PRIVATE).edit();
            // The best score is compared with the value read at creation and is written only when
            // beaten; apply runs in either case.
            if (correct > bestScore) {
                editor.putInt("best"+part, correct);
            }
            editor.apply();
            // Set before leaving so the click handler that called this skips the redraw and later
            // taps are ignored.
            finishedGame=true;
            Intent myIntent = new Intent(getApplicationContext(), MenuActivity.class);
            startActivity(myIntent);
            // The menu is started first, then the ad is shown, and finish removes this activity
            // last.
            displayInterstitial();
            finish();
        }
    }

    /**
     * Scans every entry of females; on a match it shows the clue at the same index in
     * females_question and sets sex to 1.
     */
    public void assignFemales(){
        for (int i=0;i<females.length;i++) {
            if(current[turn].equalsIgnoreCase(females[i])){
                tv_clue.setText(""+females_question[i]);
                sex=1;
            }
        }
    }

    /**
     * Runs after assignFemales, so a name found in both lists ends up with the male clue and sex
     * 2. A name found in neither list leaves sex at 0, and assignButtons then writes nothing.
     */
    public void assignMales(){
        for (int i=0;i<males.length;i++) {
            if(current[turn].equalsIgnoreCase(males[i])){
                tv_clue.setText(""+males_question[i]);
                sex=2;
            }
        }
    }

    /**
     * Fills the four cards for the current turn, using the sex value left by the assign calls to
     * choose which list the decoys come from.
     */
    public void assignButtons(){

        if(sex==1){
            // The correct name goes on a random card from 0 to 3, and the other three cards get
            // random decoys.
            int correctAnswer = rand.nextInt(4);
            if(correctAnswer==0) {
                ans1.setText(""+current[turn]);
                // Decoys are drawn from females with an index below 58, so a decoy can repeat
                // another decoy or the answer itself; the check below handles both cases.
                ans2.setText(""+females[rand.nextInt(58)]);
                ans3.setText(""+females[rand.nextInt(58)]);
                ans4.setText(""+females[rand.nextInt(58)]);
            } else if (correctAnswer==1) {
                ans2.setText(""+current[turn]);
                ans1.setText(""+females[rand.nextInt(58)]);
                ans3.setText(""+females[rand.nextInt(58)]);
                ans4.setText(""+females[rand.nextInt(58)]);
            } else if (correctAnswer==2){
                ans3.setText(""+current[turn]);
                ans2.setText(""+females[rand.nextInt(58)]);
                ans1.setText(""+females[rand.nextInt(58)]);
                ans4.setText(""+females[rand.nextInt(58)]);
            } else if (correctAnswer==3) {
                ans4.setText(""+current[turn]);
                ans2.setText(""+females[rand.nextInt(58)]);
                ans3.setText(""+females[rand.nextInt(58)]);
                ans1.setText(""+females[rand.nextInt(58)]);
            }
        }

        if(sex==2){
            // Same placement as the female branch, but decoys are drawn from males with an index
            // below 80.
            int correctAnswer = rand.nextInt(4);
            if(correctAnswer==0) {
                ans1.setText(""+current[turn]);
                ans2.setText(""+males[rand.nextInt(80)]);
                ans3.setText(""+males[rand.nextInt(80)]);
                ans4.setText(""+males[rand.nextInt(80)]);
            } else if (correctAnswer==1) {
                ans2.setText(""+current[turn]);
                ans1.setText(""+males[rand.nextInt(80)]);
                ans3.setText(""+males[rand.nextInt(80)]);
                ans4.setText(""+males[rand.nextInt(80)]);
            } else if (correctAnswer==2){
                ans3.setText(""+current[turn]);
                ans2.setText(""+males[rand.nextInt(80)]);
                ans1.setText(""+males[rand.nextInt(80)]);
                ans4.setText(""+males[rand.nextInt(80)]);
            } else if (correctAnswer==3) {
                ans4.setText(""+current[turn]);
                ans2.setText(""+males[rand.nextInt(80)]);
                ans3.setText(""+males[rand.nextInt(80)]);
                ans1.setText(""+males[rand.nextInt(80)]);
            }
        }

        // Redraw until all four answers differ
        if(ans1.getText().toString().equalsIgnoreCase(ans2.getText().toString())||
        ans1.getText().toString().equalsIgnoreCase(ans3.getText().toString())||
        ans1.getText().toString().equalsIgnoreCase(ans4.getText().toString())||
        ans2.getText().toString().equalsIgnoreCase(ans3.getText().toString())||
        ans2.getText().toString().equalsIgnoreCase(ans4.getText().toString())||
        ans3.getText().toString().equalsIgnoreCase(ans4.getText().toString())) {
            // The retry redraws every card, including the card holding the answer. It still takes
            // the same branch because sex is only cleared after a successful draw. Each retry adds
            // a stack frame until the draw comes out distinct.
            assignButtons();
        } else {
            // Clearing sex here means the next turn's buttons depend only on what the next assign
            // calls find.
            sex=0;
            Log.d("Answer", current[turn]);
        }
    }

    /**
     * The toolbar's up arrow is handled the same way as back: it counts as a failed part, goes to
     * the menu, shows an ad if one is ready, and finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Toast.makeText(PartActivity.this,R.string.text_failed,Toast.LENGTH_LONG).show();
                Intent intentMainQuiz = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intentMainQuiz);
                displayInterstitial();
                finish();
                break;
        }
        // The result of the super call is returned for every item, including the home case after
        // this activity has started finishing.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads asynchronously. The callback either stores the loaded ad or clears the field, so
     * displayInterstitial sees a null field while the load is pending or if it failed.
     */
    public void loadInterstitial(String id) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Shows the ad only if it has already loaded; otherwise leaving the part proceeds without an
     * ad.
     */
    public void displayInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }
}
