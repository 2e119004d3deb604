/*
 * Application entry point that also holds shared app state. On create it publishes itself as the
 * singleton, resets the list edit flag and copies bundled sample drawings to external storage. It
 * builds the app's working folders under the external files directory. It keeps the recent-file
 * list and activity messages as JSON strings stored through AppSharedPreferences, parsing them on
 * every read and writing the whole list back on every change.
 */
package com.stone.app;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.stone.app.model.ActivityMessageModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;

import org.xutils.x;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApplicationStone extends Application {

    private static ApplicationStone instance;

    public static ApplicationStone getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the preference call below, since AppSharedPreferences reaches its
        // SharedPreferences through getInstance().
        instance = this;
        x.Ext.init(this);
        // 列表每次启动时都不在编辑模式
        AppSharedPreferences.getInstance().setAppListDataEditMode(false);
        copySampleFiles();
    }

    /** 把assets中的示例图纸复制到示例目录 */
    private void copySampleFiles() {
        try {
            // The try wraps the whole loop, so an IOException on one asset ends copying for the
            // names after it; existing copies are never overwritten.
            for (String name : getAssets().list("samples")) {
                File file = new File(getAppSamplePath(), name);
                if (!file.exists()) {
                    InputStream inputStream = getAssets().open("samples/" + name);
                    Files.copy(inputStream, file.toPath());
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getAppFolder(String name) {
        File folder = new File(getExternalFilesDir(null), name);
        folder.mkdirs();
        return folder.getPath();
    }

    public String getAppWorkPath() {
        // Only this path ends with a separator, so callers can append a file name directly; the
        // sample and backup paths need one added.
        return getAppFolder("work") + File.separator;
    }

    public String getAppSamplePath() {
        return getAppFolder("sample");
    }

    public String getAppBackupPathRoot() {
        return getAppFolder("backup");
    }

    /** 最近打开的文件, 最新的在前; 每项含 path 和 type */
    public List<JSONObject> getRecentOpenFile() {
        List<JSONObject> list = JSON.parseArray(AppSharedPreferences.getInstance().getAppRecentOpenFile(), JSONObject.class);
        return list == null ? new ArrayList<JSONObject>() : list;
    }

    public void setRecentOpenFile(String path, String type) {
        // Dropping any earlier entry for the same file first moves it to the front instead of
        // duplicating it, e.g. opening b with [a, b] stored gives [b, a].
        List<JSONObject> list = removeRecentOpenFile(getRecentOpenFile(), path);
        JSONObject file = new JSONObject();
        file.put("path", path);
        file.put("type", type);
        list.add(0, file);
        AppSharedPreferences.getInstance().setAppRecentOpenFile(JSON.toJSONString(list));
    }

    public void removeRecentOpenFiles(String path) {
        AppSharedPreferences.getInstance().setAppRecentOpenFile(JSON.toJSONString(removeRecentOpenFile(getRecentOpenFile(), path)));
    }

    private List<JSONObject> removeRecentOpenFile(List<JSONObject> list, String path) {
        Iterator<JSONObject> iterator = list.iterator();
        while (iterator.hasNext()) {
            // Compares File objects rather than raw strings, so paths that File normalises to the
            // same form, such as one with a doubled separator, still match.
            if (new File(iterator.next().getString("path")).equals(new File(path))) {
                iterator.remove();
            }
        }
        return list;
    }

    public List<ActivityMessageModel> getActivityMessage() {
        List<ActivityMessageModel> list = JSON.parseArray(AppSharedPreferences.getInstance().getAppActivityMessage(), ActivityMessageModel.class);
        return list == null ? new ArrayList<ActivityMessageModel>() : list;
    }

    public void setActivityMessage(List<ActivityMessageModel> list) {
        AppSharedPreferences.getInstance().setAppActivityMessage(list == null ? null : JSON.toJSONString(list));
    }

    /** 保留已知消息(按id)的已读状态, 并保存新列表 */
    public void checkActivityMessageStatus(List<ActivityMessageModel> listNew) {
        // Carries each old message's read flag onto the new message with the same id; a new id
        // keeps whatever read value it came with, and old messages absent from listNew are gone
        // once the list is saved.
        for (ActivityMessageModel messageOld : getActivityMessage()) {
            for (ActivityMessageModel message : listNew) {
                if (TextUtils.equals(message.id, messageOld.id)) {
                    message.read = messageOld.read;
                }
            }
        }
        setActivityMessage(listNew);
    }

    public int getActivityMessageNewCount() {
        int count = 0;
        for (ActivityMessageModel message : getActivityMessage()) {
            if (!message.read) {
                count++;
            }
        }
        return count;
    }
}
