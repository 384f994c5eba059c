/*
 * Keeps app-wide settings and small saved lists in one private preferences file, set up when the
 * Application is created. onCreate must run first: it fills the static preferences and editor that
 * every static getter and setter uses, so calling them earlier fails with a null reference. Scalar
 * settings are read with a fixed default and written with an immediate commit. The favourite
 * videos, recent images, excluded paths and selected fields are stored as Gson JSON strings. Each
 * change to a list reads the whole list, edits it in memory and writes the whole string back, and
 * list entries are matched by path regardless of case.
 */
package com.zenlavex.mp4player;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.mp4player.model.RecentImage;
import com.zenlavex.mp4player.model.VideoItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

import saxvideoplayer.playit.player.video.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AppController extends Application {
    /**
     * Set once in onCreate from the display metrics in pixels and read by scaleForScreen, so it is
     * 0 until the Application has been created.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static boolean isActive;
    /**
     * Used by every accessor below. A single Editor is reused for all writes, and each setter
     * commits right away, so the value is on disk when the call returns.
     */
    static SharedPreferences preferences;
    static SharedPreferences.Editor preferencesEditor;
    /**
     * Assigned in onCreate, so getInstance returns null before the Application exists.
     */
    private static AppController instance;

    /**
     * Walks backwards, drops only the last entry equal to path ignoring case, then stops. A null
     * entry throws inside the loop and the exception is only printed, so entries after it in the
     * walk are not checked.
     */
    private static synchronized void removeFromExcludedList(ArrayList<String> arrayList, String path) {
        try {
            for (int i = arrayList.size() - 1; i >= 0; i--) {

                String p = arrayList.get(i);

                if (p.equalsIgnoreCase(path)) {
                    arrayList.remove(i);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Uses the same backward, case-insensitive, single-removal search as the excluded-list helper,
     * but on each RecentImage's path. With "/x.JPG" stored twice, only the later copy goes.
     */
    private static synchronized void removeRecentFromList(ArrayList<RecentImage> arrayList, String path) {
        try {
            for (int i = arrayList.size() - 1; i >= 0; i--) {

                RecentImage tempModel = arrayList.get(i);
                String p = tempModel.path;

                if (p.equalsIgnoreCase(path)) {
                    arrayList.remove(i);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Video counterpart of the helpers above, used by addFavVideo to clear an older copy of the
     * same path before it is appended again.
     */
    private static synchronized void removeVideoFromList(ArrayList<VideoItem> arrayList, String path) {
        try {
            for (int i = arrayList.size() - 1; i >= 0; i--) {

                VideoItem tempModel = arrayList.get(i);
                String p = tempModel.path;

                if (p.equalsIgnoreCase(path)) {
                    arrayList.remove(i);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that getInstance works for code started by later lifecycle
        // steps.
        instance = this;
        // Every key read or written by this class lives in this one file.
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
        // Opened once here. All setters below share this editor instead of calling edit() each
        // time.
        preferencesEditor = preferences.edit();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Installs a default font for the Calligraphy library; R.attr.fontPath is the attribute it
        // reads from layouts.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/circular_std_book.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public static boolean isPrivacyPolicyAccepted() {
        // Stays false until setPrivacyPolicyAccepted stores true.
        return preferences.getBoolean("privacy_policy_accepted", false);
    }

    public static void setPrivacyPolicyAccepted(Boolean value) {
        // commit writes synchronously and its boolean result is dropped. A null Boolean would
        // throw when unboxed.
        preferencesEditor.putBoolean("privacy_policy_accepted", value).commit();
    }

    public static String getViewType() {
        // A stored value wins; otherwise the view and sort choices fall back to these literal
        // strings.
        return preferences.getString("viewType", "time_viewtype");
    }

    public static void setViewType(String value) {
        preferencesEditor.putString("viewType", value).commit();
    }

    public static String getSortType() {
        return preferences.getString("sortType", "sort_date");
    }

    public static void setSortType(String value) {
        preferencesEditor.putString("sortType", value).commit();
    }

    public static boolean isSortDesc() {
        return preferences.getBoolean("sortDESC", false);
    }

    public static void setSortDesc(boolean value) {
        preferencesEditor.putBoolean("sortDESC", value).commit();
    }

    // Scales a size laid out for a 720px-wide screen to the current width.
    public static int scaleForScreen(int size) {
        // Integer math that multiplies before dividing. With screenWidth 1080 and size 40, the
        // result is 1080*40/720 = 60.
        return (screenWidth * size) / 720;
    }

    public static String getDocumentsUri() {
        // The key is spelled "documnts_uri" on disk, so changing the spelling would stop reading
        // values already saved. It returns null when unset, unlike the other string getters, which
        // default to "".
        return preferences.getString("documnts_uri", null);
    }

    public static void setDocumentsUri(String value) {
        preferencesEditor.putString("documnts_uri", value).commit();
    }

    public static boolean isFloatingButtonVisible() {
        // Unset flags default to true for the floating button and the progress bar placement, and
        // to false for the battery clock.
        return preferences.getBoolean("floatingButtonVisible", true);
    }

    public static void setFloatingButtonVisible(boolean value) {
        preferencesEditor.putBoolean("floatingButtonVisible", value).commit();
    }

    public static boolean isProgressbarBelowButtons() {
        return preferences.getBoolean("progressbarBelowButtons", true);
    }

    public static void setProgressbarBelowButtons(boolean value) {
        preferencesEditor.putBoolean("progressbarBelowButtons", value).commit();
    }

    public static boolean isBatteryClockVisible() {
        return preferences.getBoolean("BatteryClockVisible", false);
    }

    public static void setBatteryClockVisible(boolean value) {
        preferencesEditor.putBoolean("BatteryClockVisible", value).commit();
    }

    public static int getResumeOptions() {
        // Integer settings fall back to fixed codes when the key was never written: 2 here and 0
        // for the progress bar type.
        return preferences.getInt("ResumeOptions", 2);
    }

    public static void setResumeOptions(int value) {
        preferencesEditor.putInt("ResumeOptions", value).commit();
    }

    public static int getProgressBarType() {
        return preferences.getInt("ProgressBarType", 0);
    }

    public static void setProgressBarType(int value) {
        preferencesEditor.putInt("ProgressBarType", value).commit();
    }

    public static boolean isAutoPlayNext() {
        return preferences.getBoolean("AutoPlayNext", true);
    }

    public static void setAutoPlayNext(boolean value) {
        preferencesEditor.putBoolean("AutoPlayNext", value).commit();
    }

    /**
     * Serialized as a JSON array such as [0,2,3] under "selectedFields", which getSelectedFields
     * parses back.
     */
    public static synchronized void saveSelectedFields(Integer[] integers) {
        Gson gson = new Gson();
        String s;
        s = gson.toJson(integers, new TypeToken<Integer[]>() {
        }.getType());
        preferencesEditor.putString("selectedFields", s).commit();
    }

    public static synchronized Integer[] getSelectedFields() {

        String s = preferences.getString("selectedFields", "");
        Integer[] flag;

        // An empty or missing string means nothing was ever saved, giving the default {0, 1, 2}.
        if (s == null || s.equalsIgnoreCase("")) {
            flag = new Integer[]{0, 1, 2};
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<Integer[]>() {
            }.getType();
            // Preset so that a parse exception still returns the default; a successful parse
            // replaces it.
            flag = new Integer[]{0, 1, 2};
            try {
                flag = gson.fromJson(s, type);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public static boolean isRatedApp() {
        return preferences.getBoolean("RatedApp", false);
    }

    /**
     * Only ever stores true; nothing in this class resets the flag.
     */
    public static void markAppRated() {
        preferencesEditor.putBoolean("RatedApp", true).commit();
    }

    public static String getAdsData1() {
        return preferences.getString("adsData1", "");
    }

    public static void setAdsData1(String value) {
        preferencesEditor.putString("adsData1", value).commit();
    }

    public static String getAdsData2() {
        return preferences.getString("adsData2", "");
    }

    public static void setAdsData2(String value) {
        preferencesEditor.putString("adsData2", value).commit();
    }

    public static boolean isPinLockEnabled() {
        return preferences.getBoolean("pinlockenable", false);
    }

    public static void setPinLockEnabled(Boolean value) {
        preferencesEditor.putBoolean("pinlockenable", value).commit();
    }

    public static boolean isFingerLockEnabled() {
        return preferences.getBoolean("fingerlockenable", false);
    }

    public static void setFingerLockEnabled(Boolean value) {
        preferencesEditor.putBoolean("fingerlockenable", value).commit();
    }

    public static boolean isLockEnabled() {
        return preferences.getBoolean("lockenable", false);
    }

    public static void setLockEnabled(Boolean value) {
        preferencesEditor.putBoolean("lockenable", value).commit();
    }

    public static String getTxtPassword() {
        // Returns "" when nothing has been saved.
        return preferences.getString("txt_password", "");
    }

    public static void setTxtPassword(String value) {
        preferencesEditor.putString("txt_password", value).commit();
    }

    /**
     * Reads the favourites, drops the first entry whose path matches ignoring case, and writes the
     * list back whether or not a match was found. An empty list returns without writing.
     */
    public static synchronized void removeFavVideo(String objectToRemove) {
        try {
            ArrayList<VideoItem> arrayList = getFavVideos();
            if (arrayList != null && arrayList.size() != 0) {
                for (int i = 0; i < arrayList.size(); i = i + 1) {
                    VideoItem tempModel = arrayList.get(i);
                    if (tempModel.path.equalsIgnoreCase(objectToRemove)) {
                        arrayList.remove(i);
                        break;
                    }
                }
                try {
                    Gson gson = new Gson();
                    String jsonArray = gson.toJson(arrayList, new TypeToken<ArrayList<JSONObject>>() {
                    }.getType());
                    if (jsonArray == null) {
                        jsonArray = "";
                    }
                    preferencesEditor.putString("favVideos", jsonArray).commit();
                } catch (Exception exception2) {
                    Log.d("AppController", "deleteFromFavIfExist: ");
                    exception2.printStackTrace();
                }
                return;
            }
            return;
        } catch (Exception e) {
            Log.d("AppController", "deleteFromFavIfExist: ");
            e.printStackTrace();
        }

    }

    /**
     * Moves a video to the end of the favourites. Any copy with the same path is removed first, so
     * re-adding "/v/a.mp4" when "/V/A.mp4" is stored leaves one entry, now last.
     */
    public static synchronized void addFavVideo(VideoItem videoItem) {
        try {

            ArrayList<VideoItem> arrayList = getFavVideos();
            removeVideoFromList(arrayList, videoItem.path);

            // Trimming starts only when more than 50 entries remain after that removal. The new
            // item is appended afterwards, so a list of 50 grows to 51, and the next add trims it
            // back before appending.
            if (arrayList.size() > 50) {

                Log.d("AppController", "addVideoInFav: > 50");
                // Each pass removes the element at i and then advances i. The size condition ends
                // the loop once 50 remain, so with 51 entries only index 0 goes.
                for (int i = 0; i < arrayList.size() && arrayList.size() > 50; i = i + 1) {
                    arrayList.remove(i);
                }

            } else {
                Log.d("AppController", "addVideoInFav: < 80 : " + arrayList.size());
            }

            try {
                if (arrayList == null) {
                    arrayList = new ArrayList();
                }
                arrayList.add(videoItem);
                Gson gson = new Gson();
                String jsonArray = gson.toJson(arrayList, new TypeToken<ArrayList<VideoItem>>() {
                }.getType());
                if (jsonArray == null) {
                    jsonArray = "";
                }
                preferencesEditor.putString("favVideos", jsonArray).commit();
            } catch (Exception exception) {
                Log.d("AppController", "addVideoInFav: ");
                exception.printStackTrace();
            }
        } catch (Exception e) {
            Log.d("AppController", "addVideoInFav: ");
            e.printStackTrace();

        }
    }

    /**
     * Never returns null: a missing key, an empty string or unparsable JSON all yield a new empty
     * list. Each call builds a fresh list from the stored string, so edits to it are not saved
     * until a caller writes the list back.
     */
    public static synchronized ArrayList<VideoItem> getFavVideos() {

        ArrayList<VideoItem> arrayList = null;
        String s = preferences.getString("favVideos", "");
        if (s != null && !s.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<VideoItem>>() {
            }.getType();

            try {
                arrayList = gson.fromJson(s, type);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        if (arrayList == null)
            arrayList = new ArrayList();
        return arrayList;
    }

    /**
     * Case-insensitive path lookup over a freshly parsed copy of the favourites.
     */
    public static boolean isFavVideo(String videoPath) {
        ArrayList<VideoItem> arrayList = getFavVideos();
        for (int i = 0; i < arrayList.size(); i = i + 1) {
            VideoItem tempModel = arrayList.get(i);
            if (tempModel.path.equalsIgnoreCase(videoPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike removeFavVideo, it reports whether an entry was removed and writes only when one was.
     * It is also not synchronized.
     */
    public static boolean removeFavVideoIfPresent(String videoPath) {
        ArrayList<VideoItem> arrayList = getFavVideos();
        for (int i = 0; i < arrayList.size(); i = i + 1) {
            VideoItem tempModel = arrayList.get(i);
            if (tempModel.path.equalsIgnoreCase(videoPath)) {
                arrayList.remove(i);
                if (arrayList == null) {
                    arrayList = new ArrayList();
                }
                String jsonArray = new Gson().toJson(arrayList, new TypeToken<ArrayList<VideoItem>>() {
                }.getType());
                if (jsonArray == null) {
                    jsonArray = "";
                }
                preferencesEditor.putString("favVideos", jsonArray).commit();
                return true;
            }
        }
        return false;
    }

    /**
     * Recent-images twin of removeFavVideo, writing under "recentImages"; it also writes whenever
     * the list is non-empty, match or not.
     */
    public static synchronized void removeRecentImage(String objectToRemove) {
        try {
            ArrayList<RecentImage> arrayList = getRecentImages();
            if (arrayList != null && arrayList.size() != 0) {
                for (int i = 0; i < arrayList.size(); i = i + 1) {
                    RecentImage tempModel = arrayList.get(i);
                    if (tempModel.path.equalsIgnoreCase(objectToRemove)) {
                        arrayList.remove(i);
                        break;
                    }
                }
                try {
                    Gson gson = new Gson();
                    String jsonArray = gson.toJson(arrayList, new TypeToken<ArrayList<JSONObject>>() {
                    }.getType());
                    if (jsonArray == null) {
                        jsonArray = "";
                    }
                    preferencesEditor.putString("recentImages", jsonArray).commit();
                } catch (Exception exception) {
                    Log.d("AppController", "deleteFromRecentIfExist: ");
                    exception.printStackTrace();
                }
                return;
            }
            return;
        } catch (Exception e) {
            Log.d("AppController", "deleteFromRecentIfExist: ");
            e.printStackTrace();
        }

    }

    /**
     * Applies the same move-to-end and 50-entry trimming as addFavVideo to recent images.
     */
    public static synchronized void addRecentImage(RecentImage videoItem) {
        try {

            ArrayList<RecentImage> arrayList = getRecentImages();
            removeRecentFromList(arrayList, videoItem.path);

            if (arrayList.size() > 50) {

                Log.d("AppController", "addImageInRecent: > 50");
                for (int i = 0; i < arrayList.size() && arrayList.size() > 50; i = i + 1) {
                    arrayList.remove(i);
                }

            } else {
                Log.d("AppController", "addImageInRecent: < 80 : " + arrayList.size());
            }

            try {
                if (arrayList == null) {
                    arrayList = new ArrayList();
                }
                arrayList.add(videoItem);
                Gson gson = new Gson();
                String jsonArray = gson.toJson(arrayList, new TypeToken<ArrayList<RecentImage>>() {
                }.getType());
                if (jsonArray == null) {
                    jsonArray = "";
                }
                preferencesEditor.putString("recentImages", jsonArray).commit();
            } catch (Exception exception) {
                Log.d("AppController", "addImageInRecent: ");
                exception.printStackTrace();
            }
        } catch (Exception e) {
            Log.d("AppController", "addImageInRecent: ");
            e.printStackTrace();

        }
    }

    /**
     * Uses the same null-free parsing as getFavVideos, for the "recentImages" key.
     */
    public static synchronized ArrayList<RecentImage> getRecentImages() {

        ArrayList<RecentImage> arrayList = null;
        String s = preferences.getString("recentImages", "");
        if (s != null && !s.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<RecentImage>>() {
            }.getType();

            try {
                arrayList = gson.fromJson(s, type);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        if (arrayList == null)
            arrayList = new ArrayList();
        return arrayList;
    }

    /**
     * Returns the first stored image whose path matches filePath ignoring case. It returns null
     * when the list is empty, when nothing matches, or when an entry throws during the search.
     */
    public static synchronized RecentImage getRecentlyPlayedModel(String filePath) {
        try {
            ArrayList<RecentImage> arrayList = getRecentImages();
            if (arrayList == null || arrayList.size() == 0) {
                return null;
            }
            for (int i = 0; i < arrayList.size(); i = i + 1) {
                RecentImage tempModel = arrayList.get(i);
                if (tempModel.path.equalsIgnoreCase(filePath)) {
                    return tempModel;
                }
            }
            return null;
        } catch (Exception e) {
            Log.d("AppController", "getRecentlyPlayedModel: ");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the other list readers, it does not catch a malformed JSON string here, so the parse
     * exception reaches the caller.
     */
    public static ArrayList<String> getExcludedList() {

        ArrayList<String> arrayList = null;
        String s = preferences.getString("excluded", "");
        if (s != null && !s.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            arrayList = gson.fromJson(s, type);


        }
        if (arrayList == null)
            arrayList = new ArrayList();
        return arrayList;
    }

    /**
     * Re-adding a path drops an earlier case-insensitive copy, so the path appears once, with the
     * latest spelling kept at the end.
     */
    public static void addExcluded(String videoItem) {
        ArrayList<String> arrayList = getExcludedList();

        removeFromExcludedList(arrayList, videoItem);

        arrayList.add(videoItem);
        Gson gson = new Gson();
        String jsonArray = gson.toJson(arrayList, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (jsonArray == null) {
            jsonArray = "";
        }
        preferencesEditor.putString("excluded", jsonArray).commit();
    }

    public static void removeExcluded(String videoItem) {
        ArrayList<String> arrayList = getExcludedList();
        // ArrayList.remove(Object) uses equals, so only the first entry with identical case is
        // removed; "/A" does not remove a stored "/a".
        arrayList.remove(videoItem);

        Gson gson = new Gson();
        String jsonArray = gson.toJson(arrayList, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (jsonArray == null) {
            jsonArray = "";
        }
        preferencesEditor.putString("excluded", jsonArray).commit();
    }

    /**
     * Defaults to 5 when the key is unset.
     */
    public static int getInterstitialIntervalTime(){

        return preferences.getInt("interstitialIntervalTime",5);
    }
}
