// Stand-in for the QQ Connect SDK (com.tencent.tauth), which is not available here: the listener of a request.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
    void onComplete(JSONObject response);

    void onCancel();

    void onError(UiError error);
}
