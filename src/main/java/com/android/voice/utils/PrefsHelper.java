package com.android.voice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.voice.MyApp;
import com.android.voice.bean.LoginBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved sign-in and the search history, in the app's preferences.
 */
public class PrefsHelper {
    private static final String LOGIN_INFO = "login_info";
    private static final String TAG_LIST = "tag_list";
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs() {
        return MyApp.getAppContext().getSharedPreferences("voice", Context.MODE_PRIVATE);
    }

    /** The signed-in user, or null when nobody is. */
    public static LoginBean getLoginInfo() {
        return GSON.fromJson(prefs().getString(LOGIN_INFO, null), LoginBean.class);
    }

    /** null signs out. */
    public static void setLoginInfo(LoginBean login) {
        prefs().edit().putString(LOGIN_INFO, login == null ? null : GSON.toJson(login)).apply();
    }

    /** The search keywords, newest first; never null. */
    public static List<String> getTagList() {
        List<String> tags = GSON.fromJson(prefs().getString(TAG_LIST, null), new TypeToken<List<String>>() {
        }.getType());
        return tags == null ? new ArrayList<>() : tags;
    }

    public static void setTagList(List<String> tags) {
        prefs().edit().putString(TAG_LIST, GSON.toJson(tags)).apply();
    }
}
