package com.brilezo.lock.scene;

import com.brilezo.lock.object.model.SceneObject;

public interface ErrorListener {
	void onError(LoadError error, SceneObject source);
}
