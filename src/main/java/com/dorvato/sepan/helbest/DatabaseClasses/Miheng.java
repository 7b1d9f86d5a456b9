/*
 * Maps stored display and sort preferences, read through MihengPreferences as strings or booleans,
 * to concrete colours, font names, sort orders and language codes, and holds the preference keys
 * (Key) and value constants (Val) the rest of the package uses. Each static getter reads one key
 * and switches on its string value. MihengPreferences.get returns an empty string for a missing
 * key, so an unset preference lands in the default branch rather than failing. getSort and
 * addUpdateSort are inverse mappings between SingerDatabase.Sort and the stored code. Val's font
 * names are fixed once, at class initialisation, depending on the platform version.
 */
package com.dorvato.sepan.helbest.DatabaseClasses;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.dorvato.sepan.helbest.R;

public class Miheng {
    /**
     * Returns a two-element array: index 0 is the lighter 200 shade and index 1 the darker 600
     * shade of the chosen palette colour, except code "8", which pairs grey 600 with black. The
     * default branch repeats code "10", which is also the value MihengPreferences.init stores, so
     * an unset or unknown code gives the same blue pair.
     */
    public static int[] getStatusBarColorPair(Context context, MihengPreferences mihengPreferences) {
        switch (mihengPreferences.get(Miheng.Key.STATUSBAR_COLOR)) {
            case "1":
                return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_purple, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_purple, null)};
            case "2":
                return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_cyan, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_cyan, null)};
            case "3":
                return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_grey, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_grey, null)};
            case "4":
                return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_pink, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_pink, null)};
            case "5":
                return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_indigo, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_indigo, null)};
            case "6":
                return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_green, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_green, null)};
            case "7":
                return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_orange, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_orange, null)};
            case "8":
                return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_600_grey, null), ResourcesCompat.getColor(context.getResources(), android.R.color.black, null)};
            case "9":
                return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_red, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_red, null)};
            case "10":
                return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_blue, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_blue, null)};
            case "11":
                return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_brown, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_brown, null)};
            default:
                return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_blue, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_blue, null)};
        }
    }

    /**
     * Maps the BACK_COLOR code to a resolved colour int; code "1" and anything outside "1" to "6",
     * including the empty string of an unset key, give white.
     */
    public static int getBackgroundColor(Context context, MihengPreferences mihengPreferences) {
        Log.d("ArgCih", "BackGroundColor: " + mihengPreferences.get(Miheng.Key.BACK_COLOR));
        switch (mihengPreferences.get(Miheng.Key.BACK_COLOR)) {
            case "1":
                return ResourcesCompat.getColor(context.getResources(), android.R.color.white, null);
            case "2":
                return ResourcesCompat.getColor(context.getResources(), R.color.material_200_yellow, null);
            case "3":
                return ResourcesCompat.getColor(context.getResources(), R.color.material_200_blue, null);
            case "4":
                return ResourcesCompat.getColor(context.getResources(), R.color.material_200_green, null);
            case "5":
                return ResourcesCompat.getColor(context.getResources(), R.color.material_200_purple, null);
            case "6":
                return ResourcesCompat.getColor(context.getResources(), android.R.color.black, null);
            default:
                return ResourcesCompat.getColor(context.getResources(), android.R.color.white, null);
        }
    }

    /**
     * Returns a literal colour int for the same BACK_COLOR code as getBackgroundColor but needs no
     * Context, since no resources are resolved; code "1", an unset key and unknown codes all take
     * the default value.
     */
    public static int getBackgroundTint(MihengPreferences mihengPreferences) {
        Log.d("ArgCih", "BackGroundColor: " + mihengPreferences.get(Miheng.Key.BACK_COLOR));
        switch (mihengPreferences.get(Miheng.Key.BACK_COLOR)) {
            case "2":
                return 0x50FF9800;
            case "3":
                return 0x502196F3;
            case "4":
                return 0x504CAF50;
            case "5":
                return 0x507E57C2;
            case "6":
                return 0x50F44336;
            default:
                return 0x00FFFFFF;
        }
    }

    /**
     * Only code "6" (the black background in getBackgroundColor) switches text to white; every
     * other code, including an unset key, yields DEFAULT_TEXTCOLOR.
     */
    public static int getTextColor(Context context, MihengPreferences mihengPreferences) {
        return mihengPreferences.get(Miheng.Key.BACK_COLOR).equals("6") ? ResourcesCompat.getColor(context.getResources(), android.R.color.white, null) : Miheng.Val.DEFAULT_TEXTCOLOR;
    }

    /**
     * String twin of getTextColor, returning the hex strings from Val for the same "6" test.
     */
    public static String getTextColorStr(MihengPreferences mihengPreferences) {
        return mihengPreferences.get(Miheng.Key.BACK_COLOR).equals("6") ? Miheng.Val.WHITE : Miheng.Val.BLACK;
    }

    /**
     * Code "1" (white background) picks one separator colour and every other code picks the other;
     * getSeperatorColorString returns the same two values as strings, so the two methods must be
     * changed together.
     */
    public static int getSeperatorColor(MihengPreferences mihengPreferences) {
        return mihengPreferences.get(Miheng.Key.BACK_COLOR).equals("1") ? 0x6C7e7e7e : 0x6C000000;
    }

    /**
     * Hex-string form of getSeperatorColor for consumers that take colour strings.
     */
    public static String getSeperatorColorString(MihengPreferences mihengPreferences) {
        return mihengPreferences.get(Miheng.Key.BACK_COLOR).equals("1") ? "#6C7e7e7e" : "#6C000000";
    }

    /**
     * Swaps FONT4 for its bold file FONT4_B only when bold is on and that exact font is selected;
     * other families are returned as stored. Where FONT_CAN_APPLY is false, both names are
     * "cursive", so the swap changes nothing. Example: FONT_FAMILY "segoe.ttf" with FONT_BOLD true
     * returns "segoeb.ttf".
     */
    public static String getSongFontFamily(MihengPreferences mihengPreferences) {
        String fontFamily = mihengPreferences.get(Key.FONT_FAMILY);
        return (mihengPreferences.getBool(Key.FONT_BOLD) && fontFamily.equals(Val.FONT4)) ? Val.FONT4_B : fontFamily;
    }

    /**
     * Decodes the stored SORT code; "91", an unset key (empty string) and any unknown code all
     * fall through to N91, matching the "91" default written by MihengPreferences.init.
     */
    public static SingerDatabase.Sort getSort(MihengPreferences mihengPreferences) {
        switch (mihengPreferences.get(Miheng.Key.SORT)) {
            case "az":
                return SingerDatabase.Sort.AZ;
            case "za":
                return SingerDatabase.Sort.ZA;
            case "19":
                return SingerDatabase.Sort.N19;
            case "91":
            default:
                return SingerDatabase.Sort.N91;
        }
    }

    /**
     * Encodes a Sort into the codes getSort reads, so AZ, ZA, N19 and N91 each round-trip; AZ is
     * handled by the default branch, so any other constant also stores "az".
     */
    public static void addUpdateSort(MihengPreferences mihengPreferences, SingerDatabase.Sort sort) {
        switch (sort) {
            case ZA:
                mihengPreferences.addUpdate(Key.SORT, "za");
                break;
            case N19:
                mihengPreferences.addUpdate(Key.SORT, "19");
                break;
            case N91:
                mihengPreferences.addUpdate(Key.SORT, "91");
                break;
            default:
                mihengPreferences.addUpdate(Key.SORT, "az");
                break;
        }
    }

    /**
     * Takes a stored LANG code, not a preference object, and returns a short language code;
     * NO_LANG "-1" and any unlisted value give "default". Example: "3" returns "ku".
     */
    public static String getLangCode(String lang) {
        switch (lang) {
            case Val.KURMANCI:
                return "krd";
            case Val.DIMILI:
                return "zza";
            case Val.SORANI:
                return "ku";
            case Val.TURKCE:
                return "tr";
            case Val.ENGLISH:
                return "en";
            case Val.DEUTSCH:
                return "de";
            default:
                return "default";
        }
    }

    /**
     * Preference key names shared with MihengPreferences; DB_VERSION and FIRST_TIME are
     * package-private, so only classes in this package, such as MihengPreferences, can use them.
     */
    public static class Key {
        public static final String PUSH_TOKEN = "prefPushToken";

        static final String DB_VERSION = "prefDbVersion";

        public static final String FONT_SIZE = "prefFontSize";
        public static final String FONT_SIZE_DEFAULT = "prefDefaultFontSize";
        static final String FIRST_TIME = "prefFirstTimeNoInit";

        /**
         * The PREF_BROADCAST values are broadcast action strings rather than preference keys;
         * MihengPreferences.init does not seed them.
         */
        public static final String PREF_BROADCAST_ACTION = "com.dorvato.author.gotinenstranan.pref";
        public static final String PREF_BROADCAST_DISPLAY_CHANGE = "com.dorvato.author.gotinenstranan.display_change";
        public static final String PREF_BROADCAST_LANG_CHANGE = "com.dorvato.author.gotinenstranan.lang_change";
        public static final String PREF_BROADCAST_ACTION_CLICK = "com.dorvato.author.gotinenstranan.pref_click";

        public static final String LANG = "pref_lang_value";
        public static final String TEXT_COLOR = "prefSongTextColor";
        public static final String TEXT_ALIGN = "prefSongTextAlign";
        public static final String BACK_COLOR = "pref_background_color";
        public static final String FONT_BOLD = "prefSongFontBold";
        public static final String FONT_ITALIC = "prefSongFontItalic";
        public static final String FONT_UNDERLINE = "prefSongFontUnderline";
        public static final String FONT_FAMILY = "prefSongFontFamily";
        public static final String NOTIF = "pref_danezan_permission";
        public static final String USER_MAIL = "pref_user_mail";

        public static final String SEARCH_INCLUDE = "prefSearchInclude";
        public static final String SEARCH_SHOW_QUERY = "prefSearchShowQuery";
        public static final String SEARCH_EXACT = "prefSearchExact";
        public static final String SEARCH_COLOR = "prefSearchColorQuery";
        public static final String SINGER_DINAMIC = "pref_dinamic_singer_image";
        public static final String STATUSBAR_COLOR = "pref_statusbar_color";
        public static final String FAV_CLICK_DINAMIC = "pref_dinamic_fav_click";
        public static final String FAV_CLICK_DINAMIC_COUNT = "pref_dinamic_fav_click_count";
        public static final String AD_VIDEO = "pref_ad_video_permission";
        public static final String SORT = "pref_sort";

        public static final String STRAN_IRO = "pref_song_today";

    }

    /**
     * Constant values stored under, or compared against, the Key entries, such as the colour-code
     * and language-code strings switched on above.
     */
    public static class Val {
        public static final String BLACK = "#000000", WHITE = "#ffffff";
        public static final int DEFAULT_TEXTCOLOR = 0xFF000000;
        public static final String WEB_PURPLE = "#ff00ff", WEB_RED = "#ff0000", WEB_YELLOW = "#ffff00";
        public static final String BACK_STACK_ALLOW_EXIT = "app can exit";
        public static final String NO_LANG = "-1";
        public static final String KURMANCI = "1", DIMILI = "2", SORANI = "3", TURKCE = "4", ENGLISH = "5", DEUTSCH = "6";
        public static final String LEFT = "left", RIGHT = "right", CENTER = "center";
        public static final String BOLD = "bold", ITALIC = "italic", UNDERLINE = "underline";
        /**
         * Evaluated once at class initialisation; it must stay declared above the static block
         * below, because static initialisers run in textual order and the block reads it.
         */
        public static final boolean FONT_CAN_APPLY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        /**
         * Not final because the static block may replace these names; MihengPreferences.init
         * stores FONT2 as the default family, so it saves whichever value this class resolved,
         * e.g. "monospace" on a platform below KitKat.
         */
        public static String FONT1 = "century.ttf",
                FONT2 = "footlight.ttf",
                FONT3 = "im_fell.ttf",
                FONT4 = "segoe.ttf",
                FONT4_B = "segoeb.ttf";
        public static final String INITIAL = "initial";

        static {
            // Older platforms fall back to the built-in font families
            if (!FONT_CAN_APPLY) {
                FONT1 = "sans-serif";
                FONT2 = "monospace";
                FONT3 = "fantasy";
                FONT4 = "cursive";
                FONT4_B = "cursive";
            }
        }

    }
}
