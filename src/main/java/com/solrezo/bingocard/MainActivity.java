package com.solrezo.bingocard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Random;

/**
 * A single-screen 5x5 bingo card. Tapping a tile toggles its mark, and a new card asks for
 * confirmation once any tile is marked.
 */
public class MainActivity extends Activity {
    TextView tileTextView;
    int tileTextViewClicked;
    int foundTile;
    MediaPlayer mp;
    Vibrator vibe;
    /**
     * One interstitial is kept for the activity's life, loaded at start and on close, and on a
     * launch only when none is ready.
     */
    InterstitialAd mInterstitialAd = new InterstitialAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialise vibrator
        vibe = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        super.onCreate(savedInstanceState);
        // Disable landscape view mode
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before generate(), which finds the tile views by id.
        setContentView(R.layout.activity_main);

        // Show Google ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Show Google banner ads
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestBanner);
        // Load Google interstitial ads
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestInterstitial);

        // Generate random bingo numbers
        generate();

        // Init audio
        mp = MediaPlayer.create(this, R.raw.beep);
    }

    @Override
    protected void onDestroy() {
        // Release the beep player's native resources with the activity
        mp.release();
        super.onDestroy();
    }

    // Generate random bingo numbers
    public void generate() {
        // vibe is assigned at the start of onCreate, so it is already set when onCreate calls
        // generate().
        vibe.vibrate(100);

        // Initialise variables
        foundTile = 0;
        int highestNumber = 0;
        int number = 0;
        // Numbers generated for the current column
        int columnNumbers[] = new int [6];
        // Generate 5 numbers for each column
        for (int colNumber=1; colNumber<6; colNumber++) {
            // Rows fill tiles down the column. Tile N is named tileN_text_view, where N =
            // (col-1)*5 + row+1, so column 2, row 0 is tile6.
            for (int rowNumber=0; rowNumber<5; rowNumber++) {
                Random random = new Random();
                // Specify the number range for the column
                highestNumber = colNumber*15;
                // columnNumbers is not cleared between columns, but older entries from other
                // columns lie outside this block and never match. Index 5 is never written.
                int lowestNumber = highestNumber-14;
                // Generate a number until no duplicate is found
                do {
                    // Each column draws from its own block of 15: column 1 gives 1 to 15, and
                    // column 5 gives nextInt(15) + 61, which is 61 to 75.
                    number = random.nextInt((highestNumber - lowestNumber) + 1) + lowestNumber;
                } while (number==0 || number==columnNumbers[0] || number==columnNumbers[1] || number==columnNumbers[2] || number==columnNumbers[3] || number==columnNumbers[4] || number==columnNumbers[5]);
                // Store the generated number at rowNumber
                columnNumbers[rowNumber] = number;
                // Build the resource name of the bingo tile from the row and column number
                String tileName = "tile" + ((colNumber-1)*5 + (rowNumber+1)) + "_text_view";
                // Get the identifier for bingo tiles
                int tileId = getResources().getIdentifier(tileName, "id", getPackageName());
                // Match the text view tile in R.java and set the number on tile text view
                tileTextView = findViewById(tileId);
                tileTextView.setTextSize(getFontSize(this));
                tileTextView.setText(Integer.toString(columnNumbers[rowNumber]));
                // Clears the mark flag so every new card starts unmarked, matching foundTile being
                // reset to 0.
                tileTextView.setHint("");
                tileTextView.setBackground(getResources().getDrawable(R.drawable.back));
            }

            // Display the randomly generated numbers
            System.out.println(columnNumbers[0]+" "+columnNumbers[1]+" "+columnNumbers[2]+" "+columnNumbers[3]+" "+columnNumbers[4]);
        }
    }

    /**
     * Takes a twelfth of the screen width in pixels and divides by scaledDensity to get sp for
     * setTextSize. For example, 1080 px at 3.0 gives 90 px, which is 30 sp.
     */
    public static int getFontSize(Activity context){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = context.getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        Resources resources = context.getResources();
        DisplayMetrics resourceMetrics = resources.getDisplayMetrics();
        float width = resourceMetrics.widthPixels;
        float fontSize = width/12;
        fontSize /= metrics.scaledDensity;
        return (int)fontSize;
    }

    // Get Bingo Shaker
    public void getBingoShaker(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Get the Bingo Shaker FREE app?")
                .setTitle("Bingo Card")
                .setIcon(R.drawable.icon)
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }})
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Open Google Play page for Bingo Shaker
                                Intent urlIntent = new Intent(Intent.ACTION_VIEW);
                                urlIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.bingoshaker"));
                                // Pins the intent to the Play Store app. If that app is absent,
                                // startActivity throws ActivityNotFoundException.
                                urlIntent.setPackage("com.android.vending"); // use Google Play app
                                startActivity(urlIntent);
                            }});
        builder.create().show();
    }

    // Generate new card
    public void generateCard(View view) {
        // Generate a new card directly, if there's no tile been chosen
        if (foundTile==0) {
            // Skip the confirmation when no tile is marked.
            generate();
        } else {
            // Generate a new card after confirmation
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Get a new card?")
                    .setTitle("Bingo Card")
                    .setIcon(R.drawable.icon)
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }})
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Launch advertisement before proceeding to generate a new card
                                    launchInterstitialAd(null);
                                    generate();
                                }});
            builder.create().show();
        }
    }

    // Click and mark tile if the randomly generated number is covered
    public void clickTile(View view) {
        // mp is created only after the first generate(), so it is ready by the time a tile can be
        // tapped.
        mp.start();
        vibe.vibrate(100);

        tileTextViewClicked = view.getId();
        // Get the corresponding text view resource based on its identifier
        tileTextView = findViewById(tileTextViewClicked);
        System.out.println("Selected " + tileTextView.getText());

        // The hint is the mark flag. "x" means marked and "" means unmarked. foundTile counts the
        // marked tiles.
        if (tileTextView.getHint() != "x") {
            tileTextView.setHint("x"); // Store the click state in the text view
            foundTile++;
            tileTextView.setBackground(getResources().getDrawable(R.drawable.backmark));
        }
        else {
            tileTextView.setHint("");
            foundTile--;
            tileTextView.setBackground(getResources().getDrawable(R.drawable.back));
        }
        System.out.println("Found " + foundTile);
    }

    // Function to terminate application -  the application will be fully terminated
    public void terminateApp(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setTitle("Bingo Card")
                .setIcon(R.drawable.icon)
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Ends the whole process, not just this activity.
                                System.exit(0);
                            }
                        });
        builder.create().show();
    }

    // Open Google Play developer page
    public void googleplayOpenPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
        // Same as the Bingo Shaker link: only the Play Store app can handle this intent.
        intent.setPackage("com.android.vending"); // use Google Play app
        startActivity(intent);
    }

    // Show Interstitial Ads
    public void launchInterstitialAd(View view) {
        // Starts a load only when no ad is ready, as a new load would drop the loaded one. Only an
        // ad that has already finished loading can be shown below.
        if (!mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Queues the next ad once the current one is dismissed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // If nothing is loaded yet, this only logs, and the caller still goes on.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
