/*
 * Keeps the drawing-tool settings and app flags in a private SharedPreferences file. The
 * constructor loads each tracked value once into a field; each typed getter returns its field, and
 * each setter updates the field and writes the key with apply(), so reads stay in memory. The
 * generic write and get methods go straight to the file without touching those fields. initialize
 * must be called before getInstance returns an instance.
 */
package com.solrovex.drawnguess;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class Preferences {

    private static Preferences mInstance;
    private static final String PREFERENCE_NAME = "drawnguess";
    private static final String PREF_LAST_USED_TOOL = "last_tool";
    private static final String PREF_LAST_USED_COLOR = "last_color";
    private static final String PREF_LAST_USED_BRUSH_SIZE = "last_brush_size";
    private static final String PREF_LAST_USED_ERASER_SIZE = "last_eraser_size";
    private static final String PREF_APP_RATED = "app_rated";
    private static final String PREF_RUN_COUNT = "run_count";
    private static final String PREF_FORCE_SHOW_TUTORIAL = "force_tutorial";
    private static final String PREF_LOGIN_PLAY_COUNT = "login_play_count";

    /**
     * Only stored and returned here; loading uses the context passed to the constructor, and
     * setContext does not reload anything.
     */
    private Context mContext;
    private SharedPreferences mSharedPreferences;

    private int mLastUsedTool;
    private int mLastUsedColor;
    private int mLastUsedBrushSize;
    private int mLastUsedEraserSize;
    private int mRunCount;
    private boolean mAppRated;
    private int mLoginPlayFailedCount;
    private boolean mForceShowTutorial;

    private Preferences(Context context) {
        this.mContext = context;
        // MODE_PRIVATE limits the file to this app.
        this.mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        loadPreferences();
    }

    public static void initialize(Context context) {
        mInstance = new Preferences(context);
    }

    public static Preferences getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Fallbacks apply when a key is missing: palette tool, black, brush size 5, eraser size 10,
     * run count 1, not rated, tutorial forced on, and zero failed logins.
     */
    private void loadPreferences() {
        mLastUsedTool = getInt(PREF_LAST_USED_TOOL, Constant.TOOL_PALETTE);
        mLastUsedColor = getInt(PREF_LAST_USED_COLOR, Color.BLACK);
        mLastUsedBrushSize = getInt(PREF_LAST_USED_BRUSH_SIZE, 5);
        mLastUsedEraserSize = getInt(PREF_LAST_USED_ERASER_SIZE, 10);
        mRunCount = getInt(PREF_RUN_COUNT, 1);
        mAppRated = getBoolean(PREF_APP_RATED, false);
        mForceShowTutorial = getBoolean(PREF_FORCE_SHOW_TUTORIAL, true);
        mLoginPlayFailedCount = getInt(PREF_LOGIN_PLAY_COUNT, 0);
    }

    public int getLastUsedTool() {
        return mLastUsedTool;
    }

    public void setLastUsedTool(int mLastUsedTool) {
        this.mLastUsedTool = mLastUsedTool;
        writeInt(PREF_LAST_USED_TOOL, mLastUsedTool);
    }

    public int getLastUsedBrushSize() {
        return mLastUsedBrushSize;
    }

    public void setLastUsedBrushSize(int mLastUsedBrushSize) {
        this.mLastUsedBrushSize = mLastUsedBrushSize;
        writeInt(PREF_LAST_USED_BRUSH_SIZE, mLastUsedBrushSize);
    }

    public int getLastUsedColor() {
        return mLastUsedColor;
    }

    public void setLastUsedColor(int mLastUsedColor) {
        this.mLastUsedColor = mLastUsedColor;
        writeInt(PREF_LAST_USED_COLOR,mLastUsedColor);
    }

    public int getLastUsedEraserSize() {
        return mLastUsedEraserSize;
    }

    public void setLastUsedEraserSize(int mLastUsedEraserSize) {
        this.mLastUsedEraserSize = mLastUsedEraserSize;
        writeInt(PREF_LAST_USED_ERASER_SIZE, this.mLastUsedEraserSize);
    }

    public boolean isAppRated() {
        return mAppRated;
    }

    public void setAppRated(boolean appRated) {
        this.mAppRated = appRated;
        writeBoolean(PREF_APP_RATED, appRated);
    }

    public int getRunCount() {
        return mRunCount;
    }

    public void setRunCount(int runCount) {
        this.mRunCount = runCount;
        writeInt(PREF_RUN_COUNT, runCount);
    }

    public boolean isForceShowTutorial() {
        return mForceShowTutorial;
    }

    public void setForceShowTutorial(boolean forceTutorial) {
        this.mForceShowTutorial = forceTutorial;
        writeBoolean(PREF_FORCE_SHOW_TUTORIAL, forceTutorial);
    }

    public int getLoginPlayFailedCount() {
        return mLoginPlayFailedCount;
    }

    public void setLoginPlayFailedCount(int loginPlayFailedCount) {
        this.mLoginPlayFailedCount = loginPlayFailedCount;
        writeInt(PREF_LOGIN_PLAY_COUNT, mLoginPlayFailedCount);
    }

    /**
     * True while the failure count is below Constant.AUTO_LOGIN_PLAY_COUNT; once
     * setLoginPlayFailedCount reaches that value, this stays false until the count is set lower.
     */
    public boolean shouldAutoLoginPlay() {
        return mLoginPlayFailedCount < Constant.AUTO_LOGIN_PLAY_COUNT;
    }

    //=========================================
    //  Integer access methods
    //=========================================

    /**
     * Writes an integer value to the preference file
     */
    public int writeInt(String key, int value) {
        // apply() writes to disk asynchronously and the in-memory preferences see the value at
        // once, but the typed fields loaded at construction do not, so writing a tracked key here
        // leaves its getter returning the old value.
        mSharedPreferences.edit().putInt(key, value).apply();
        return value;
    }

    /**
     * Returns an integer value from the preference file
     * @param key The preference key
     */
    public int getInt(String key) {
        // A missing key yields 0.
        return mSharedPreferences.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    //=========================================
    //  Long access methods
    //=========================================

    /**
     * Writes an long value to the preference file
     */
    public long writeLong(String key, long value)
    {
        mSharedPreferences.edit().putLong(key, value).apply();
        return value;
    }

    /**
     * Returns an long value from the preference file
     * @param key The preference key
     */
    public long getLong(String key)
    {
        // A missing key yields 0.
        return mSharedPreferences.getLong(key,0);
    }

    public long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    //=========================================
    //  Boolean access methods
    //=========================================

    /**
     * Writes an boolean value to the preference file
     */
    public void writeBoolean(String key, boolean b) {
        mSharedPreferences.edit().putBoolean(key, b).apply();
    }

    /**
     * Returns an boolean value from the preference file
     * @param key The preference key
     */
    public boolean getBoolean(String key) {
        // A missing key yields false.
        return mSharedPreferences.getBoolean(key, false);
    }
    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }



    //=========================================
    //  String access methods
    //=========================================


    /**
     * Writes a string object to shared preferences
     */
    public void writeString(String key, String value) {
        // Uses the same asynchronous apply() as the other writers; no typed field mirrors a string
        // key.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Returns a string value from the shared preferences
     */
    public String getString(String key)
    {
        // A missing key yields null.
        return mSharedPreferences.getString(key, null);
    }
}
