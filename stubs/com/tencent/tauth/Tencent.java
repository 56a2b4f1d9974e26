// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent): the QQ / QZone sign-in and share service can't be
// reached here. It takes what is shared (kept in `shared`, newest last) and signs in at once with a local token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
    /** Everything shared through the stand-in, as the share parameters (plus "target": qq or qzone). */
    public static final List<Bundle> shared = new ArrayList<Bundle>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    /**
     * Answers the listener at once, before returning, where the real SDK opens QQ and answers only
     * after the user comes back.
     */
    private void share(String target, Bundle params, IUiListener listener) {
        if (params == null || (TextUtils.isEmpty(params.getString("title")) && TextUtils.isEmpty(params.getString("summary")))) {
            if (listener != null) {
                listener.onError(new UiError(-1, "nothing to share"));
            }
            return;
        }
        Bundle copy = new Bundle(params);
        copy.putString("target", target);
        copy.putString("appId", appId);
        synchronized (shared) {
            shared.add(copy);
        }
        if (listener != null) {
            listener.onComplete(new JSONObject());
        }
    }

    /** Signs in: answers with an access token, the open id and how long the token lasts (seconds). */
    public void login(Activity activity, String scope, IUiListener listener) {
        try {
            JSONObject response = new JSONObject();
            response.put("access_token", "local-" + Long.toHexString(System.nanoTime()));
            response.put("openid", "local-" + appId);
            response.put("expires_in", "7776000");
            listener.onComplete(response);
        } catch (Exception e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
