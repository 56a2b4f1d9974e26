package com.brilezo.lock.object.unlock;

import com.gl.cache.CachedSprite;

/**
 * One particle of SlideParticles: position, speed, alpha and, for animated particles, its sprite and the frames it
 * plays at start, when faded out, at the end and when it leaves the screen.
 */
final class Particle {
    int state;
    float x;
    float y;
    int imageIndex;
    boolean animated;
    int alpha;
    int alphaStep;
    int angle;
    float scale;
    float speedX;
    float speedY;
    float speedXFactor;
    float speedYStep;
    CachedSprite sprite;
    /**
     * Frame indexes and repeat counts are bytes, so each must stay within -128..127; larger values
     * wrap when cast in.
     */
    byte startFrame;
    byte overAlphaFrame;
    byte overAlphaTimes;
    byte endFrame;
    byte endTimes;
    byte outsideLeftFrame;
    byte outsideRightFrame;
    byte outsideTopFrame;
    byte outsideBottomFrame;
    byte outsideTimes;
    boolean continueMove;
}
