/*
 * Stores and reads the logged-in user's chat nick and avatar URL in one private SharedPreferences
 * file, through a lazily created singleton. Each call fetches the preferences afresh from
 * DemoHelper's context, so DemoHelper must have a context before any getter or setter runs.
 * Setters use apply(), so a later get sees the new value at once while the disk write finishes in
 * the background. Getters return null until a value has been set.
 */
package com.torleren.diyiketang.hxsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's chat nick and avatar URL, kept in SharedPreferences.
 */
public class PreferenceManager {

    private static final String PREFS_NAME = "hx_current_user";
    private static final String KEY_NICK = "current_user_nick";
    private static final String KEY_AVATAR = "current_user_avatar";

    private static PreferenceManager instance;

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    public void setCurrentUserNick(String nick) {
        prefs().edit().putString(KEY_NICK, nick).apply();
    }

    public String getCurrentUserNick() {
        return prefs().getString(KEY_NICK, null);
    }

    public void setCurrentUserAvatar(String avatar) {
        prefs().edit().putString(KEY_AVATAR, avatar).apply();
    }

    public String getCurrentUserAvatar() {
        return prefs().getString(KEY_AVATAR, null);
    }

    private SharedPreferences prefs() {
        return DemoHelper.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
