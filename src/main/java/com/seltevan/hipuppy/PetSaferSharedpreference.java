/*
 * Stores app settings and session values as key-value pairs in one private SharedPreferences file,
 * through static setter and getter pairs that each take a Context. Every setter opens the file,
 * writes one key through an Editor and calls commit, which writes to storage before it returns.
 * Every getter reads one key and returns an empty string, 0 or false when the key is absent. The
 * file is the only shared state, so a value one caller commits is seen by every later getter in
 * the process and after a restart. Each key has one value type, and a setter and its getter must
 * agree on it.
 */
package com.seltevan.hipuppy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Has no instance state: every method is static, and each key constant below names one entry in
 * the same preference file.
 */
public class PetSaferSharedpreference {
    /**
     * This is the file name passed to getSharedPreferences in every method. Changing it points all
     * methods at a new, empty file, so every getter would return its default until the setters run
     * again.
     */
    private static final String PREFNAME_PETSAPER = "petsafer";
    /**
     * These key strings are what is written to storage. Renaming one leaves the old value stranded
     * under the old name, and its getter falls back to the default. No two constants may share a
     * string, or their setters would overwrite each other.
     */
    private static final String PREFKEY_ID = "petsafer_id";
    private static final String PREFKEY_PASS = "petsafer_pass";
    private static final String PREFKEY_AUTO_LOGIN = "petsafer_auto_login";
    private static final String PREFKEY_CCTV_ID = "petsafer_cctv_id";
    private static final String PREFKEY_PHOTO = "petsafer_photo";
    private static final String PREFKEY_USER_ID = "petsafer_user_id";
    private static final String PREFKEY_USER_NAME = "petsafer_user_name";
    private static final String PREFKEY_PET_ID = "petsafer_pet_id";
    private static final String PREFKEY_PET_PHOTO = "petsafer_pet_photo";
    private static final String PREFKEY_WHERE_PLACE = "petsafer_where_place";
    private static final String PREFKEY_REC_SENDING = "petsafer_rec_sending";
    private static final String PREFKEY_REC_MAX = "petsafer_rec_max";
    private static final String PREFKEY_ISCODE = "petsafer_iscode";
    private static final String PREFKEY_REC_WHERE = "petsafer_recwhere";
    private static final String PREFKEY_PET_CHOICE_N = "petsafer_pet_choice_n";
    private static final String PREFKEY_PET_CHOICE_W = "petsafer_pet_choice_w";
    private static final String PREFKEY_MUSIC_PATH_SEL = "petsafer_music_path_sel";
    private static final String PREFKEY_MUSIC_ISON = "petsafer_music_ison";
    private static final String PREFKEY_SEL_FRIEND = "petsafer_sel_friend";
    private static final String PREFKEY_MUSIC_SEL = "petsafer_music_sel";
    private static final String PREFKEY_SHARE_CCTV_ID = "petsafer_share_cctv_id";
    private static final String PREFKEY_SHARE_CCTV_WHERE = "petsafer_share_cctv_where";
    private static final String PREFKEY_ISFRIEND = "petsafer_isfriend";
    private static final String PREFKEY_PET_NAME = "petsafer_pet_name";
    private static final String PREFKEY_ALARM_NAME = "petsafer_alarm_name";
    private static final String PREFKEY_ALARM_MUSIC = "petsafer_alarm_music";
    private static final String PREFKEY_VIDEO_PATH = "petsafer_video_path";
    private static final String PREFKEY_DIALOG_OPEN = "petsafer_dialog_open";
    private static final String PREFKEY_FTOKEN= "petsafer_ftoken";
    private static final String PREFKEY_OPENED_PET_LIST= "petsafer_opened_pet_list";
    private static final String PREFKEY_CCTV_TUTK_ID= "petsafer_cctv_tutk_id";
    private static final String PREFKEY_CALL= "petsafer_call";
    /**
     * The keys from here down have no common prefix but live in the same file, so their strings
     * must still differ from every prefixed key above.
     */
    private static final String FIRST_PET_URL= "first_pet_url";
    private static final String SNS_OFFYN= "sns_offyn";
    private static final String WALK_SEND= "walk_send";
    private static final String CCTV_SHAREYN= "cctvshare";
    private static final String CCTV_REG_STATE= "cctv_reg_state";
    private static final String UUID= "uuid";
    private static final String CHATID= "chatid";
    private static final String TYPE= "type";
    private static final String TUTKSTATUS= "tutkstatus";
    private static final String VIDEOTHREADSTATUS= "videothreadstatus";
    private static final String VIDEOEVENT= "videoevent";
    private static final String CCTVOPEN= "cctvopen";
    private static final String DUP_LOGIN="dup_login";
    private static final String REFID="refid";

    /**
     * Mode 0 is Context.MODE_PRIVATE, so only this app can open the file. commit blocks the
     * calling thread until the write is stored. Its boolean result is ignored, so a failed write
     * is not reported to the caller.
     */
    public static void setSharedPrefID(Context ctx, String id){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_ID, id);
        prefEditor.commit();
    }

    /**
     * Returns the stored id, or "" when the key was never written or was removed. A caller cannot
     * tell either case apart from a stored empty string.
     */
    public static String getSharedPrefID(Context ctx){
        String id;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        id = pref.getString(PREFKEY_ID, "");
        return id;
    }

    /**
     * Replaces any earlier value under PREFKEY_PASS. Passing null removes the key, after which
     * getSharedPrefPass returns "".
     */
    public static void setSharedPrefPass(Context ctx, String pw){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_PASS, pw);
        prefEditor.commit();
    }

    public static String getSharedPrefPass(Context ctx){
        String pw;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        pw = pref.getString(PREFKEY_PASS, "");
        return pw;
    }

    /**
     * Written with putBoolean, so PREFKEY_AUTO_LOGIN must only ever hold a boolean. A string or
     * int stored under the same key would make getAutoLogin throw ClassCastException.
     */
    public static void setAutoLogin(Context ctx, boolean isAutoLogin){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putBoolean(PREFKEY_AUTO_LOGIN, isAutoLogin);
        prefEditor.commit();
    }

    /**
     * False is both the fresh-install default and the value after setAutoLogin(ctx, false), so the
     * flag reads as on only after a caller stores true.
     */
    public static boolean getAutoLogin(Context ctx){
        boolean isAutoLogin;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        isAutoLogin = pref.getBoolean(PREFKEY_AUTO_LOGIN, false);
        return isAutoLogin;
    }

    /**
     * PREFKEY_CCTV_ID is a different key from PREFKEY_SHARE_CCTV_ID and PREFKEY_CCTV_TUTK_ID, so
     * writing either of those leaves this value unchanged.
     */
    public static void setPrefkeyCctvId(Context ctx, String id){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_CCTV_ID, id);
        prefEditor.commit();
    }

    /**
     * Yields "" until setPrefkeyCctvId has committed a value, so a caller that needs an id must
     * check for the empty string.
     */
    public static String getPrefkeyCctvId(Context ctx){
        String id;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        id = pref.getString(PREFKEY_CCTV_ID, "");
        return id;
    }

    /**********photo of profile************/
    public static void setPrefPHOTO(Context ctx, String photo){
        // The profile photo string has its own key and is kept apart from PREFKEY_PET_PHOTO, so
        // setting one never changes what the other getter returns.
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_PHOTO, photo);
        prefEditor.commit();
    }
    /**
     * Returns the string exactly as setPrefPHOTO stored it, with no check of its format, or ""
     * when none is stored.
     */
    public static String getPrefPHOTO(Context ctx){
        String photo;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        photo = pref.getString(PREFKEY_PHOTO, "");
        return photo;
    }
    /*********user_id**********/
    public static void setPrefkeyUserId(Context ctx, String userId){
        // Each call fetches the preferences object again. Android caches it per file name within
        // the process, so the lookup is cheap and sees the latest committed value.
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_USER_ID, userId);
        prefEditor.commit();
    }

    /**
     * Reads PREFKEY_USER_ID, which is separate from PREFKEY_ID. The two values can differ, and
     * each getter only sees what its own setter wrote.
     */
    public static String getPrefkeyUserId(Context ctx){
        String userId;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        userId = pref.getString(PREFKEY_USER_ID, "");
        return userId;
    }

    /*********user_name**********/
    public static void setPrefkeyUserName(Context ctx, String userName){
        // A later call replaces the stored name. No history is kept, so only the last committed
        // value survives.
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_USER_NAME, userName);
        prefEditor.commit();
    }
    /**
     * Gives "" before any name is stored or after the key is removed by storing null.
     */
    public static String getPrefkeyUserName(Context ctx){
        String userName;

        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        userName = pref.getString(PREFKEY_USER_NAME, "");
        return userName;
    }

    /*********pet_id**********/
    public static void setPrefkeyPetId(Context ctx, String petId){
        // The pet id is stored as a string, so an id with leading zeros or other formatting is
        // kept exactly as passed.
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_PET_ID, petId);
        prefEditor.commit();
    }
    /**
     * Reads only PREFKEY_PET_ID. The pet name, photo and choice values live under their own keys
     * and are not updated with it.
     */
    public static String getPrefkeyPetId(Context ctx){
        String petId;

        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        petId = pref.getString(PREFKEY_PET_ID, "");
        return petId;
    }
    /*********pet_Photo**********/
    public static void setPrefkeyPetPhoto(Context ctx, String petPhoto){
        // Writes the pet photo string under PREFKEY_PET_PHOTO, apart from the profile photo kept
        // by setPrefPHOTO.
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_PET_PHOTO, petPhoto);
        prefEditor.commit();
    }
    /**
     * Falls back to "" when no pet photo string has been committed.
     */
    public static String getPrefkeyPetPhoto(Context ctx){
        String petPhoto;

        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        petPhoto = pref.getString(PREFKEY_PET_PHOTO, "");
        return petPhoto;
    }

    /*****************Where place****************/
    public static void setPrefkeyWherePlace(Context ctx, int pos){
        // pos is stored as an int. For example, setPrefkeyWherePlace(ctx, 3) followed by
        // getPrefkeyWherePlace(ctx) returns 3 until another value is stored.
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putInt(PREFKEY_WHERE_PLACE, pos);
        prefEditor.commit();
    }
    /**
     * 0 comes back both before any write and after 0 is stored, so 0 cannot act as a "not set"
     * marker for this key.
     */
    public static int getPrefkeyWherePlace(Context ctx){
        int pos;

        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        pos = pref.getInt(PREFKEY_WHERE_PLACE, 0);
        return pos;
    }

    /*********rec sending int*********/
    public static void setRecSending(Context ctx, int value){
        // No range check is made, so any int, including negative values, is committed as passed.
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putInt(PREFKEY_REC_SENDING, value);
        prefEditor.commit();
    }
    /**
     * Yields 0 while nothing has been committed under PREFKEY_REC_SENDING.
     */
    public static int getRecSending(Context ctx){
        int value;

        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        value = pref.getInt(PREFKEY_REC_SENDING, 0);
        return value;
    }

    /*********rec max int*********/
    public static void setRecMax(Context ctx, int max){
        // For example, getRecMax returns 0 before any write. After setRecMax(ctx, 30) it returns
        // 30 until it is overwritten.
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putInt(PREFKEY_REC_MAX, max);
        prefEditor.commit();
    }
    /**
     * The default of 0 is returned the same way as a stored 0, so callers that treat this as an
     * upper bound see 0 on a fresh install.
     */
    public static int getRecMax(Context ctx){
        int max;

        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        max = pref.getInt(PREFKEY_REC_MAX, 0);
        return max;
    }

    /*********iscode int*********/
    public static void setIscode(Context ctx, int code){
        // Stored with putInt. Writing PREFKEY_ISCODE with any other type would make getIscode
        // throw ClassCastException.
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putInt(PREFKEY_ISCODE, code);
        prefEditor.commit();
    }
    /**
     * Returns the last committed int, or 0 when none is stored.
     */
    public static int getIscode(Context ctx){
        int code;

        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        code = pref.getInt(PREFKEY_ISCODE, 0);
        return code;
    }

    /*************rec_Where int**************/
    public static void setPrefkeyRecWhere(Context ctx, int where){
        // Stores an int under PREFKEY_REC_WHERE, a different key from PREFKEY_WHERE_PLACE, so each
        // keeps its own value.
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putInt(PREFKEY_REC_WHERE, where);
        prefEditor.commit();
    }
    /**
     * Yields 0 both when unset and when 0 was stored.
     */
    public static int getPrefkeyRecWhere(Context ctx){
        int where;

        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        where = pref.getInt(PREFKEY_REC_WHERE, 0);
        return where;
    }

    /*************Pet Choice N string**************/
    public static String getPrefkeyPetChoiceN(Context ctx){
        // Returns the string stored by setPrefkeyPetChoiceN, or "" if that setter has not run yet.
        String name;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        name = pref.getString(PREFKEY_PET_CHOICE_N, "");
        return name;
    }
    /**
     * Overwrites the previous choice string. Passing null removes the key.
     */
    public static void setPrefkeyPetChoiceN(Context ctx, String name){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_PET_CHOICE_N, name);
        prefEditor.commit();
    }
    /*************Pet Choice W int**************/
    public static int getPrefkeyPetChoiceW(Context ctx){
        // PREFKEY_PET_CHOICE_W holds an int while PREFKEY_PET_CHOICE_N holds a string. Each getter
        // must read with the matching type, or the read throws ClassCastException.
        int pos;

        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        pos = pref.getInt(PREFKEY_PET_CHOICE_W, 0);
        return pos;
    }
    /**
     * For example, setPrefkeyPetChoiceW(ctx, 2) makes getPrefkeyPetChoiceW return 2. With no write
     * it returns 0.
     */
    public static void setPrefkeyPetChoiceW(Context ctx, int pos){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putInt(PREFKEY_PET_CHOICE_W, pos);
        prefEditor.commit();
    }
    /**
     * Reads the key held in TYPE, which has no petsafer_ prefix. Yields "" when nothing is stored.
     */
    public static String getType(Context ctx){
        String type;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        type = pref.getString(TYPE, "");
        return type;
    }
    /**
     * Replaces the stored type string. Its contents are not checked.
     */
    public static void setType(Context ctx, String type){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(TYPE, type);
        prefEditor.commit();
    }
    /*************music path string****************/
    public static String getMusicPath(Context ctx){
        // Returns the path string as it was stored, with no check that it still refers to
        // anything, or "" when unset.
        String path;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        path = pref.getString(PREFKEY_MUSIC_PATH_SEL, "");
        return path;
    }
    /**
     * Commits path under PREFKEY_MUSIC_PATH_SEL, a different key from the one setMusicSel uses, so
     * the two can fall out of step unless both are updated.
     */
    public static void setMusicPath(Context ctx, String path){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_MUSIC_PATH_SEL, path);
        prefEditor.commit();
    }

    /*************music SEL string****************/
    public static String getMusicSel(Context ctx){
        // Reads PREFKEY_MUSIC_SEL, independent of the stored music path. Yields "" when unset.
        String name;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        name = pref.getString(PREFKEY_MUSIC_SEL, "");
        return name;
    }
    public static void setMusicSel(Context ctx, String name){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_MUSIC_SEL, name);
        prefEditor.commit();
    }

    /*****share cctv id string*****/
    public static String getShareCCTVID(Context ctx){
        // Reads the shared CCTV id, kept apart from PREFKEY_CCTV_ID. Yields "" before
        // setShareCCTVID runs.
        String id;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        id = pref.getString(PREFKEY_SHARE_CCTV_ID, "");
        return id;
    }
    /**
     * Writing this key does not change getPrefkeyCctvId, which reads a different key.
     */
    public static void setShareCCTVID(Context ctx, String id){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_SHARE_CCTV_ID, id);
        prefEditor.commit();
    }

    /*****music on off*****/
    public static void setMusicison(Context ctx, int value){
        // The flag is stored as an int, not a boolean, so callers compare numbers. It must always
        // be written with putInt, or getMusicison throws ClassCastException.
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putInt(PREFKEY_MUSIC_ISON, value);
        prefEditor.commit();
    }
    /**
     * Yields 0 on a fresh install, the same as a stored 0.
     */
    public static int getMusicison(Context ctx){
        int value;

        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        value = pref.getInt(PREFKEY_MUSIC_ISON, 0);
        return value;
    }

    /*****select friend name*****/
    public static String getSelFriend(Context ctx){
        // Returns whatever string setSelFriend last committed, or "" when none is stored.
        String id;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        id = pref.getString(PREFKEY_SEL_FRIEND, "");
        return id;
    }
    /**
     * The value is written as given. Passing null removes the key, so getSelFriend then returns
     * "".
     */
    public static void setSelFriend(Context ctx, String id){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_SEL_FRIEND, id);
        prefEditor.commit();
    }

    /***friend cctv where place****/
    public static void setShareCCTVWhere(Context ctx, int where){
        // Stored as an int under PREFKEY_SHARE_CCTV_WHERE, apart from PREFKEY_WHERE_PLACE and
        // PREFKEY_REC_WHERE.
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putInt(PREFKEY_SHARE_CCTV_WHERE, where);
        prefEditor.commit();
    }
    /**
     * Yields 0 when unset, the same as a stored 0.
     */
    public static int getShareCCTVWhere(Context ctx){
        int where;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        where = pref.getInt(PREFKEY_SHARE_CCTV_WHERE, 0);
        return where;
    }

    /***friend isFriend check ****/
    public static String getisFriend(Context ctx){
        // The flag is kept as a string, so when unset this yields "" rather than false. Callers
        // compare string contents.
        String flag;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        flag = pref.getString(PREFKEY_ISFRIEND, "");
        return flag;
    }
    /**
     * Stores flag under PREFKEY_ISFRIEND without checking which values are passed.
     */
    public static void setisFriend(Context ctx, String flag){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_ISFRIEND, flag);
        prefEditor.commit();
    }


    /******pet name*****/
    public static String getPetName(Context ctx){
        // Returns the stored pet name, or "" when none is stored. Independent of the pet id key.
        String name;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        name = pref.getString(PREFKEY_PET_NAME, "");
        return name;
    }
    /**
     * Overwrites any previous name under PREFKEY_PET_NAME.
     */
    public static void setPetName(Context ctx, String name){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_PET_NAME, name);
        prefEditor.commit();
    }
    /******alarm name*****/
    public static String getAlarmName(Context ctx){
        // Reads PREFKEY_ALARM_NAME and yields "" when unset.
        String name;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        name = pref.getString(PREFKEY_ALARM_NAME, "");
        return name;
    }
    /**
     * Commits under the same key getAlarmName reads, despite the different casing of the method
     * names.
     */
    public static void setALarmName(Context ctx, String name){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_ALARM_NAME, name);
        prefEditor.commit();
    }
    /*****video path*****/
    public static String getVideoPath(Context ctx){
        // Returns the stored path string exactly as committed, or "" when unset.
        String path;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        path = pref.getString(PREFKEY_VIDEO_PATH, "");
        return path;
    }
    /**
     * Stores the path without checking it. Passing null removes the key.
     */
    public static void setVideoPath(Context ctx, String path){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_VIDEO_PATH, path);
        prefEditor.commit();
    }

    /*****dialog open*****/
    public static Boolean getDialogOpen(Context ctx){
        // getBoolean returns a primitive that is autoboxed into the Boolean result, so this never
        // returns null. It is false when the key is unset.
        Boolean isOpen;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        isOpen = pref.getBoolean(PREFKEY_DIALOG_OPEN, false);
        return isOpen;
    }
    /**
     * isOpen is a boxed Boolean but putBoolean takes a primitive, so it is unboxed here. A null
     * argument throws NullPointerException before the key is touched, and the stored value stays
     * as it was.
     */
    public static void setDialogOpen(Context ctx, Boolean isOpen){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putBoolean(PREFKEY_DIALOG_OPEN, isOpen);
        prefEditor.commit();
    }

    /*****FTOKEN*****/
    public static void setFtoken(Context ctx, String token){
        // Stores the token under PREFKEY_FTOKEN, replacing any earlier one.
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_FTOKEN, token);
        prefEditor.commit();
    }
    /**
     * Yields "" until setFtoken has committed a token.
     */
    public static String getFtoken(Context ctx){
        String token;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        token = pref.getString(PREFKEY_FTOKEN, "");
        return token;
    }

    /*****Pet List*****/
    public static void setOpenedPetList(Context ctx, boolean opened){
        // Stored with putBoolean under PREFKEY_OPENED_PET_LIST. The key must keep that type for
        // getOpenedPetList to read it.
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putBoolean(PREFKEY_OPENED_PET_LIST, opened);
        prefEditor.commit();
    }
    /**
     * False is returned both before any write and after false is stored.
     */
    public static boolean getOpenedPetList(Context ctx){
        boolean opened;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        opened = pref.getBoolean(PREFKEY_OPENED_PET_LIST, false);
        return opened;
    }

    /**
     * PREFKEY_CCTV_TUTK_ID is a separate entry from PREFKEY_CCTV_ID, so both ids can be held at
     * once.
     */
    public static void setCCTVTUTKID(Context ctx, String id){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(PREFKEY_CCTV_TUTK_ID, id);
        prefEditor.commit();
    }
    /**
     * Yields "" when no id has been committed under PREFKEY_CCTV_TUTK_ID.
     */
    public static String getCCTVTUTKID(Context ctx){
        String id;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        id = pref.getString(PREFKEY_CCTV_TUTK_ID, "");
        return id;
    }

    /**
     * Writes PREFKEY_CALL as a boolean. The matching reader is getPetCALL, whose name is spelled
     * differently.
     */
    public static void setPetCall(Context ctx, boolean value){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putBoolean(PREFKEY_CALL, value);
        prefEditor.commit();
    }
    /**
     * Reads the same PREFKEY_CALL key setPetCall writes, and falls back to false.
     */
    public static boolean getPetCALL(Context ctx){
        boolean value;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        value = pref.getBoolean(PREFKEY_CALL, false);
        return value;
    }

    /**
     * Stores the value under the key held in FIRST_PET_URL. A later call replaces it.
     */
    public static void setPetUrl(Context ctx, String value){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(FIRST_PET_URL, value);
        prefEditor.commit();
    }
    /**
     * Yields "" when no value is stored under FIRST_PET_URL.
     */
    public static String getPetUrl(Context ctx){
        String value;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        value = pref.getString(FIRST_PET_URL, "");
        return value;
    }

    /**
     * The value is stored as a string, so getOffyn returns exactly what was passed, with no
     * conversion to a boolean.
     */
    public static void setOffyn(Context ctx, String value){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(SNS_OFFYN, value);
        prefEditor.commit();
    }
    /**
     * Returns "" when unset, which differs from any stored flag string.
     */
    public static String getOffyn(Context ctx){
        String value;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        value = pref.getString(SNS_OFFYN, "");
        return value;
    }

    /**
     * Commits the value under the key held in WALK_SEND.
     */
    public static void setWalkSend(Context ctx, String value){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(WALK_SEND, value);
        prefEditor.commit();
    }
    /**
     * Falls back to "" when WALK_SEND has no entry.
     */
    public static String getWalkSend(Context ctx){
        String value;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        value = pref.getString(WALK_SEND, "");
        return value;
    }

    /**
     * Stored under the key held in CCTV_SHAREYN, kept apart from the shared CCTV id and where
     * values.
     */
    public static void setShareyn(Context ctx, String value){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(CCTV_SHAREYN, value);
        prefEditor.commit();
    }
    /**
     * Yields "" until setShareyn has stored a value.
     */
    public static String getShareyn(Context ctx){
        String value;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        value = pref.getString(CCTV_SHAREYN, "");
        return value;
    }
    /**
     * The registration state is kept as a string under CCTV_REG_STATE, so callers compare it as
     * text.
     */
    public static void setCctvRegState(Context ctx, String value){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(CCTV_REG_STATE, value);
        prefEditor.commit();
    }
    /**
     * Returns "" when no state has been committed.
     */
    public static String getCctvRegState(Context ctx){
        String value;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        value = pref.getString(CCTV_REG_STATE, "");
        return value;
    }
    /**
     * The constant UUID here is this class's own key string, not java.util.UUID. Nothing is
     * generated: the value passed is stored as given.
     */
    public static void setUid(Context ctx, String value){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(UUID, value);
        prefEditor.commit();
    }
    /**
     * Returns the string setUid last committed, or "" when none is stored.
     */
    public static String getUid(Context ctx){
        String value;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        value = pref.getString(UUID, "");
        return value;
    }
    /**
     * Commits the value under the key held in CHATID, replacing any earlier one.
     */
    public static void setChatId(Context ctx, String value){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(CHATID, value);
        prefEditor.commit();
    }
    /**
     * Yields "" when no chat id is stored.
     */
    public static String getChatId(Context ctx){
        String value;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        value = pref.getString(CHATID, "");
        return value;
    }
    /**
     * The status is kept as a string in the preference file, so it survives a process restart
     * until it is overwritten.
     */
    public static void setTutkstatus(Context ctx, String value){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(TUTKSTATUS, value);
        prefEditor.commit();
    }
    /**
     * Returns the last stored status, or "" when none is stored.
     */
    public static String getTutkstatus(Context ctx){
        String value;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        value = pref.getString(TUTKSTATUS, "");
        return value;
    }
    /**
     * The status is written to storage, not kept in memory, so a value committed here is read back
     * by getVideoThreadStatus even in a later process.
     */
    public static void setVideoThreadStatus(Context ctx, String value){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(VIDEOTHREADSTATUS, value);
        prefEditor.commit();
    }
    /**
     * Yields "" when the key is unset, so callers must treat the empty string as "no status
     * stored".
     */
    public static String getVideoThreadStatus(Context ctx){
        String value;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        value = pref.getString(VIDEOTHREADSTATUS, "");
        return value;
    }
    /**
     * Stores the event string under VIDEOEVENT. Each call replaces the previous one, and no queue
     * of events is kept.
     */
    public static void setVideoEvent(Context ctx, String value){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(VIDEOEVENT, value);
        prefEditor.commit();
    }
    /**
     * Returns only the most recently committed event string, or "" when none is stored.
     */
    public static String getVideoEvent(Context ctx){
        String value;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        value = pref.getString(VIDEOEVENT, "");
        return value;
    }
    /**
     * Stores the value under the key held in CCTVOPEN, separate from PREFKEY_DIALOG_OPEN.
     */
    public static void setCctvopen(Context ctx, String value){
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(CCTVOPEN, value);
        prefEditor.commit();
    }
    /**
     * Returns the stored string, or "" when unset. It is a string, not a boolean.
     */
    public static String getCctvopen(Context ctx){
        String value;
        SharedPreferences pref = ctx.getSharedPreferences(PREFNAME_PETSAPER, 0);
        value = pref.getString(CCTVOPEN, "");
        return value;
    }

}
