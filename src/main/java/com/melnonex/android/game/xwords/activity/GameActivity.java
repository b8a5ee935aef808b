/*
 * Runs one crossword level: onResume builds a Game for the level number passed in the intent,
 * loads its grid from an asset JSON file, attaches the saved GameState and draws the board, and
 * onPause writes that state back. Letters typed on the KeyboardView arrive through onKeyUp and go
 * to the Game, and a win dialog closes the screen once the Game reports it is over. The help
 * button reveals the current word only after an interstitial ad has loaded and then been closed.
 * The userWantHelp and adShown flags are shared by the click handler, the back key and the ad
 * callbacks, and they decide whether each callback acts. Each resume replaces the Game, so only
 * the saved state carries progress across a pause.
 */
package com.melnonex.android.game.xwords.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melnonex.android.game.xwords.GameView;
import com.melnonex.android.game.xwords.KeyboardView;
import com.melnonex.android.game.xwords.KeyboardViewInterface;
import com.melnonex.android.game.xwords.R;
import com.melnonex.android.game.xwords.model.Game;
import com.melnonex.android.game.xwords.model.GameState;
import com.melnonex.android.game.xwords.model.GridPos;
import com.melnonex.android.game.xwords.model.Level;
import com.melnonex.android.game.xwords.model.LevelState;
import com.melnonex.android.game.xwords.model.Word;
import com.melnonex.android.game.xwords.model.WordState;
import com.melnonex.android.game.xwords.util.ArmenianHelper;
import com.melnonex.android.game.xwords.util.AssetHelper;
import com.melnonex.android.game.xwords.util.Constant;
import com.melnonex.android.game.xwords.util.JSONHelper;
import com.melnonex.android.game.xwords.util.SerializerHelper;

public class GameActivity extends BaseActivity implements View.OnTouchListener, KeyboardViewInterface {

    private final static String TAG = GameActivity.class.getSimpleName();

    private GameView gameView;
    private TextView txtDesc;
    private TextView btnHelp;
    private ProgressBar progress;
    private Game game;
    private InterstitialAd mInterstitialAd;
    /**
     * True from the moment an ad is shown for help until it closes, so that onAdClosed reveals the
     * word only for an ad the user asked for.
     */
    private boolean adShown;
    /**
     * Set when help is clicked and cleared on back, so an ad that loads or fails after the user
     * has left shows nothing.
     */
    private boolean userWantHelp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);

        try {
            userWantHelp = false;
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
            // Callbacks arrive some time after loadAdd requests an ad, so each one checks the
            // flags instead of assuming the user is still waiting.
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    showProgress(false);
                    // The ad is shown only if help was asked for; adShown then marks that closing
                    // this ad must reveal the word.
                    if (userWantHelp) {
                        mInterstitialAd.show();
                        adShown = true;
                    }
                }

                @Override
                public void onAdClosed() {
                    try {
                        // Clearing the flag after the dialog keeps a later close of some other ad
                        // from revealing the word again.
                        if (adShown) {
                            showHelpWordInfoDialog();
                            adShown = false;
                        }
                    } catch (Exception e) {
                        Log.d("AdListener", e.getMessage());
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    showProgress(false);
                    // The button comes back so the user can try again after a failed load.
                    showHelpBtn(true);
                    // As in onAdLoaded, nothing pops up once the user has left.
                    if (userWantHelp) {
                        showAvailableInfoDialog();
                    }
                }
            });

            KeyboardView keyboardView = (KeyboardView) findViewById(R.id.keyboard);
            txtDesc = (TextView) findViewById(R.id.description);
            gameView = (GameView) findViewById(R.id.gridview);
            btnHelp = (Button) findViewById(R.id.btnHelp);
            btnHelp.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onHelpClick();
                }
            });
            progress = (ProgressBar) findViewById(R.id.progress);
            readPreferences();

            // From here on, each key press on the keyboard is routed to onKeyUp below.
            keyboardView.setDelegate(this);

        } catch (Exception e) {
            // Any setup failure is shown as a toast and the activity stays open, possibly with
            // some views unset.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The extra holds a level number such as "001", which LevelsActivity takes from the
            // first three characters of an asset file name.
            String levelNumber = getIntent().getExtras().getString(Constant.EXTRA_LEVEL_NUMBER);
            game = new Game(gameView);
            game.setCurrLevel(getLevelData(levelNumber));
            game.setContext(this);
            game.init();
            // The button stays hidden until updateUI shows it for a selected word that is not yet
            // completed.
            showHelpBtn(false);
            GameState gameState = SerializerHelper.loadGameState(getBaseContext());
            if (gameState == null) {
                // With no saved state, as on a first run, play starts from an empty GameState.
                gameState = new GameState();
            }
            game.setState(gameState);
            game.update();
            LevelState levelState = gameState.getLevelState(levelNumber);
            // The touch prompt is set only for an unfinished level.
            if (!levelState.isCompleted()) {
                txtDesc.setText(R.string.lblPleaseTouch);
            }
            game.refreshBoardData();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps progress when the user leaves; LevelsActivity reads this
        // same state for its percentages.
        SerializerHelper.saveGameState(getBaseContext(), game.getState());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing both flags stops pending ad callbacks from showing an ad or a dialog after
            // the screen has finished.
            adShown = false;
            userWantHelp = false;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void readPreferences() {
        PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onKeyUp(String value) {
        if (game != null) {
            // Position (-1, -1) is treated as no current cell, and in that case key presses are
            // ignored.
            if (!game.getCurrPos().equals(new GridPos(-1, -1))) {
                game.onKeyUp(value);
                game.refreshBoardData();
                if (game.isOver()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    // Because the dialog cannot be cancelled, its Close button is the only way
                    // out, and it also finishes the activity.
                    builder.setMessage(getResources().getString(R.string.lblOnWin))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.btnClose), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false does not consume the touch event, so it passes on to other handlers.
        return false;
    }

    public void setTextDescription(String description) {
        txtDesc.setText(description);
    }

    private Level getLevelData(String levelNumber) {
        // For level "001" this reads and parses assets/levels/001.json.
        return JSONHelper.getLevelData(AssetHelper.readFile(getAssets(), "levels/" + levelNumber +".json"));
    }

    /**
     * Help needs a loaded interstitial. The button is hidden and a spinner shown until onAdLoaded
     * hides the spinner and shows the ad, or onAdFailedToLoad hides it and brings the button back.
     */
    public void onHelpClick() {
        if (!isConnected()) {
            showConnectionInfoDialog();
        } else {
            // The flag is set before the load starts so that onAdLoaded or onAdFailedToLoad will
            // act on the result.
            userWantHelp = true;
            loadAdd();
            showHelpBtn(false);
            showProgress(true);
        }
    }

    public void showHelpBtn(boolean show) {
        // INVISIBLE keeps the button's space in the layout; disabling it as well blocks clicks
        // while it is hidden.
        btnHelp.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        btnHelp.setEnabled(show);
    }

    public void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        progress.setEnabled(show);
    }

    public void updateUI() {
        Word currWord = game.getCurrWord();
        // If no word is selected or the word is already completed, only the redraw happens, and
        // the description and help button are left as they are.
        if (currWord != null) {
            WordState wordState = game.getWordState(currWord.getNum());
            if (!wordState.isCompleted()) {
                game.markCurrWordSelection();
                setTextDescription(currWord.getDescription());
                showHelpBtn(true);
            }
        }
        // The view is redrawn in every case so that selection and letter changes appear.
        gameView.invalidate();
    }

    private void showConnectionInfoDialog() {
        String title = getResources().getString(R.string.lblOnInfo);
        String msg = getResources().getString(R.string.errConnection);
        showInfoDialog(title, msg);
    }

    private void showAvailableInfoDialog() {
        String title = getResources().getString(R.string.lblOnInfo);
        String msg = getResources().getString(R.string.errAvailable);
        showInfoDialog(title, msg);
    }

    private void showHelpWordInfoDialog() {
        String title = getResources().getString(R.string.lblOnHelp);
        Word currWord = game.getCurrWord();
        String msg = "";
        if (currWord != null) {
            // The word text is passed through ArmenianHelper before it is displayed; with no
            // current word the dialog shows the literal text "error".
            msg = ArmenianHelper.adoptWordToView(currWord.getText());
        } else {
            msg = "error";
        }
        showInfoDialog(title, msg);
    }

    private void loadAdd() {
        // A new request is made only when the ad is neither loading nor loaded, so repeated clicks
        // do not start parallel loads.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
}
