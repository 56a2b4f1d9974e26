// Stand-in for the Sina Weibo sign-in (SSO) and posting service, which can't be reached here: signing in answers at
// once with a local token; a post is kept in `posts` (text and picture path, newest last).
package com.sina.weibo;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class SinaWeibo {
    public interface AuthListener {
        void onAuthorized(String token, long expiresInSeconds);
    }

    /** The posts that reached the stand-in: {text, imagePath}. */
    public static final List<String[]> posts = new ArrayList<String[]>();

    public void authorize(AuthListener listener) {
        listener.onAuthorized("local-" + Long.toHexString(System.nanoTime()), 7776000L);
    }

    public boolean post(String token, String text, String imagePath) {
        if (token == null || token.length() == 0 || text == null) {
            return false;
        }
        synchronized (posts) {
            posts.add(new String[] {text, imagePath});
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
