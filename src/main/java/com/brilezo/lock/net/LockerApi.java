/*
 * Sends requests to a remote locker API and a separate weather service, then hands the replies to
 * callers. Every public method calls prepareHostConfig before sending. That check may refuse,
 * based on battery and network preferences; otherwise it writes connection flags into static
 * fields of HttpClient2. On refusal, a callback method returns without sending anything and
 * without calling the callback. Most methods build a map of string parameters, post or get it
 * against the static apiHost or weatherHost, and pass the raw text to dispatchResponse, which
 * parses it with Gson into the caller's class and calls the callback on the same thread before
 * returning. syncRelatedScenes and loadScene parse replies themselves and merge scene data into
 * the SceneManager cache through SceneSyncManager.
 */
package com.brilezo.lock.net;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.http.HttpClient2;
import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.storage.RequestStore;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.locker.api.dtd.BaseResult;
import com.telmerex.locker.api.dtd.GetSceneInfoResult;
import com.telmerex.locker.api.dtd.GetSceneListResult;
import com.telmerex.locker.api.dtd.SceneData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static. apiHost and weatherHost are read each time a URL is concatenated, so
 * assigning a new value redirects every later request, including the https address built in
 * confirmUser.
 */
public final class LockerApi {
    /** Server of the locker API (".../locker/api/..."); a setting may point it elsewhere, e.g. at the stand-in server. */
    public static String apiHost = "http://api.example";

    /** Server of the weather service (".../weather/v2/..."). */
    public static String weatherHost = "http://forecast.example";

    /**
     * Returns the raw response text instead of using a callback. The result is null when
     * prepareHostConfig refuses, whatever doPost returns when the request goes through, and an
     * empty string when any exception is thrown, so callers must handle null and "" separately.
     * The numeric arguments are sent as decimal strings under their short keys.
     */
    public static <T> String reportVersionInfo(long clientCode, long iv, long mv, long av, long sv, long kernelCode, int resolution) {
        String result = null;
        try {
            if (!prepareHostConfig()) {
                return null;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("code", String.valueOf(clientCode));
            params.put("iv", String.valueOf(iv));
            params.put("mv", String.valueOf(mv));
            params.put("av", String.valueOf(av));
            params.put("sv", String.valueOf(sv));
            params.put("kernelCode", String.valueOf(kernelCode));
            // A resolution of 0 or below leaves the key out: 0 sends six parameters, while 720
            // sends seven.
            if (resolution > 0) params.put("resolution", String.valueOf(resolution));
            result = HttpClient2.doPost(apiHost + "/locker/api/scene/update_res", params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reports a download event and discards the reply; there is no result, and failures reach only
     * the log through printStackTrace.
     */
    public static <T> void reportDownloadStatus(int sceneCode, int downloadType) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("code", String.valueOf(sceneCode));
            params.put("type", String.valueOf(downloadType));
            HttpClient2.doPost(apiHost + "/locker/api/scene/update_download", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends fixed product, type and vendor values, with bannerType as position. An exception
     * during the request is printed, but the callback gets no onFailure, so only dispatchResponse
     * can report a failure here.
     */
    public static <T> void getNewBanner(ResultCallback responseCallback, int bannerType, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("productCode",  "328");
            params.put("productType",  "2");
            params.put("vendorCode",  "00");
            params.put("position", String.valueOf(bannerType));
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/banner/get_new", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * messageId is sent as sinceId, together with the same fixed product values as getNewBanner;
     * as there, exceptions are printed without notifying the callback.
     */
    public static <T> void getNewMessages(ResultCallback responseCallback, long messageId, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("sinceId", String.valueOf(messageId));
            params.put("productCode",  "328");
            params.put("productType",  "2");
            params.put("vendorCode",  "00");
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/v2/message/get_new", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Plain GET with no parameters; the reply goes through the locker result path of
     * dispatchResponse.
     */
    public static <T> void getQqUpdateInfo(ResultCallback responseCallback, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            String responseText = HttpClient2.doGet(apiHost + "/locker/api/qq/getUpdateInfo");
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * The prepareHostConfig check sits outside the try here, so an exception thrown inside it
     * reaches the caller instead of being printed. Request exceptions are caught and passed to
     * onFailure when a callback is given.
     */
    public static <T> void getGreetings(ResultCallback responseCallback, Class<T> cls, int count, int startIndex, int greetingType) {
        if (!prepareHostConfig()) {
            return;
        }
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", String.valueOf(greetingType));
            // count and startIndex map to limit and offset, e.g. count 20 and startIndex 40 send
            // limit=20 and offset=40 alongside the type.
            map.put("limit", String.valueOf(count));
            map.put("offset", String.valueOf(startIndex));
            String responseText = HttpClient2.doGet(apiHost + "/locker/api/greetings/getGreetings", map );
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(e);
            }
        }
    }

    /**
     * Page number and page size are sent as decimal strings with the fixed vendor value; request
     * exceptions reach onFailure when the callback is non-null.
     */
    public static <T> void getSceneList2(ResultCallback responseCallback, Class<T> cls, long productCode, long kernelCode, long page, long pageSize) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("productCode", String.valueOf(productCode));
            params.put("kernelCode", String.valueOf(kernelCode));
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("vendorCode",  "00");
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/v2/scene/list", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(e);
            }
        }
    }

    /**
     * Same as getSceneList2 plus labelCode, posted to the by-label endpoint.
     */
    public static <T> void getSceneListByLabel(ResultCallback responseCallback, Class<T> cls, long productCode, long labelCode, long kernelCode, long page, long pageSize) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("vendorCode", "00");
            params.put("productCode", String.valueOf(productCode));
            params.put("labelCode", String.valueOf(labelCode));
            params.put("kernelCode", String.valueOf(kernelCode));
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/v2/scene/by_label", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(e);
            }
        }
    }

    /**
     * Uses weatherHost rather than apiHost, and passes false to dispatchResponse so the reply is
     * parsed against the weather result type; cls must therefore extend that weather BaseResult.
     */
    public static <T> void getWeatherLive(ResultCallback responseCallback, Class<T> cls, String woeId) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("woeId", woeId);
            String responseText = HttpClient2.doGet(weatherHost + "/weather/v2/weatherlive", params);
            dispatchResponse(responseCallback, responseText, cls, false);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(e);
            }
        }
    }

    /**
     * launcherId is put as given, and resolution is sent even when zero, unlike in
     * reportVersionInfo.
     */
    public static <T> void getNewLauncher(ResultCallback responseCallback, Class<T> cls, String launcherId, int resolution) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", launcherId);
            params.put("resolution", String.valueOf(resolution));
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/base/launcher/get_new", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(e);
            }
        }
    }

    /**
     * Posts scenecodes and kernelCode to the related-scene endpoint; getRelatedScenesByKernel and
     * syncRelatedScenes send the same two keys to the same URL.
     */
    public static <T> void getRelatedScenes(ResultCallback responseCallback, Class<T> cls, String sceneCodes, long kernelCode) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("scenecodes", sceneCodes);
            params.put("kernelCode", String.valueOf(kernelCode));
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/scene/getRelaScene", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(e);
            }
        }
    }

    /**
     * Differs from getRelatedScenes only in taking kernelCode as a String and in argument order,
     * so the caller supplies the kernel code text directly.
     */
    public static <T> void getRelatedScenesByKernel(ResultCallback responseCallback, Class<T> cls, String kernelCode, String sceneCodes) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("kernelCode", kernelCode);
            params.put("scenecodes", sceneCodes);
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/scene/getRelaScene", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(e);
            }
        }
    }

    /**
     * minItemId is sent as startId; exceptions are printed without calling onFailure.
     */
    public static <T> void getFeedbackReplies(ResultCallback responseCallback, String userId, long minItemId, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId",  userId);
            params.put("startId", String.valueOf(minItemId));
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/feedback/get_reply", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * positionIds goes out unchanged as ids, so its format is whatever the caller built.
     */
    public static <T> void getAppsByIds(ResultCallback responseCallback, String positionIds, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("ids", positionIds);
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/app/listByIds", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(e);
            }
        }
    }

    // isNew selects the locker API result type; otherwise the response is parsed as a weather result.
    private static <T>void dispatchResponse(ResultCallback responseCallback, String responseText, Class<T> cls, boolean isNew) {
        // Re-runs prepareHostConfig after the request, which rewrites the HttpClient2 flags again.
        // If the gate now refuses, or the callback is null, the reply is dropped and no callback
        // method is called.
        if (LockerApi.prepareHostConfig() && responseCallback != null) {
            try {
                // A null or empty reply, e.g. a null from doPost, becomes onFailure with a
                // NullPointerException carrying a message; an exception thrown from that onFailure
                // is caught right here.
                if (TextUtils.isEmpty(responseText)) {
                    if (responseCallback != null) {
                        try {
                            responseCallback.onFailure(new NullPointerException("the result is null"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (responseText.startsWith("<html>") || responseText.startsWith("<!DOCTYPE")) {
                    // A reply starting exactly with "<html>" or "<!DOCTYPE" is an HTML page rather
                    // than JSON and is rejected before Gson runs; the check is case-sensitive and
                    // does not skip leading whitespace.
                    responseCallback.onFailure(new IllegalArgumentException("Invalid Json text!"));
                } else {
                    Gson gson = new Gson();
                    try {
                        if (isNew) {
                            // The cast requires cls to extend the locker BaseResult; any other
                            // class throws ClassCastException, which the general catch below turns
                            // into onFailure. A reply of the JSON literal null parses to null, so
                            // isSuccess throws and that case also ends in onFailure.
                            BaseResult rs = (BaseResult) gson.fromJson(responseText, cls);
                            // isSuccess picks the route: true calls onSuccess and false calls
                            // onBusinessError, both with the parsed object.
                            if (rs.isSuccess()) {
                                responseCallback.onSuccess(rs);
                            } else {
                                responseCallback.onBusinessError(rs);
                            }
                        } else {
                            // Same routing with the weather BaseResult type, for replies from
                            // weatherHost.
                            com.telmerex.module.weather.dtd.json.BaseResult rs = (com.telmerex.module.weather.dtd.json.BaseResult) gson.fromJson(responseText, cls);
                            if (rs.isSuccess()) {
                                responseCallback.onSuccess(rs);
                            } else {
                                responseCallback.onBusinessError(rs);
                            }
                        }
                    } catch (JsonSyntaxException jse) {
                        // Malformed JSON lands here and is reported through onFailure.
                        jse.printStackTrace();
                        responseCallback.onFailure(jse);
                    } catch (Exception e) {
                        // This also catches exceptions thrown by onSuccess or onBusinessError
                        // themselves, so one reply can produce a success or business-error call
                        // followed by an onFailure.
                        e.printStackTrace();
                        responseCallback.onFailure(e);
                    }
                }
            } catch (Exception e) {
                // Catches exceptions thrown from onFailure in the branches above, so a failing
                // callback does not escape dispatchResponse.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the caller's version name as num; the version code goes as type only when non-empty,
     * so null or "" omits it.
     */
    public static <T> void checkClientUpdate(ResultCallback responseCallback, String callerVersionName, String callerVersionCode, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("num", callerVersionName);
            if (!TextUtils.isEmpty(callerVersionCode)) params.put("type", callerVersionCode);
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/client/update", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * The device identifiers are sent as deviceId and imsi; pinfo is added only when non-empty.
     * Exceptions are printed without calling onFailure.
     */
    public static <T> void activateUser(ResultCallback responseCallback, String imei, String imsi, String pinfo, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("deviceId",  imei);
            params.put("imsi",  imsi);
            if (!TextUtils.isEmpty(pinfo)) params.put("pinfo", pinfo);
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/user/activate", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static <T> void sendFeedback(ResultCallback responseCallback, String userId, String title, String content, String contact, String verNum, String verType, String phone, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            // userId, title, content and verNum are put even when null or empty, while contact,
            // verType and phone are added only when non-empty.
            params.put("userId", userId);
            params.put("title", title);
            params.put("content", content);
            params.put("verNum", verNum);
            if (!TextUtils.isEmpty(contact)) params.put("contact", contact);
            if (!TextUtils.isEmpty(verType)) params.put("verType", verType);
            if (!TextUtils.isEmpty(phone)) params.put("phone", phone);
            // The Android release string of the running device goes out as osVer when present.
            String extra = Build.VERSION.RELEASE;
            if (!TextUtils.isEmpty(extra)) params.put("osVer", extra);
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/feedback/send", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * needAdInfo becomes "1" or "0" in the ad parameter; currVersion carries the caller's version
     * text.
     */
    public static <T> void getInterestAppIds(ResultCallback responseCallback, String appVersion, boolean needAdInfo, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("productCode", "328");
            params.put("vendorCode", "00");
            params.put("currVersion", appVersion);
            params.put("ad", needAdInfo ? "1" : "0");
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/app/interest/ids", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(e);
            }
        }
    }

    /**
     * Fetches scenes related to the given codes with the fixed kernel code "6" and merges them
     * into the local scene cache. There is no callback; failures are printed or swallowed.
     */
    public static void syncRelatedScenes(String relatedScenes) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("kernelCode", "6");
            params.put("scenecodes", relatedScenes);
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/scene/getRelaScene", params);
            if (!TextUtils.isEmpty(responseText)) {
                Gson gson = new Gson();
                // An empty reply is skipped by the check above, but a body that is not valid JSON
                // throws here and is caught by the outer handler.
                BaseResult rs = gson.fromJson(responseText, GetSceneListResult.class);
                if (rs.isSuccess()) {
                    // Serializing rs back to JSON and parsing it again yields a GetSceneListResult
                    // reference to read the list from, since rs is held as the base type.
                    GetSceneListResult sr = gson.fromJson(gson.toJson(rs), GetSceneListResult.class);
                    List<SceneData> sceneDatas = sr.getSceneList();
                    RequestStore store = new RequestStore(AppConfig.context);
                    // The request time is stored, and the store released, before any scene is
                    // processed, so the time is recorded even when the list is empty or a later
                    // step fails.
                    store.setRequestTime(System.currentTimeMillis());
                    store.release();
                    try {
                        // A null scene list makes this loop throw, and the empty catch below
                        // absorbs it. An exception in one scene likewise stops processing of the
                        // remaining scenes, without a log.
                        for (SceneData scene : sceneDatas) {
                            if (scene == null) continue;
                            List<SceneFileStore> newScenes = new ArrayList<SceneFileStore>();
                            List<Integer> currentSceneIds = new ArrayList<Integer>();
                            // An unknown scene code gets a new record from prepareSceneRecord,
                            // which is stored with putScene and then passed to addScenes. A known
                            // code has its cached record updated in place.
                            if (!SceneManager.getInstance().hasScene(scene.getSceneCode())) {
                                SceneFileStore fileStore = SceneSyncManager.prepareSceneRecord(scene, currentSceneIds);
                                SceneManager.getInstance().putScene(fileStore);
                                newScenes.add(fileStore);
                            } else {
                                SceneFileStore sceneStore = SceneManager.getInstance().getScene(scene.getSceneCode());
                                SceneSyncManager.updateSceneRecord(sceneStore, scene, currentSceneIds);
                            }
                            // newScenes is recreated for each scene, so addScenes receives at most
                            // one record per iteration.
                            if (newScenes.size() > 0) {
                                SceneManager.getInstance().addScenes(newScenes);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    // Checks whether network requests are allowed and records the current connection type for the HTTP client.
    protected static boolean prepareHostConfig() {
        // Refuses when both the low-battery check and the network-limited preference are true,
        // leaving the HttpClient2 flags as they were.
        if (AppUtils.isBatteryLow() && PrefsUtil.isNetworkLimited(FLockerApp.appContext)) return false;
        boolean prepared = false;
        // Four cases. Battery low and network limited gives false. Wifi-only off gives true, with
        // the flags refreshed whatever the connection. Wifi-only on with isWifiConnected true
        // gives true. Wifi-only on with isWifiConnected false gives false, with the flags
        // untouched.
        if (!PrefsUtil.isWifiOnly(FLockerApp.appContext)) {
            HttpClient2.wapConnected = NetworkUtils.isWapConnected(FLockerApp.appContext);
            HttpClient2.wifiConnected = NetworkUtils.isWifiConnected(FLockerApp.appContext);
            prepared = true;
        } else {
            if (NetworkUtils.isWifiConnected(FLockerApp.appContext)) {
                // isWifiConnected is queried a second time here, so the stored flag comes from
                // this later call rather than from the check above.
                HttpClient2.wapConnected = NetworkUtils.isWapConnected(FLockerApp.appContext);
                HttpClient2.wifiConnected = NetworkUtils.isWifiConnected(FLockerApp.appContext);
                prepared = true;
            }
        }
        return prepared;
    }

    /**
     * Fetches one scene by code and merges it into the cache. Returns true only when the reply is
     * successful and contains a scene; a refused gate, an unsuccessful reply, a missing scene or
     * any exception gives false.
     */
    public static boolean loadScene(long sceneCode) {
        if (!prepareHostConfig()) {
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", String.valueOf(sceneCode));
        params.put("kernelCode", "6");
        try {
            String sceneContent = HttpClient2.doPost(apiHost + "/locker/api/scene/show", params);
            Gson gson = new Gson();
            // A null or empty reply makes Gson return null, so isSuccess throws and the empty
            // catch turns that into false.
            BaseResult rs = gson.fromJson(sceneContent, GetSceneInfoResult.class);
            if (rs.isSuccess()) {
                // The JSON round trip yields a typed GetSceneInfoResult for reading the scene, as
                // in syncRelatedScenes.
                GetSceneInfoResult sr = gson.fromJson(gson.toJson(rs), GetSceneInfoResult.class);
                SceneData scene = sr.getScene();
                if (scene != null) {
                    List<SceneFileStore> newScenes = new ArrayList<SceneFileStore>();
                    List<Integer> currentSceneIds = new ArrayList<Integer>();
                    // Same insert-or-update logic as syncRelatedScenes, keyed by the code the
                    // server returned.
                    if (!SceneManager.getInstance().hasScene(scene.getSceneCode())) {
                        SceneFileStore fileStore = SceneSyncManager.prepareSceneRecord(scene, currentSceneIds);
                        SceneManager.getInstance().putScene(fileStore);
                        newScenes.add(fileStore);
                    } else {
                        SceneFileStore sceneStore = SceneManager.getInstance().getScene(scene.getSceneCode());
                        SceneSyncManager.updateSceneRecord(sceneStore, scene, currentSceneIds);
                    }
                    if (newScenes.size() > 0) {
                        SceneManager.getInstance().addScenes(newScenes);
                    }
                    return true;
                }
            } else {
                // On an unsuccessful reply, the cached record for the requested sceneCode gets
                // markSceneTime; nothing happens when that code is not cached.
                SceneFileStore fileStore = SceneManager.getInstance().getScene(sceneCode);
                if (fileStore != null) {
                    fileStore.markSceneTime();
                }
            }
        } catch (Exception e) {
        }
        // Exceptions from the request, parsing or cache updates are swallowed without a log, and
        // the method ends here with false.
        return false;
    }

    /**
     * Fixed product and vendor values; exceptions are printed without notifying the callback.
     */
    public static <T> void getValidGreetingTypes(ResultCallback responseCallback, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("productCode", "328");
            params.put("vendorCode", "00");
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/greetings/getValidGreetingTypeList", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Same as getWeatherLive but for the prediction endpoint; exceptions reach onFailure when a
     * callback is given.
     */
    public static <T> void getWeatherPrediction(ResultCallback responseCallback, Class<T> cls, String woeId) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("woeId", woeId);
            String responseText = HttpClient2.doGet(weatherHost + "/weather/v2/weatherprediction", params);
            dispatchResponse(responseCallback, responseText, cls, false);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(e);
            }
        }
    }

    public static <T> void confirmUser(ResultCallback responseCallback, String userId, String password, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid",  userId);
            params.put("key",  password);
            // the password goes over TLS only
            String responseText = HttpClient2.doPost(apiHost.replaceFirst("^http:", "https:") + "/locker/api/user/confirm", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Fixed product, kernel and vendor values; exceptions are printed only.
     */
    public static <T> void getRecommendedSceneCodes(ResultCallback responseCallback, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("productCode",  "328");
            params.put("kernelCode",  "6");
            params.put("vendorCode",  "00");
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/scene/recommended/codes", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static <T> void checkIn(ResultCallback responseCallback, Class<T> cls, String userId) {
        try {
            // Unlike most methods, returns silently when AppConfig.context is null, before the
            // network gate, because the version values below are read through that context.
            if (AppConfig.context == null) {
                return;
            }
            if (!prepareHostConfig()) {
                return;
            }
            Map map = new HashMap();
            map.put("userId", userId);
            AppConfig.context.getResources();
            map.put("kernelCode",  "6");
            map.put("productCode",  "328");
            // This AppUtils is the fully qualified class from the util package, not the imported
            // one used by prepareHostConfig. The version code is turned into a string by
            // concatenation with "".
            map.put("productVer", com.brilezo.lock.util.AppUtils.getVersionName(AppConfig.context));
            map.put("productVerNum", (com.brilezo.lock.util.AppUtils.getVersionCode(AppConfig.context)) + "");
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/user/checkin", map);
            // With a null callback the request is still sent and the reply is dropped.
            if (responseCallback != null) dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Sends deviceId and imsi; exceptions are printed without calling onFailure.
     */
    public static <T> void loginUser(ResultCallback responseCallback, String imei, String imsi, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("deviceId",  imei);
            params.put("imsi",  imsi);
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/user/login", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Plain GET; request exceptions reach onFailure when a callback is given.
     */
    public static <T> void getLabelList(ResultCallback responseCallback, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            String responseText = HttpClient2.doGet(apiHost + "/locker/api/label/list");
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(e);
            }
        }
    }

    public static <T> void getVendorHintInfo(ResultCallback responseCallback, Class<T> cls) {
        try {
            // Returns before any request when AppConfig.context is null; the posted map holds only
            // the fixed vendor value.
            if (AppConfig.context == null) {
                return;
            }
            if (!prepareHostConfig()) {
                return;
            }
            Map map = new HashMap();
            map.put("vendorCode", "00");
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/vendor/getHintInfo", map);
            if (responseCallback != null) dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Same gate and parameter as getVendorHintInfo, posted to the hint-time endpoint.
     */
    public static <T> void getVendorHintTime(ResultCallback responseCallback, Class<T> cls) {
        try {
            if (AppConfig.context == null) {
                return;
            }
            if (!prepareHostConfig()) {
                return;
            }
            Map map = new HashMap();
            map.put("vendorCode", "00");
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/vendor/getHintTime", map);
            if (responseCallback != null) dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static <T> void getHostInfo(ResultCallback responseCallback, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            // Passes null as the parameter map; request exceptions reach onFailure when a callback
            // is given.
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/base/host", null);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(e);
            }
        }
    }

    /**
     * Fixed product and vendor values; request exceptions reach onFailure when a callback is
     * given.
     */
    public static <T> void getAppPositionList(ResultCallback responseCallback, Class<T> cls) {
        try {
            if (!prepareHostConfig()) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("productCode", "328");
            params.put("vendorCode", "00");
            String responseText = HttpClient2.doPost(apiHost + "/locker/api/app/position/list", params);
            dispatchResponse(responseCallback, responseText, cls, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(e);
            }
        }
    }

}
