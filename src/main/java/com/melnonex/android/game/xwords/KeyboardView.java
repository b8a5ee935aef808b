/*
 * Builds an on-screen letter keyboard from a layout and reports each released key to a delegate.
 * Every key button and the delete button share this view as their touch listener: a press picks
 * the key's string by view id, remembers the pressed view and shows the pressed background, and
 * the matching release sends that string to the delegate and restores the released background. The
 * chosen string and pressed view are fields carried from press to release, so the two events must
 * arrive in that order. setDelegate must be called before the first key is released.
 */
package com.melnonex.android.game.xwords;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class KeyboardView extends LinearLayout implements View.OnTouchListener {
    /**
     * The view under the last press, whose background is restored on release.
     */
    private View currentView;
    /**
     * Set through setDelegate; onTouch calls it on every release of a known key.
     */
    private KeyboardViewInterface delegate;
    /**
     * String chosen on press and sent on release; null for an id outside the table, which
     * suppresses the send.
     */
    private String value;

    public KeyboardView(Context context) {
        super(context);
        initComponent();
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent();
    }

    /**
     * Inflates the keyboard layout, fills this layout with it, and registers this view as touch
     * listener of 39 letter buttons and the delete button; onTouch relies on these same ids to
     * pick a key.
     */
    public void initComponent() {
        // With a null parent the inflated root gets no layout params from the XML, so they are set
        // explicitly before adding.
        ViewGroup keyboard = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.keyboard, null);
        keyboard.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(keyboard);
        findViewById(R.id.button01).setOnTouchListener(this);
        findViewById(R.id.button02).setOnTouchListener(this);
        findViewById(R.id.button03).setOnTouchListener(this);
        findViewById(R.id.button04).setOnTouchListener(this);
        findViewById(R.id.button05).setOnTouchListener(this);
        findViewById(R.id.button06).setOnTouchListener(this);
        findViewById(R.id.button07).setOnTouchListener(this);
        findViewById(R.id.button08).setOnTouchListener(this);
        findViewById(R.id.button09).setOnTouchListener(this);
        findViewById(R.id.button10).setOnTouchListener(this);
        findViewById(R.id.button11).setOnTouchListener(this);
        findViewById(R.id.button12).setOnTouchListener(this);
        findViewById(R.id.button13).setOnTouchListener(this);
        findViewById(R.id.button14).setOnTouchListener(this);
        findViewById(R.id.button15).setOnTouchListener(this);
        findViewById(R.id.button16).setOnTouchListener(this);
        findViewById(R.id.button17).setOnTouchListener(this);
        findViewById(R.id.button18).setOnTouchListener(this);
        findViewById(R.id.button19).setOnTouchListener(this);
        findViewById(R.id.button20).setOnTouchListener(this);
        findViewById(R.id.button21).setOnTouchListener(this);
        findViewById(R.id.button22).setOnTouchListener(this);
        findViewById(R.id.button23).setOnTouchListener(this);
        findViewById(R.id.button24).setOnTouchListener(this);
        findViewById(R.id.button25).setOnTouchListener(this);
        findViewById(R.id.button26).setOnTouchListener(this);
        findViewById(R.id.button27).setOnTouchListener(this);
        findViewById(R.id.button28).setOnTouchListener(this);
        findViewById(R.id.button29).setOnTouchListener(this);
        findViewById(R.id.button30).setOnTouchListener(this);
        findViewById(R.id.button31).setOnTouchListener(this);
        findViewById(R.id.button32).setOnTouchListener(this);
        findViewById(R.id.button33).setOnTouchListener(this);
        findViewById(R.id.button34).setOnTouchListener(this);
        findViewById(R.id.button35).setOnTouchListener(this);
        findViewById(R.id.button36).setOnTouchListener(this);
        findViewById(R.id.button37).setOnTouchListener(this);
        findViewById(R.id.button38).setOnTouchListener(this);
        findViewById(R.id.button39).setOnTouchListener(this);
        // Delete goes through the same listener and is sent as a single space.
        findViewById(R.id.btnDelete).setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The action is read unmasked, so a second finger's press or release matches neither case
        // and is consumed without effect.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each letter button maps to one fixed one-character string; the delete button
                // maps to a space.
                switch (v.getId()) {
                    case R.id.button01:
                        value = "\u0567";
                        break;
                    case R.id.button02:
                        value = "\u0569";
                        break;
                    case R.id.button03:
                        value = "\u0583";
                        break;
                    case R.id.button04:
                        value = "\u0571";
                        break;
                    case R.id.button05:
                        value = "\u057b";
                        break;
                    case R.id.button06:
                        value = "\u0587";
                        break;
                    case R.id.button07:
                        value = "\u057c";
                        break;
                    case R.id.button08:
                        value = "\u0579";
                        break;
                    case R.id.button09:
                        value = "\u0573";
                        break;
                    case R.id.button10:
                        value = "\u056a";
                        break;
                    case R.id.button11:
                        value = "\u0584";
                        break;
                    case R.id.button12:
                        value = "\u0578";
                        break;
                    case R.id.button13:
                        value = "\u0565";
                        break;
                    case R.id.button14:
                        value = "\u0580";
                        break;
                    case R.id.button15:
                        value = "\u057f";
                        break;
                    case R.id.button16:
                        value = "\u0568";
                        break;
                    case R.id.button17:
                        value = "\u0582";
                        break;
                    case R.id.button18:
                        value = "\u056b";
                        break;
                    case R.id.button19:
                        value = "\u0585";
                        break;
                    case R.id.button20:
                        value = "\u057a";
                        break;
                    case R.id.button21:
                        value = "\u0561";
                        break;
                    case R.id.button22:
                        value = "\u057d";
                        break;
                    case R.id.button23:
                        value = "\u0564";
                        break;
                    case R.id.button24:
                        value = "\u0586";
                        break;
                    case R.id.button25:
                        value = "\u0563";
                        break;
                    case R.id.button26:
                        value = "\u0570";
                        break;
                    case R.id.button27:
                        value = "\u0575";
                        break;
                    case R.id.button28:
                        value = "\u056f";
                        break;
                    case R.id.button29:
                        value = "\u056c";
                        break;
                    case R.id.button30:
                        value = "\u0577";
                        break;
                    case R.id.button31:
                        value = "\u056d";
                        break;
                    case R.id.button32:
                        value = "\u0566";
                        break;
                    case R.id.button33:
                        value = "\u0572";
                        break;
                    case R.id.button34:
                        value = "\u0581";
                        break;
                    case R.id.button35:
                        value = "\u057e";
                        break;
                    case R.id.button36:
                        value = "\u0562";
                        break;
                    case R.id.button37:
                        value = "\u0576";
                        break;
                    case R.id.button38:
                        value = "\u0574";
                        break;
                    case R.id.button39:
                        value = "\u056e";
                        break;
                    case R.id.btnDelete:
                        value = " ";
                        break;
                    default:
                        // Any other id sends nothing on release.
                        value = null;
                        break;
                }
                // Kept for the release, which arrives in a later call.
                currentView = v;
                int[] location = new int[2];
                currentView.getLocationOnScreen(location);
                // The pressed look stays until the matching ACTION_UP.
                currentView.setBackgroundResource(R.drawable.kb_button_pressed);
            }
            break;
            case MotionEvent.ACTION_UP: {
                // Sends the string chosen at press time, even if the finger slid off the key
                // before release.
                if (value != null) {
                    delegate.onKeyUp(value);
                }
                currentView.setBackgroundResource(R.drawable.kb_button_released);
            }
            break;
        }
        // Consuming every event keeps the button's own touch handling from running.
        return true;
    }

    /**
     * Replaces any previous receiver; it must be set before the keyboard is used.
     */
    public void setDelegate(KeyboardViewInterface delegate) {
        this.delegate = delegate;
    }
}
