/*
 * Stores the app's per-user settings in one private SharedPreferences file through a single shared
 * instance. These include user id, two location strings, login name, nickname and password,
 * third-party login fields, new-content flags and a photo list. Each getter/setter pair maps to
 * one key constant and goes through a typed private helper that opens the preferences on every
 * call and writes synchronously with commit(). String getters return null for a missing key, while
 * boolean and int getters use per-key defaults. It also resolves a data folder on external
 * storage, falling back to the app's internal files directory.
 */
package com.torleren.diyiketang.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.torleren.diyiketang.EatShowApp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class EatShowSetting {
    private static final String TAG = EatShowSetting.class.getSimpleName();
    /**
     * Application context held for the singleton's lifetime; every preferences lookup and the
     * internal-files fallback go through it.
     */
    private Context mContext;
    /**
     * Name of the SharedPreferences file all keys below live in; values saved under a different
     * file name are not read by any getter here.
     */
    private static final String SETTING_FILE = "diyiketang_setting";
    private static final String USERID = "userId";
    private static final String LOACAL = "mlocal";
    private static final String FIRSTLOCAL = "firstlocal";
    private static final String LOGIN_NAME = "login_name";
    private static final String LOGIN_NICKNAME = "login_nickname";
    private static final String LOGIN_PSW = "login_psw";
    private static final String ISBUSINESS = "isBusiness";
    private static final String ISFIRSTSEND = "isfirstsend";
    private static final String APP_VERSION = "app_version";
    private static final String THIRD_NICKNAME = "third_nickname";
    private static final String THIRD_LOGO = "third_logo";
    private static final String THIRD_OPENID = "third_openid";
    private static final String THIRDTYPE = "thirdType";
    private static final String NEW_FRIEND = "new_friend";
    private static final String NEW_COMMENT = "new_comment";
    private static final String NEW_HOME = "new_home";
    /**
     * Prefix for indexed photo entries: the entry at position i is stored under this prefix
     * followed by i, e.g. photo_list0, photo_list1.
     */
    private static final String PHOTO_LIST = "photo_list";
    /**
     * Holds how many indexed photo entries getPhotoList reads back.
     */
    private static final String PHOTO_LIST_SIZE = "photo_list_size";

    /**
     * Relative path that can be passed to getDataFolder, which resolves it under the external
     * storage root.
     */
    public static final String DATA_FOLDER = "diyiketang/data";

    /**
     * 单例对象
     */
    static EatShowSetting setting;

    /**
     * 单例模式创建类
     */
    public static EatShowSetting getInstance(final Context context) {
        // Creates the one instance on the first call; later calls return it unchanged. The passed
        // context is not used: the instance is built from EatShowApp's application context, so it
        // never holds an activity.
        if (setting == null) {
            setting = new EatShowSetting(EatShowApp.getInstance()
                    .getApplicationContext());
        }
        return setting;
    }

    /**
     * 私有构造
     */
    private EatShowSetting(Context context) {
        this.mContext = context;
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Writes one string; a null value deletes the key instead, so the matching getter returns null
     * again rather than a stored placeholder.
     */
    private void setKeyValue(final String key, final String value) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        if (value == null) {
            edit.remove(key);
        } else {
            edit.putString(key, value);
        }
        // commit() writes synchronously and returns only after the change is persisted.
        edit.commit();
    }

    /**
     * Returns null when the key was never set or has been removed.
     */
    private String getKeyValue(final String key) {
        return getSharedPreferences().getString(key, null);
    }

    private void setIntKeyValue(final String key, final int value) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        if (key == null) {
            edit.remove(key);
        } else {
            edit.putInt(key, value);
        }
        edit.commit();
    }

    private int getIntValue(final String key) {
        return getSharedPreferences().getInt(key, 0);
    }

    private int getIntValue(final String key, final int def) {
        final SharedPreferences sp = getSharedPreferences();
        return sp.getInt(key, def);
    }

    /**
     * Stores a boolean and commits at once; there is no removal path, so a flag is only ever reset
     * by writing true or false explicitly.
     */
    private void setBooleanKeyValue(final String key, final boolean value) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    private boolean getBooleanValue(final String key) {
        return getSharedPreferences().getBoolean(key, false);
    }

    private boolean getBooleanValue(final String key, final boolean defvalue) {
        final SharedPreferences sp = getSharedPreferences();
        return sp.getBoolean(key, defvalue);
    }

    /**
     * Writes the count and each element under its indexed key in one editor, so a single commit
     * applies them together. For a list of three paths, photo_list0, photo_list1, photo_list2 and
     * photo_list_size = 3 are written. Entries left from a longer earlier list stay in the file
     * but are not read back, because getPhotoList stops at the stored size. The list must not be
     * null.
     */
    public void savePhotoList(ArrayList<String> m_list) {
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(PHOTO_LIST_SIZE, m_list.size());
        for (int i = 0; i < m_list.size(); i++) {
            editor.remove(PHOTO_LIST + i);
            editor.putString(PHOTO_LIST + i, m_list.get(i));
        }
        editor.commit();
    }

    /**
     * Rebuilds the list from the stored count, returning an empty list if nothing was saved; an
     * index whose key is missing contributes a null element, so the result always has exactly the
     * stored size.
     */
    public ArrayList<String> getPhotoList() {
        SharedPreferences sp = getSharedPreferences();
        ArrayList<String> list = new ArrayList<>();
        list.clear();
        int size = sp.getInt(PHOTO_LIST_SIZE, 0);
        for (int i = 0; i < size; i++) {
            list.add(getKeyValue(PHOTO_LIST + i));
        }
        return list;
    }

    private void writeData2file(File writefile, String data) {
        writefile.delete();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        BufferedWriter out = null;
        try {
            OutputStreamWriter fstream = new OutputStreamWriter(new FileOutputStream(writefile, true), "UTF-8");
            out = new BufferedWriter(fstream);
            out.write(data);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private String readDataFormFile(File readfile) {
        String data = null;
        BufferedReader in = null;
        try {
            InputStreamReader istream = new InputStreamReader(new FileInputStream(readfile), "UTF-8");
            in = new BufferedReader(istream);
            data = in.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Returns a folder called name under the external storage root when that storage is mounted,
     * creating it if needed; otherwise it returns the app's internal files directory and ignores
     * name.
     */
    public File getDataFolder(String name) {
        File folder = null;
        String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED means read-write access, so read-only mounted storage takes the internal
        // branch.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            folder = new File(sdcardDir, name);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } else {
            folder = mContext.getFilesDir();
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
        return folder;
    }

    /**
     * Passing null removes the stored id, after which getUserId returns null.
     */
    public void setUserId(String userId) {
        setKeyValue(USERID, userId);
    }

    public String getUserId() {
        return getKeyValue(USERID);
    }

    public void setFirstLocal(String local) {
        setKeyValue(FIRSTLOCAL, local);
    }

    public String getFirstLocal() {
        return getKeyValue(FIRSTLOCAL);
    }

    /**
     * Uses a separate key from setFirstLocal; neither setter changes the other's value.
     */
    public void setLocal(String local) {
        setKeyValue(LOACAL, local);
    }

    public String getLocal() {
        return getKeyValue(LOACAL);
    }

    public void setLoginName(String loginName) {
        setKeyValue(LOGIN_NAME, loginName);
    }

    public String getLoginName() {
        return getKeyValue(LOGIN_NAME);
    }

    public void setLoginPsw(String loginPsw) {
        setKeyValue(LOGIN_PSW, loginPsw);
    }

    public String getLoginPsw() {
        return getKeyValue(LOGIN_PSW);
    }

    public void setIsBusiness(boolean isbusiness) {
        setBooleanKeyValue(ISBUSINESS, isbusiness);
    }

    /**
     * Reads false when never set.
     */
    public boolean getIsBusiness() {
        return getBooleanValue(ISBUSINESS, false);
    }

    public void setIsFirstSend(boolean isfirstsend) {
        setBooleanKeyValue(ISFIRSTSEND, isfirstsend);
    }

    /**
     * Unlike the other flags this defaults to true, so it reads true until false has been stored.
     */
    public boolean getIsFirstSend() {
        return getBooleanValue(ISFIRSTSEND, true);
    }

    /**
     * The new-friend, new-comment and new-home flags each persist independently and default to
     * false.
     */
    public void setNewFriend(boolean hasnewfriend) {
        setBooleanKeyValue(NEW_FRIEND, hasnewfriend);
    }

    public boolean getNewFriend() {
        return getBooleanValue(NEW_FRIEND, false);
    }

    public void setNewComment(boolean hasnewcomment) {
        setBooleanKeyValue(NEW_COMMENT, hasnewcomment);
    }

    public boolean getNewComment() {
        return getBooleanValue(NEW_COMMENT, false);
    }

    public void setNewHome(boolean hasnewhome) {
        setBooleanKeyValue(NEW_HOME, hasnewhome);
    }

    public boolean getNewHome() {
        return getBooleanValue(NEW_HOME, false);
    }

    public String getLoginNickname() {
        return getKeyValue(LOGIN_NICKNAME);
    }

    public void setLoginNickname(String loginNickname) {
        setKeyValue(LOGIN_NICKNAME, loginNickname);
    }

    public String getAppVersion() {
        return getKeyValue(APP_VERSION);
    }

    public void setAppVersion(String mAppVersion) {
        setKeyValue(APP_VERSION, mAppVersion);
    }

    public void setThirdNickname(String nickname) {
        setKeyValue(THIRD_NICKNAME, nickname);
    }

    public String getThirdNickname() {
        return getKeyValue(THIRD_NICKNAME);
    }

    public void setThirdLogo(String logo) {
        setKeyValue(THIRD_LOGO, logo);
    }

    public String getThirdLogo() {
        return getKeyValue(THIRD_LOGO);
    }

    public void setThirdOpenid(String openid) {
        setKeyValue(THIRD_OPENID, openid);
    }

    public String getThirdOpenid() {
        return getKeyValue(THIRD_OPENID);
    }

    /**
     * Returns -1 when no type has been stored.
     */
    public int getThirdType() {
        return getIntValue(THIRDTYPE, -1);
    }

    /**
     * Stored as an int and committed synchronously.
     */
    public void setThirdType(int thirdtype) {
        setIntKeyValue(THIRDTYPE, thirdtype);
    }

}
