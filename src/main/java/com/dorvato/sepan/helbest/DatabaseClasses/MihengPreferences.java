/*
 * Wraps the app's default SharedPreferences with typed add, get and remove helpers, plus an init
 * step that seeds default values. init writes only keys that are missing, so repeated calls keep
 * the user's saved choices. Getters fall back to "", -1 or false when a key is absent.
 */
package com.dorvato.sepan.helbest.DatabaseClasses;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.dorvato.sepan.helbest.DatabaseClasses.Miheng.Key;
import com.dorvato.sepan.helbest.DatabaseClasses.Miheng.Val;

public class MihengPreferences {
    private SharedPreferences preferences;
    public MihengPreferences(Context context){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * Each AddInit applies its own edit; existing keys are skipped, so calling init at every start
     * is harmless. Returns this so construction and init can be chained.
     */
    public MihengPreferences init(){
        AddInit(Key.LANG, Val.NO_LANG);
        AddInit(Key.DB_VERSION, "01.01.1999");
        AddInit(Key.FIRST_TIME, true);
        AddInit(Key.FONT_SIZE,23);
        AddInit(Key.USER_MAIL, "");
        AddInit(Key.NOTIF, true);
        AddInit(Key.BACK_COLOR, "1");
        AddInit(Key.TEXT_COLOR, Val.BLACK);
        AddInit(Key.TEXT_ALIGN, Val.CENTER);
        AddInit(Key.FONT_BOLD, false);
        AddInit(Key.FONT_ITALIC, false);
        AddInit(Key.FONT_UNDERLINE, false);
        AddInit(Key.FONT_FAMILY, Val.FONT2);
        AddInit(Key.SEARCH_INCLUDE, true);
        AddInit(Key.SEARCH_SHOW_QUERY, true);
        AddInit(Key.SEARCH_EXACT, true);
        AddInit(Key.SEARCH_COLOR, 0);
        AddInit(Key.SINGER_DINAMIC, true);
        AddInit(Key.STATUSBAR_COLOR, "10");
        AddInit(Key.PUSH_TOKEN, null);
        AddInit(Key.FAV_CLICK_DINAMIC, true);
        AddInit(Key.FAV_CLICK_DINAMIC_COUNT, 10);
        AddInit(Key.AD_VIDEO, false);
        AddInit(Key.SORT, "91");
        AddInit(Key.STRAN_IRO, true);
        return this;
    }

    //region check

    public boolean contains(String key){
        return preferences.contains(key);
    }
    //endregion

    public static boolean hasInited(Context context){
        // Static so it can be checked without an instance; it reports true once init has stored
        // FIRST_TIME, whatever that value now is.
        return PreferenceManager.getDefaultSharedPreferences(context).contains(Key.FIRST_TIME);
    }


    //region add-update

    private void AddInit(String keyOrName, String value){
        // All three overloads use the same check: if the key is present, whatever its stored type,
        // the write is skipped.
        if(!preferences.contains(keyOrName)){
            preferences.edit().putString(keyOrName, value).apply();
        }
    }

    private void AddInit(String keyOrName, int value){
        if(!preferences.contains(keyOrName)){
            preferences.edit().putInt(keyOrName, value).apply();
        }
    }

    private void AddInit(String keyOrName, boolean value){
        if(!preferences.contains(keyOrName)){
            preferences.edit().putBoolean(keyOrName, value).apply();
        }
    }
    public void addUpdate(String keyOrName, String value){
        // apply updates memory immediately and disk asynchronously, so a get right after this call
        // sees the new value.
        preferences.edit().putString(keyOrName, value).apply();
    }
    public void addUpdate(String keyOrName, int value){
        preferences.edit().putInt(keyOrName, value).apply();
    }
    public void addUpdate(String keyOrName, boolean value){
        preferences.edit().putBoolean(keyOrName, value).apply();
    }
    //endregion

    //region get
    public String get(String keyOrName){
        // A key stored with a different type, such as FONT_SIZE saved as an int, makes
        // SharedPreferences throw ClassCastException here; read such keys with getInt.
        return preferences.getString(keyOrName, "");
    }
    public int getInt(String keyOrName){
        return preferences.getInt(keyOrName, -1);
    }
    public boolean getBool(String keyOrName){
        return preferences.getBoolean(keyOrName, false);
    }
    //endregion

    //region remove

    public void removeAll(){
        preferences.edit().clear().apply();
    }

    public void remove(String keyOrName){
        preferences.edit().remove(keyOrName).apply();
    }
    //endregion

}
