/*
 * Callback receiving a LoadError kind and the Element it concerns.
 */
package com.brilezo.lock.scene;

import com.brilezo.lock.object.element.Element;

public interface ErrorListener {
	void onError(LoadError error, Element source);
}
