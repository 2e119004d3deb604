/*
 * Typed getters and setters over one private SharedPreferences file named app_settings. Each call
 * fetches the file through ApplicationStone, so the application must already have set its
 * instance. Every setter goes through put, which picks the editor method by the value's runtime
 * type. List and object values are stored as JSON strings and parsed back on read.
 */
package com.stone.app.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.stone.app.ApplicationStone;
import com.stone.app.model.AppParamsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用设置, 保存在 SharedPreferences
 */
public class AppSharedPreferences {

    private static final AppSharedPreferences instance = new AppSharedPreferences();

    public static AppSharedPreferences getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        // Looked up on every access rather than held in a field.
        return ApplicationStone.getInstance().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * Boxed Boolean, Float, Long and Integer go to their typed put; anything else, including null,
     * is cast to String, so storing a null JSON string reaches putString with null.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getter already sees the new value.
        editor.apply();
    }

    public boolean getAppAgreementAllowStatus() {
        return preferences().getBoolean("agreement_allow_status", false);
    }

    public void setAppAgreementAllowStatus(boolean value) {
        put("agreement_allow_status", value);
    }

    public boolean getAppAgreementLookNow() {
        return preferences().getBoolean("agreement_look_now", false);
    }

    public void setAppAgreementLookNow(boolean value) {
        put("agreement_look_now", value);
    }

    public boolean getAppAgreementLookNowFirst() {
        return preferences().getBoolean("agreement_look_now_first", false);
    }

    public void setAppAgreementLookNowFirst(boolean value) {
        put("agreement_look_now_first", value);
    }

    public float getAppAgreementSubmitVersion() {
        return preferences().getFloat("agreement_submit_version", 0f);
    }

    public void setAppAgreementSubmitVersion(float value) {
        put("agreement_submit_version", value);
    }

    public long getAppAgreementSubmitTime() {
        return preferences().getLong("agreement_submit_time", 0L);
    }

    public void setAppAgreementSubmitTime(long value) {
        put("agreement_submit_time", value);
    }

    public AppParamsModel getAppParams() {
        // With no stored string the parse yields null, and a default model with null and zero
        // fields is returned, so callers never get null.
        AppParamsModel model = JSON.parseObject(preferences().getString("app_params", null), AppParamsModel.class);
        return model == null ? new AppParamsModel() : model;
    }

    public void setAppParams(String json) {
        put("app_params", json);
    }

    public int getAppStartCount(int versionCode) {
        // Counts are kept per version code, e.g. version 12 uses key app_start_count_12, so a new
        // version starts again from 0.
        return preferences().getInt("app_start_count_" + versionCode, 0);
    }

    public void setAppStartCount(int versionCode) {
        // Increments rather than sets: reads the current count and stores it plus one, e.g. 0
        // becomes 1.
        put("app_start_count_" + versionCode, getAppStartCount(versionCode) + 1);
    }

    public boolean getAppListDataEditMode() {
        return preferences().getBoolean("list_data_edit_mode", false);
    }

    public void setAppListDataEditMode(boolean value) {
        put("list_data_edit_mode", value);
    }

    public String getAppRecentOpenFile() {
        return preferences().getString("recent_open_file", null);
    }

    public void setAppRecentOpenFile(String json) {
        put("recent_open_file", json);
    }

    public List<String> getAppFavoriteFiles() {
        List<String> list = JSON.parseArray(preferences().getString("favorite_files", null), String.class);
        return list == null ? new ArrayList<String>() : list;
    }

    public void setAppFavoriteFiles(List<String> list) {
        put("favorite_files", JSON.toJSONString(list));
    }

    public String getAppActivityMessage() {
        return preferences().getString("activity_message", null);
    }

    public void setAppActivityMessage(String json) {
        put("activity_message", json);
    }

    public String getAppUpgradeInfo() {
        return preferences().getString("app_upgrade_info", null);
    }

    public void setAppUpgradeInfo(String json) {
        put("app_upgrade_info", json);
    }

    /** 服务器返回的列表, 按接口名保存 */
    public void setAppServerData(String method, String json) {
        // The key is server_data_ plus the method, e.g. server_data_userPermission; BaseActivity
        // adds the ad position for ad lists, giving one entry per position.
        put("server_data_" + method, json);
    }
}
