/*
 * Base activity that every screen extends. onCreate sets up, in order: the application field,
 * optional full screen, the status bar colour, the enter animation, the presenter and the close
 * broadcast; onPostCreate then starts the presenter. Subclasses change behaviour by overriding the
 * hook methods (initPresenter, getAnimType, shouldCloseByBroadcast, isFullScreenEnable,
 * setStatusBar, onBackKeyPressed, bindViews). The enter animation plays in onCreate and the exit
 * one in finish, both chosen by getAnimType, so a screen closes the way it opened as long as that
 * method keeps returning the same value. Results of started activities go to the listeners in
 * resultListeners until one of them claims a result.
 */
package com.prirarix.whistle.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.appcenter.listener.ResultActivityStarter;
import app.common.base.PresenterHolder;
import app.storage.MiscUtilsKt;
import app.util.LocalBroadcasts;
import app.util.ViewUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistleui.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the app's screens: hands on the application object, binds the presenter from
 * initPresenter to the screen, plays the open/close animation of getAnimType, colours the status
 * bar, closes the screen on the close_myself broadcast and routes activity results to the
 * listener given with startActivityForResult.
 *
 * @param <V> view the presenter talks to (the screen itself)
 * @param <T> presenter
 */
public class BaseActivity<V, T extends PresenterHolder<V>> extends PermissionActivity implements ResultActivityStarter {

    /** Sent (LocalBroadcasts) on logout and similar, so open screens close. */
    public static final String ACTION_CLOSE_MYSELF = "com.prirarix.whistle.close_myself";

    /** Slides in from the right, out to the right. */
    public static final int ANIM_TYPE_RIGHT = 0;
    /** Slides up from the bottom, down on close. */
    public static final int ANIM_TYPE_BOTTOM = 1;
    /** No animation. */
    public static final int ANIM_TYPE_NONE = 2;
    /** Fades in and out. */
    public static final int ANIM_TYPE_FADE = 3;

    /**
     * Set first in onCreate by casting getApplication. It is null before onCreate, and the cast
     * throws ClassCastException if the application object is not a WhistleApplication.
     */
    public WhistleApplication application;

    /** Made by initPresenter in onCreate, its view set to this screen; null when none. */
    public T mPresenter;

    /** When true, a touch outside the focused EditText hides the soft keyboard. */
    public boolean hideIMEWithoutEt = false;

    /**
     * Listeners waiting for activity results, in the order they were added. onActivityResult
     * offers each result to them in that order.
     */
    public final List<PreferenceManager.OnActivityResultListener> resultListeners = new ArrayList<>();

    /**
     * Non-null only from onCreate to onDestroy, and only for a screen whose shouldCloseByBroadcast
     * returned true.
     */
    public BroadcastReceiver closeReceiver;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        application = (WhistleApplication) getApplication();
        // The window flags are set before any content view exists, because the subclass calls
        // setContentView only after this method returns.
        if (isFullScreenEnable()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setStatusBar();
        // This runs during the transition that opens the screen, so overridePendingTransition here
        // applies to that opening transition.
        showEnterAnimation();
        // Both casts are unchecked: initPresenter's raw PresenterHolder is taken as T, and this
        // screen as V. A screen must implement the view type its presenter expects, or the
        // mismatch surfaces later as a ClassCastException where the presenter uses its view.
        mPresenter = (T) initPresenter();
        if (mPresenter != null) {
            mPresenter.view = (V) this;
        }
        if (shouldCloseByBroadcast()) {
            // The receiver closes the screen through finish, so the exit animation plays as well.
            closeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            LocalBroadcasts.registerReceiver(closeReceiver, ACTION_CLOSE_MYSELF);
        }
    }

    /**
     * The presenter's start hook (PresenterHolder.release, e.g. the update check of the about
     * screen) runs once the subclass's onCreate has built the views it reports to.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcasts.unregisterReceiver(closeReceiver);
        closeReceiver = null;
    }

    /** The presenter of this screen; null means the screen has none. */
    public PresenterHolder initPresenter() {
        return null;
    }

    /** Whether the close_myself broadcast closes this screen. */
    public boolean shouldCloseByBroadcast() {
        return true;
    }

    /** Whether the window hides the status bar. */
    public boolean isFullScreenEnable() {
        return false;
    }

    /** Colours the status bar; screens with their own colour override it. */
    public void setStatusBar() {
        MiscUtilsKt.setTransparentStatusBar(this, getResources().getColor(R.color.idg_theme_color), 51);
    }

    /** ANIM_TYPE_RIGHT, ANIM_TYPE_BOTTOM, ANIM_TYPE_NONE or ANIM_TYPE_FADE. */
    public int getAnimType() {
        return ANIM_TYPE_RIGHT;
    }

    /**
     * Each type pairs an incoming animation for this screen with base_hold for the screen beneath.
     * Any value other than BOTTOM, NONE or FADE falls to default and slides in from the right.
     */
    public void showEnterAnimation() {
        switch (getAnimType()) {
            case ANIM_TYPE_BOTTOM:
                overridePendingTransition(R.anim.base_slide_in_bottom, R.anim.base_hold);
                break;
            case ANIM_TYPE_NONE:
                // Zero resource ids mean no animation for either screen, replacing the system's
                // default transition.
                overridePendingTransition(0, 0);
                break;
            case ANIM_TYPE_FADE:
                overridePendingTransition(R.anim.base_fade_in, R.anim.base_hold);
                break;
            default:
                overridePendingTransition(R.anim.base_slide_in_right, R.anim.base_hold);
                break;
        }
    }

    /**
     * Mirror of showEnterAnimation: the screen beneath holds still while this one leaves the way
     * it came in, with the same default for unknown values.
     */
    public void showExitAnimation() {
        switch (getAnimType()) {
            case ANIM_TYPE_BOTTOM:
                overridePendingTransition(R.anim.base_hold, R.anim.base_slide_out_bottom);
                break;
            case ANIM_TYPE_NONE:
                overridePendingTransition(0, 0);
                break;
            case ANIM_TYPE_FADE:
                overridePendingTransition(R.anim.base_hold, R.anim.base_fade_out);
                break;
            default:
                overridePendingTransition(R.anim.base_hold, R.anim.base_slide_out_right);
                break;
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition acts on the closing transition only when it follows finish, so
        // these two calls must stay in this order.
        super.finish();
        showExitAnimation();
    }

    /**
     * Called on back; returning true means the screen handled it and stays, false lets the back
     * navigation go on.
     */
    public boolean onBackKeyPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (onBackKeyPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** Runs before the content view is set. */
    public void beforeSetContentView() {
    }

    /** Runs after the content view is set, to look up the screen's views. */
    public void bindViews() {
    }

    /**
     * All three setContentView forms run the same pair of hooks, so bindViews can look up views
     * whichever form the subclass uses.
     */
    @Override
    public void setContentView(int layoutResID) {
        beforeSetContentView();
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        beforeSetContentView();
        super.setContentView(view);
        bindViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        beforeSetContentView();
        super.setContentView(view, params);
        bindViews();
    }

    /**
     * Shorthand for findViewById; it returns null when no view has the id.
     */
    public View $(int id) {
        return findViewById(id);
    }

    /**
     * Lets the window lay out under the status bar and keeps the content below it by padding, so
     * switching full screen on and off later does not move the content.
     */
    public void smoothSwitchScreen() {
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        // The top padding equals the status bar height, so the content starts below the bar even
        // though the window may now draw under it.
        root.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public void setHideIMEWithoutEt(boolean hide) {
        hideIMEWithoutEt = hide;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a tap hides the keyboard once. The event is passed on
        // through super either way, so the touched view still receives it.
        if (hideIMEWithoutEt && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                // Raw screen coordinates are compared with the field's visible rectangle. With the
                // field at (0, 200)-(1080, 320), a tap at (500, 600) lies outside and hides the
                // keyboard, while a tap at (500, 250) leaves it open.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Starts the screen for a result; the listener gets the result and, when it returns true, is
     * dropped (false leaves it for a later result).
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, PreferenceManager.OnActivityResultListener listener) {
        // A null listener is not stored. The activity is still started, and its result reaches
        // only the listeners already waiting.
        if (listener != null) {
            resultListeners.add(listener);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loop runs over a copy so that the remove below does not break the iteration. After
        // the first listener that returns true, break stops the loop, so later listeners never see
        // this result; earlier listeners did see it and stay registered.
        for (PreferenceManager.OnActivityResultListener listener : new ArrayList<>(resultListeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                resultListeners.remove(listener);
                break;
            }
        }
    }
}
