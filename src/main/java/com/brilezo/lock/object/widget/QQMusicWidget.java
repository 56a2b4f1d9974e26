/*
 * Renders a full-screen music panel with OpenGL and controls an external music service through
 * IQQMusicServiceForThird. It shows a spinning disc with album art, buffer and play-progress
 * rings, a needle arm, title, artist, elapsed time and scrolling lyrics, and turns taps and drags
 * into play, pause, skip, seek, share and open actions. When started in mode 11 or 12 it shows a
 * download panel instead, whose phase and sizes are read from QqMusicStore. One integer state ties
 * the parts together: setState runs entry actions, onInit advances fades, slides, needle moves and
 * disc swaps one step per call, onGlDraw picks what to draw from the same state, and onTouchEvent
 * acts only in states 2 and 14. onGlPrepare scales the design-pixel layout fields, loads textures
 * and binds the service, refreshSongInfo copies the service's values into fields that drawing and
 * touch code read, and reset unbinds the service and releases the textures and labels.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.gl.bitmap.BitmapLoader;
import com.gl.bitmap.GlVertexUtils;
import com.gl.render.GlCircleOutline;
import com.gl.render.SpriteRenderer;
import com.gl.render.GlSector;
import com.gl.render.TextLabel;
import com.gl.texture.NinePatchSprite;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.image.ScreenCapture;
import com.brilezo.lock.net.UpdateManager;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.audio.LyricParser;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.prefs.UsagePrefs;
import com.brilezo.lock.storage.QqMusicStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.task.DaemonPool;
import com.brilezo.lock.task.Runner;
import com.brilezo.lock.event.CountdownTask;
import com.brilezo.lock.event.DelayedTask;
import com.brilezo.lock.event.TaskManager;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.PrefsUtil;
import com.tencent.qqmusic.third.IQQMusicCallbackForThird;
import com.tencent.qqmusic.third.IQQMusicServiceForThird;
import com.tencent.qqmusic.third.SongInfoForThird;

import java.io.File;
import java.math.BigDecimal;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class QQMusicWidget extends Element {
    /**
     * Glyph table for the download-size text. The index of each string is the code onGlDraw maps a
     * character to: '0'-'9' are 0-9, 'K' is 10, 'M' 11, 'B' 12, '/' 13 and '.' 14.
     * initDownloadResources builds sizeDigits in this same order, so the array and that mapping
     * must change together.
     */
    private static final String[] digitChars = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "K", "M", "B", "/", "."};
    /**
     * Glyph table for the elapsed/total time readout, built into timeDigits in onGlPrepare.
     * onGlDraw maps digits to 0-9, '/' to 10, ':' to 11 and ' ' to 12, so reordering this array
     * changes which glyph each character draws.
     */
    private static final String[] timeChars = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "/", ":", " "};
    private Rect prevRect;
    private Rect nextRect;
    private String singerName;
    private String songName;
    private TextLabel singerText;
    private TextLabel songText;
    private Paint singerPaint;
    private Paint songPaint;
    /**
     * Playback position in milliseconds, since the time readout divides it by 3600000, 60000 and
     * 1000. It is refreshed from the service, but disc and lyric drags overwrite it so that the
     * release can seek to the chosen point.
     */
    private long currTime;
    /**
     * Track length in the same milliseconds. The play ring sweeps -360 * currTime / duration
     * degrees and is not drawn while this is 0.
     */
    private long duration;
    private Paint timePaint;
    private TextureSprite albumTexture;
    /**
     * Stays null until it is assigned after the service binds, and again after
     * handleServiceDestroyed or reset. Each call through it in this class is null-checked and its
     * exceptions are caught.
     */
    IQQMusicServiceForThird musicService;
    private Rect shareRect;
    private String albumPath;
    private int playlistSize;
    /**
     * Player state code from getPlayState. The skip buttons and the controls-visible check treat 0
     * through 3 as usable, and any other value hides the controls. A play tap pauses only when
     * playing with this at 0, and otherwise resumes on 1 and plays on 2 or 3.
     */
    private int playState;
    /**
     * The buffer ring uses these as a fraction: bufferLength 30 of totalLength 120 draws -360 * 30
     * / 120 = -90 degrees. The ring is not drawn while totalLength is 0, and the non-Wi-Fi notice
     * shows while the two values differ.
     */
    private long totalLength;
    private int bufferPercent;
    private long bufferLength;
    /**
     * Mirrors isPlayingFromUI and is also copied to AppConfig.musicPlaying. It decides whether the
     * disc spins and the needle lowers, whether the play or stop image is drawn, whether a play
     * tap pauses, and whether onAttached schedules the finish countdown.
     */
    private boolean playingFromUi;
    private boolean pressPlay;
    private boolean pressNext;
    private boolean pressPrev;
    /**
     * Scratch scale factor shared by all draw calls. Each drawing step overwrites it just before
     * use, so no value carries over from one image to the next.
     */
    private float scale;
    /**
     * Disc rotation in degrees, shared by the disc, album and download images. Playback turns it
     * by -1 per step and wraps it back by 360 at -360. Drags set it from the finger, and the swap
     * animation derives it from switchAngle.
     */
    private float rotation;
    private NinePatchSprite bottomBg;
    private Rect bottomRect;
    private Rect bottomDrawRect;
    /**
     * Needle arm angle in degrees. It moves 3 per step between 0 (raised) and -18 (lowered onto
     * the disc), so a full lowering takes six steps.
     */
    private float needleAngle;
    private NinePatchSprite background;
    private Rect backgroundRect;
    /**
     * lyricRequested is set before a LyricLoadTask is queued, so refreshSongInfo does not queue a
     * second load for the same path. refreshSongInfo queues again when the path changes, or when
     * neither lyricLoaded nor lyricRequested is set.
     */
    boolean lyricLoaded;
    boolean lyricRequested;
    boolean lyricHidden;
    /**
     * Prepared lyric labels, drawn top to bottom from the current scroll position. Lyric dragging
     * is enabled only when this holds more than two lines.
     */
    TextLabel[] lyricLines;
    private TextureSprite defaultAlbum;
    private TextureSprite cdTexture;
    private Rect discRect;
    private TextureSprite playButton;
    private Rect playRect;
    private TextureSprite playerImage;
    private TextureSprite shareTexture;
    private ServiceConnection serviceConnection;
    private Paint remindPaint;
    TextureSprite blurTexture;
    /**
     * blurEnabled turns on the captured and blurred backdrop. maskAlpha is the darkening layer
     * drawn over it, raised by 0.05 per frame up to 0.5, so it reaches its full darkness after ten
     * frames.
     */
    private boolean blurEnabled;
    private float maskAlpha;
    Runner blurTask;
    /**
     * Current step of the panel's state machine. onInit, onGlDraw and onTouchEvent read it, and it
     * is changed only through setState so that entry actions run.
     */
    private int state;
    /**
     * Vertical offset added to every panel element. onGlPrepare starts it at panelHeight so the
     * panel begins below its resting place. Entry states reduce it to 0, and closing states
     * increase it until the removal broadcast is sent.
     */
    private float slideOffset;
    private TextureSprite cdCover;
    /**
     * touchStartAngle is the disc angle under the finger when a disc drag began, and startRotation
     * is the disc rotation at that moment. startRotation is also stored when a skip starts, so the
     * outgoing disc keeps its angle during the swap.
     */
    private float touchStartAngle;
    private float startRotation;
    boolean lyricEmpty;
    TextLabel noLyricText;
    private int playPos;
    private Rect lyricRect;
    Paint lyricPaint;
    private Paint lyricDimPaint;
    /**
     * True while a lyric or disc drag is in progress. During that time onInit leaves currTime
     * alone and stops turning the disc, so the dragged values survive until the release seeks.
     */
    private boolean dragging;
    float lyricLineHeight;
    private GlCircleOutline cdTransform;
    private GlSector bufferRing;
    private GlSector playRing;
    private Matrix needleMatrix;
    private float lastDragY;
    private TextureSprite loadingTexture;
    private NinePatchSprite remindBg;
    private Rect remindRect;
    private String[] remindLines;
    private TextLabel[] remindTexts;
    IQQMusicCallbackForThird musicCallback;
    private TextureSprite installIcon;
    /**
     * Download phase copied from QqMusicStore.getVersionCode. Phase 0 shows the start or continue
     * button, 1 shows the stop button and spins the disc, and 2 shows the install icon with full
     * rings.
     */
    private int downloadState;
    private TextureSprite clickDownloadMsg;
    private TextureSprite bigMsg;
    /**
     * downloadedSize and totalSize come from QqMusicStore getPageTime and getPageLength and supply
     * the ring fraction and the size text. lastDownloadCheck limits rereading the store to once
     * every 500 ms in state 14.
     */
    private long downloadedSize;
    private long totalSize;
    private long lastDownloadCheck;
    private boolean pressDownload;
    private boolean pressShare;
    private boolean pressOpen;
    private TextureSprite continueTexture;
    /**
     * Set when a skip starts or when playState leaves 0-3. While it is set, state 2 fades
     * buttonAlpha toward 0 instead of up to 1.
     */
    private boolean controlsHidden;
    private TextureSprite downloadBg;
    /**
     * Reciprocals of the fade distances below and above the lyric snap line. With alpha = 1 -
     * distance * rate, a line fades to 0 at lyricBottom or at lyricTop.
     */
    private float lyricFadeBelow;
    private float lyricFadeAbove;
    private float lyricAlpha;
    /**
     * Progress of the disc-swap arc in degrees. It grows by 8 per step until it reaches
     * switchAngleMax, which with 98 takes 13 steps (8 * 13 = 104).
     */
    private float switchAngle;
    /**
     * Time a lyric or disc drag began, or 0 when no drag is active. Moves are applied only 200 ms
     * after it, and shorter touches do not seek.
     */
    private long dragStart;
    /**
     * Time of the last accepted share tap; a new tap within 500 ms of it is ignored.
     */
    private long lastShareTime;
    /**
     * Skip requests recorded when a swap starts. Entering state 3 performs them, so closing
     * mid-swap still skips; entering state 2 clears them.
     */
    private boolean nextPending;
    private boolean prevPending;
    private TextureSprite stopBg;
    private TextureSprite selectMusicTex;
    private Rect selectBarRect;
    private NinePatchSprite selectBg;
    private TextureSprite downloadBeginTexture;
    private TextureSprite downloadStopTexture;
    private Paint sizePaint;
    /**
     * Connection code from the service. The panel counts as available only when this is 2 and the
     * playlist is non-empty.
     */
    private int connectionState;
    private TextLabel[] sizeDigits;
    private TextLabel[] timeDigits;
    /**
     * Scratch text reused for the download size and the time readout. It is rebuilt each frame
     * before its glyphs are measured and drawn.
     */
    private String displayText;
    /**
     * Set in onAttached. onShow runs and cancels the finish countdown only if at least 5000 ms
     * have passed since then.
     */
    private long pauseTime;
    String lyricPath;
    LyricParser lyricLayout;
    private TextureSprite logoTexture;
    private Rect logoRect;
    private TextureSprite wifiWarning;
    private TextLabel wifiText;
    private Paint wifiPaint;
    private TextureSprite prevTexture;
    /**
     * The layout fields below are design-pixel values. onGlPrepare or initDownloadResources
     * multiplies them in place by getScaleFactor, so each one holds screen pixels only after that
     * pass has run once. Values measured from the bottom are then turned into top-based Y by
     * subtracting them from screenBottom.
     */
    private float logoX = 410.0F;
    private float logoY = 30.0F;
    private float logoWidth = 39.0F;
    private float logoHeight = 41.0F;
    private float wifiWarningX = 174.0F;
    private float wifiWarningY = 33.0F;
    private float wifiWarningWidth = 21.0F;
    private float wifiWarningHeight = 21.0F;
    private float wifiTextX = 205.0F;
    private float wifiTextY = 33.0F;
    private float prevX = 30.0F;
    private float prevY = 456.0F;
    private float buttonWidth = 62.0F;
    private float buttonHeight = 62.0F;
    private float nextX = 388.0F;
    private float nextY = 456.0F;
    private float songTextY = 488.0F;
    private float singerTextY = 456.0F;
    private float textMargin = 28.0F;
    private float timeTextY = 416.0F;
    private float albumSize = 174.0F;
    private float centerX = AppConfig.screenWidth / 2;
    /**
     * Both hold the screen height plus the status bar. screenBottom anchors the bottom-relative
     * text and buttons, and panelBottom anchors the disc, rings and bottom bar.
     */
    private float screenBottom = AppConfig.screenHeight + AppConfig.statusBarHeight;
    private float panelBottom = AppConfig.screenHeight + AppConfig.statusBarHeight;
    private float cdSize = 441.0F;
    /**
     * Height of the sliding panel. The disc center used by drawDisc and the rings is panelBottom +
     * discOffsetY - panelHeight / 2; at scale 1 with panelBottom 800 that is 800 + 57 - 221.5 =
     * 635.5.
     */
    private float panelHeight = 443.0F;
    private float discOffsetY = 57.0F;
    private float playButtonWidth = 197.0F;
    private float playButtonHeight = 198.0F;
    private float playerX = 333.0F;
    private float playerWidth = 150.0F;
    private float playerY = 315.0F;
    private float needlePivotX = 54.0F;
    private float needlePivotY = 240.0F;
    private float playerOffsetY = 44.0F;
    private float shareX = 18.0F;
    private float shareWidth = 33.0F;
    private float shareHeight = 33.0F;
    private float shareIconWidth = 43.0F;
    private float shareIconHeight = 35.0F;
    private float bottomBarHeight = 62.0F;
    private float shareOffsetY = 40.0F;
    float lyricLineGap = 20.0F;
    private float lyricTop = 115.0F;
    private float lyricBottom = 330.0F;
    private float lyricSnapTop = 208.0F;
    private float lyricSnapBottom = 238.0F;
    private float ringSize = 112.0F;
    private float loadingSize = 218.0F;
    private float loadingHeight = 218.0F;
    private float remindTop = 75.0F;
    private float remindWidth = 420.0F;
    private float remindHeight = 135.0F;
    private float remindPadX = 30.0F;
    private float remindPadY = 55.0F;
    private float remindLineGap = 10.0F;
    /**
     * Radius of the arc along which the outgoing and incoming discs travel during a skip.
     */
    private float cdRadius = 306.0F;
    /**
     * Makes the next onGlDraw capture the screen for the blurred backdrop; onGlPrepare sets it
     * again each time it runs.
     */
    private boolean firstFrame = true;
    /**
     * Fade levels from 0 to 1 for the top bar and logo, for the text and lyrics, and for the
     * buttons. Each moves by 0.15 per onInit step.
     */
    private float topAlpha = 0.0F;
    private float textAlpha = 0.0F;
    private float buttonAlpha = 0.0F;
    private float switchAngleMax = 98.0F;
    private float coverWidth = 255.0F;
    private float coverHeight = 148.0F;
    private float coverOffsetY = 53.0F;
    /**
     * shareRequested asks the next onGlDraw to take a screenshot once the frame is drawn.
     * shareBusy blocks new share taps, and onGlDraw clears it here only when the screenshot fails.
     */
    private boolean shareRequested = false;
    boolean shareBusy = false;
    private float stopBgWidth = 197.0F;
    private float stopBgHeight = 198.0F;
    private float selectMusicY = 16.0F;
    private float selectMusicWidth = 198.0F;
    private float selectMusicHeight = 19.0F;
    private float downloadBeginSize = 102.0F;
    private float downloadBeginHeight = 85.0F;
    private float downloadStopSize = 34.0F;
    private float downloadStopHeight = 37.0F;
    private float downloadTextY = 200.0F;
    private float installIconWidth = 63.0F;
    private float installIconHeight = 78.0F;
    private float clickMsgWidth = 263.0F;
    private float clickMsgHeight = 23.0F;
    private float clickMsgY = 332.0F;
    private float bigMsgWidth = 261.0F;
    private float bigMsgHeight = 171.0F;
    private float bigMsgY = 161.0F;
    private float continueWidth = 32.0F;
    private float continueHeight = 37.0F;
    private float lyricWidth = 400.0F;
    private float downloadBgWidth = 197.0F;
    private float downloadBgHeight = 198.0F;
    private float statusBarHeight = AppConfig.statusBarHeight;
    /**
     * Queue for the LyricLoadTask work submitted by refreshSongInfo. reset shuts it down and sets
     * it to null, after which no more lyric loads are queued.
     */
    private DaemonPool lyricLoader = new DaemonPool(1);
    /**
     * Spinner angle, turned by -10 per frame and reset to 0 when it reaches -360.
     */
    private int loadingAngle = 0;
    /**
     * Starting state, kept separate from state because onGlPrepare uses it to choose between
     * binding the service (0) and building the download panel (11 or 12) after state may already
     * have changed.
     */
    private int initMode;

    /**
     * Sets the element flags, name and layer, then enters the given starting state. No textures or
     * service connection exist until onGlPrepare runs.
     */
    public QQMusicWidget(int id, int state) {
        super(id);
        setCanMove(true);
        setCanTouch(true);
        setTopDown(false);
        setLayer(9888025);
        setObjType(100);
        setName(com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context, R.string.qqmusic));
        setElementId(100);
        setDefaultAnchor();
        setEdit(false);
        setNotEditShow(false);
        setSpriteComponent(false);
        clearAppComponent();
        this.initMode = state;
        setState(state);
    }

    /**
     * Truncates to four decimal places. Rounding mode 1 is BigDecimal.ROUND_DOWN, which rounds
     * toward zero, so 0.123456 becomes 0.1234 and -0.123456 becomes -0.1234.
     */
    private static float round4(double value) {
        BigDecimal decimal = new BigDecimal(value);
        decimal = decimal.setScale(4, 1);
        return decimal.floatValue();
    }

    // Maps a touch point on the disc to an angle and updates the seek position accordingly.
    private float angleOnDisc(Rect rect, float x, float y) {
        float angle = 0.0F;
        if (rect != null) {
            float timePerDegree = duration / 360L;
            // A touch exactly on the vertical center line maps straight to a time: a point below
            // the center gives 0, and a point above it gives half the duration.
            if (x == rect.left + rect.width() / 2) {
                if (y > rect.top + rect.height() / 2) {
                    currTime = 0L;
                } else {
                    currTime = duration / 2L;
                }
            } else if (y == rect.top + rect.height() / 2) {
                if (x < rect.left + rect.width() / 2) {
                    currTime = duration / 4L;
                } else {
                    currTime = duration * 3L / 4L;
                }
            } else {
                float discCenterX = rect.left + rect.width() / 2;
                float discCenterY = rect.top + rect.height() / 2;
                if (x != discCenterX) {
                    // Takes atan2 of the offset from the disc center in screen coordinates, where
                    // y grows downward, scales it toward degrees and truncates it with round4.
                    // This is also the value returned to the disc drag code.
                    angle = round4((float) (Math.atan2(y - discCenterY, x - discCenterX) * 180.0 / 3.14));
                }
                if (x < rect.left + rect.width() / 2) {
                    if (y > rect.top + rect.height() / 2) {
                        currTime = (long) (timePerDegree * Math.abs(angle - 90.0F));
                    } else {
                        currTime = duration * 3L / 4L + (long) (timePerDegree * angle);
                    }
                } else {
                    int top = rect.top;
                    rect.height();
                    currTime = duration * 3L / 4L + (long) (timePerDegree * angle);
                }
            }
        }
        return angle;
    }

    /**
     * Press feedback: a pressed image is drawn at half opacity, any other at full opacity.
     */
    private static float pressAlpha(boolean pressed) {
        return pressed ? 0.5F : 1.0F;
    }

    /**
     * Builds the "done/total" size text. Each character it produces must be one that onGlDraw maps
     * into digitChars.
     */
    private static String formatProgress(long done, long total) {
        return com.brilezo.lock.util.AppUtils.formatFileSize(done) + "/" + com.brilezo.lock.util.AppUtils.formatFileSize(total);
    }

    /**
     * Switches state and runs its entry action. State 2 clears pending skips and zeroes the disc
     * rotation, and state 3 performs any pending skip. States 5 and 6 hide the lyrics and
     * controls, mark the skip direction, stop playback if it is running and save the rotation for
     * the swap. Other states need no entry work.
     */
    private void setState(int state) {
        this.state = state;
        switch (this.state) {
            case 2:
                nextPending = false;
                prevPending = false;
                rotation = 0.0F;
                break;
            case 3:
                if (nextPending) {
                    playNext();
                }
                if (prevPending) {
                    playPrev();
                }
                break;
            case 5:
            case 6:
                lyricHidden = true;
                controlsHidden = true;
                if (this.state == 5) {
                    nextPending = true;
                }
                if (this.state == 6) {
                    prevPending = true;
                }
                if (playingFromUi) {
                    try {
                        if (musicService != null) {
                            // Playback stops while the discs swap; the matching next or prev call
                            // comes from state 9 or 10 once the needle has lowered again.
                            musicService.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                startRotation = rotation;
                break;
            default:
                break;
        }
    }

    /**
     * Seeks the service to a position in the same units as currTime. It is called on the release
     * of a disc or lyric drag.
     */
    private void seekTo(long time) {
        try {
            if (musicService != null) {
                musicService.seek(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one complete disc at the disc center plus slideOffset, in this order: buffer ring,
     * play ring, the cover below the disc, the disc image, the album art, and finally the play or
     * stop button, so later images sit on top. Skip animations pass a null album and drawRings
     * false for the empty disc.
     */
    private void drawDisc(GL10 gl, SpriteRenderer canvas, TextureSprite album, boolean drawRings) {
        // The ring sweep is a negative fraction of 360 degrees: bufferLength 30 of totalLength 120
        // gives -90.
        if (bufferRing != null && totalLength != 0L && drawRings) {
            bufferRing.draw(gl, canvas, centerX, panelBottom + discOffsetY - panelHeight / 2.0F + slideOffset, -12040120,
                    -360L * bufferLength * 1.0F / totalLength * 1.0F);
        }
        if (playRing != null && duration != 0L && drawRings) {
            playRing.draw(gl, canvas, centerX, panelBottom + discOffsetY - panelHeight / 2.0F + slideOffset, -12480746,
                    -360L * currTime * 1.0F / duration * 1.0F);
        }
        if (cdCover != null) {
            scale = coverWidth / cdCover.getWidth();
            canvas.drawImage2(gl, cdCover, centerX - coverWidth / 2.0F, panelBottom - coverOffsetY - coverHeight + slideOffset,
                    scale, scale, 1.0F);
        }
        if (cdTexture != null) {
            scale = cdSize / cdTexture.getWidth();
            canvas.drawImage(gl, cdTexture, centerX, panelBottom + discOffsetY - panelHeight / 2.0F + slideOffset, 3, scale,
                    rotation, 1.0F);
        }
        // The album art is masked: cdTransform's circle is drawn between the stencil-write and
        // stencil-equal calls, then the album square is drawn and the stencil test is switched
        // off. The default album below is drawn without this masking.
        if (album != null) {
            scale = albumSize / album.getWidth();
            SpriteRenderer.enableStencilWrite(gl);
            cdTransform.draw(gl, canvas, centerX, panelBottom + discOffsetY - panelHeight / 2.0F + slideOffset);
            SpriteRenderer.applyStencilEqual(gl);
            canvas.drawImage(gl, album, centerX - albumSize / 2.0F,
                    panelBottom + discOffsetY - panelHeight / 2.0F - albumSize / 2.0F + slideOffset, 0, scale, rotation, 1.0F);
            SpriteRenderer.disableStencilTest(gl);
        } else if (defaultAlbum != null) {
            scale = albumSize / defaultAlbum.getWidth();
            canvas.drawImage(gl, defaultAlbum, centerX - albumSize / 2.0F,
                    panelBottom + discOffsetY - panelHeight / 2.0F - albumSize / 2.0F + slideOffset, 0, scale, rotation, 1.0F);
        }
        // The button is hidden while the service is unavailable. When nothing is playing, the play
        // image is drawn and follows pressPlay; while playing, the stop background is drawn at
        // full opacity.
        if (playButton != null && !isUnavailable()) {
            if (!playingFromUi) {
                scale = playButtonWidth / playButton.getWidth();
                canvas.drawImage2(gl, playButton, centerX - playButtonWidth / 2.0F,
                        panelBottom + discOffsetY - panelHeight / 2.0F - playButtonHeight / 2.0F + slideOffset, scale, scale,
                        pressAlpha(pressPlay));
            } else if (stopBg != null) {
                scale = stopBgWidth / stopBg.getWidth();
                canvas.drawImage2(gl, stopBg, centerX - stopBgWidth / 2.0F,
                        panelBottom + discOffsetY - panelHeight / 2.0F - stopBgHeight / 2.0F + slideOffset, scale, scale, 1.0F);
            }
        }
    }

    /**
     * Finds the countdown that onAttached schedules under the shared name, runs its onFinish at
     * once and then cancels it. The name string must match the one in onAttached.
     */
    private static void cancelFinishCheck() {
        CountdownTask timer = TaskManager.getInstance().findTask("checkfinishqqfinish");
        if (timer != null) {
            timer.onFinish();
            TaskManager.getInstance().cancelTask("checkfinishqqfinish");
        }
    }

    /**
     * Broadcasts the removal request with type 100. onInit sends it when the slide-out finishes,
     * and the install path in onTouchEvent sends it after acting.
     */
    static void sendRemoveBroadcast() {
        if (AppConfig.context != null) {
            Intent intent = new Intent();
            intent.setAction("com.brilezo.lock.qqmusic.remove");
            intent.putExtra("type", 100);
            AppConfig.context.sendBroadcast(intent);
        }
    }

    /** QQ Music's service went away: drop it and close the panel. */
    final void handleServiceDestroyed() {
        musicService = null;
        close();
    }

    /** Drops the previous blurred background before a new one is made. */
    final void beginBlur() {
        if (blurTexture != null) {
            blurTexture.release();
            blurTexture = null;
        }
    }

    /**
     * Starts the exit animation: download-panel states 11-15 go to 15, and every other state goes
     * to 3. onInit then fades and slides both out the same way.
     */
    final void close() {
        switch (state) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                setState(15);
                break;
            default:
                setState(3);
                break;
        }
    }

    /**
     * Loads the download-panel images from the qq_hdpi/ folder when the screen is wider than 480
     * pixels, and from qq/ otherwise. It also scales this panel's layout fields, reads the saved
     * download phase and sizes from QqMusicStore, and builds one glyph label per digitChars entry.
     */
    private void initDownloadResources() {
        String dir = "qq/";
        if (AppConfig.screenWidth > 480) {
            int hdWidth = AppConfig.screenWidth;
            dir = "qq_hdpi/";
        }
        downloadBg = BitmapLoader.getTexture(dir + "qqdownstatebg.png");
        downloadBgWidth *= getScaleFactor();
        downloadBgHeight *= getScaleFactor();
        selectBg = BitmapLoader.loadResourceTexture("qqselectmsgbg", R.drawable.qqselectmsgbg);
        selectMusicTex = BitmapLoader.getTexture(dir + "qqselect_music_play.png");
        selectMusicY *= getScaleFactor();
        selectMusicWidth *= getScaleFactor();
        selectMusicHeight *= getScaleFactor();
        selectBarRect = new Rect(0, 0, AppConfig.screenWidth, (int) (52.0F * getScaleFactor()));
        downloadBeginTexture = BitmapLoader.getTexture(dir + "qqdownbegin.png");
        downloadBeginSize *= getScaleFactor();
        downloadBeginHeight *= getScaleFactor();
        downloadStopTexture = BitmapLoader.getTexture(dir + "qqdownstop.png");
        downloadStopSize *= getScaleFactor();
        downloadStopHeight *= getScaleFactor();
        downloadTextY *= getScaleFactor();
        // Converts a distance above the bottom into a top-based Y: at scale 1, with screen height
        // plus status bar of 800, this gives 800 - 200 = 600.
        downloadTextY = AppConfig.screenHeight + statusBarHeight - downloadTextY;
        sizePaint = new Paint();
        sizePaint.setTextSize(15.0F * getScaleFactor());
        sizePaint.setColor(-1);
        sizePaint.setAntiAlias(true);
        // The store is read once here for the starting phase and sizes and then released; state 14
        // rereads it every 500 ms.
        QqMusicStore prefs = new QqMusicStore(AppConfig.context);
        downloadState = prefs.getVersionCode();
        downloadedSize = prefs.getPageTime();
        totalSize = prefs.getPageLength();
        displayText = formatProgress(downloadedSize, totalSize);
        prefs.release();
        installIcon = BitmapLoader.getTexture(dir + "installaction5_0.png");
        installIconWidth *= getScaleFactor();
        installIconHeight *= getScaleFactor();
        clickMsgWidth *= getScaleFactor();
        clickMsgHeight *= getScaleFactor();
        clickMsgY *= getScaleFactor();
        clickMsgY = AppConfig.screenHeight + statusBarHeight - clickMsgY;
        clickDownloadMsg = BitmapLoader.getTexture(dir + "qqclickdownmsg.png");
        bigMsgWidth *= getScaleFactor();
        bigMsgHeight *= getScaleFactor();
        bigMsgY *= getScaleFactor();
        bigMsg = BitmapLoader.getTexture(dir + "qqbigmsg.png");
        continueTexture = BitmapLoader.getTexture(dir + "qqcontinue.png");
        continueWidth *= getScaleFactor();
        continueHeight *= getScaleFactor();
        int length = digitChars.length;
        sizeDigits = new TextLabel[length];
        for (int index = 0; index < length; index++) {
            sizeDigits[index] = new TextLabel();
            sizeDigits[index].setText(digitChars[index], sizePaint);
        }
    }

    /**
     * True when the playlist size is zero or negative, or when the connection code is not 2.
     * playlistSize starts at 0, so this stays true until refreshSongInfo reads a non-empty list.
     */
    private boolean isUnavailable() {
        return playlistSize <= 0 || connectionState != 2;
    }

    /**
     * Copies the current song, timing, play state, playlist size and connection code from the
     * service into fields. It also queues a lyric load when needed and swaps the album texture
     * when the album path changes. It does nothing while musicService is null.
     */
    final void refreshSongInfo() {
        int emptySize = 0;
        Bitmap bitmap = null;
        try {
            if (musicService != null) {
                SongInfoForThird playSong = musicService.getPlaySong();
                if (playSong != null) {
                    singerName = playSong.mSingerName;
                    // A name wider than the screen is cut to the first line that fits in the
                    // screen width minus the width of "...", and then "..." is appended. A singer
                    // name that splits into two lines keeps only the first line plus "...".
                    if (singerPaint != null && singerPaint.measureText(singerName) > AppConfig.screenWidth) {
                        String[] parts = com.brilezo.lock.util.AppUtils.splitTextLines(singerName,
                                AppConfig.screenWidth - singerPaint.measureText("..."), singerPaint);
                        if (parts != null && parts.length != 0) {
                            singerName = parts[0] + "...";
                        }
                    }
                    songName = playSong.mSongName;
                    if (songPaint != null && songPaint.measureText(songName) > AppConfig.screenWidth) {
                        String[] parts = com.brilezo.lock.util.AppUtils.splitTextLines(songName,
                                AppConfig.screenWidth - songPaint.measureText("..."), songPaint);
                        if (parts != null && parts.length != 0) {
                            songName = parts[0] + "...";
                        }
                    }
                }
                bufferPercent = musicService.getBufferPercent();
                bufferLength = musicService.getBufferLength();
                totalLength = musicService.getTotalLength();
                currTime = musicService.getCurrTime();
                duration = musicService.getDuration();
                AppConfig.musicPlaying = playingFromUi = musicService.isPlayingFromUI();
                playState = musicService.getPlayState();
                playPos = musicService.getPlayPos();
                albumPath = musicService.getListPoseSongAlbumPath(true, playPos);
                // A null playlist counts as size 0, which isUnavailable treats as no music.
                playlistSize = musicService.getPlayList() != null ? musicService.getPlayList().length : emptySize;
                connectionState = musicService.getConnectionState();
                // A lyric load is queued when the service reports a path that differs from the
                // last one, or when the same path has neither loaded nor been requested.
                // lyricRequested is set first so that the next refresh does not queue the load
                // again.
                if (musicService.getPlaySongLyricPath() != null
                        && (!musicService.getPlaySongLyricPath().equals(lyricPath) || !lyricLoaded && !lyricRequested)) {
                    lyricPath = musicService.getPlaySongLyricPath();
                    lyricRequested = true;
                    if (lyricLoader != null) {
                        lyricLoader.submit(null, null, new LyricLoadTask(this));
                    }
                }
                // albumTexture is named by its album path. A new path releases the old texture and
                // fetches a bitmap of albumSize by albumSize. If no bitmap comes back, the field
                // stays null and drawDisc falls back to defaultAlbum.
                if (albumTexture == null) {
                    if (albumPath != null && !"".equals(albumPath)) {
                        String message = "albumPath img == null = " + albumPath;
                        bitmap = musicService.getPlaySongAlbumBitmap(true, (int) albumSize, (int) albumSize, albumPath);
                    }
                    if (bitmap != null) {
                        albumTexture = new TextureSprite(albumPath);
                        albumTexture.setBitmap(bitmap);
                    }
                } else if (!albumTexture.getName().equals(albumPath)) {
                    albumTexture.release();
                    albumTexture = null;
                    if (albumPath != null && !"".equals(albumPath)) {
                        String message = "albumPath = " + albumPath;
                        bitmap = musicService.getPlaySongAlbumBitmap(true, (int) albumSize, (int) albumSize, albumPath);
                    }
                    if (bitmap != null) {
                        albumTexture = new TextureSprite(albumPath);
                        albumTexture.setBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            // A failure part way through keeps the fields already assigned in this pass and leaves
            // the rest as they were; the error is then logged.
            e.printStackTrace();
            String message = "e =" + e.getMessage();
            Logger.logError(message);
        }
    }

    private void playNext() {
        try {
            if (musicService != null) {
                musicService.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playPrev() {
        try {
            if (musicService != null) {
                musicService.prev();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an empty playlist only when connected (code 2) with zero songs. With no service it
     * calls refreshSongInfo and reports false, so the reminder box waits for a connection.
     */
    private boolean isPlaylistEmpty() {
        boolean empty = false;
        try {
            if (musicService == null) {
                refreshSongInfo();
            } else if (playlistSize == 0 && connectionState == 2) {
                empty = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return empty;
    }

    /**
     * Runs one animation step. It first polls the play state and, unless a drag is active, the
     * position and buffer values from the service. It then advances the current state's fade,
     * slide, needle or swap, and moves on to the next state when a target is reached.
     */
    @Override
    public final void onInit() {
        super.onInit();
        if (musicService != null) {
            try {
                playState = musicService.getPlayState();
                // currTime is not polled during a drag, so the position chosen by the finger
                // survives until the release seeks.
                if (musicService != null && !dragging) {
                    try {
                        currTime = musicService.getCurrTime();
                        bufferPercent = musicService.getBufferPercent();
                        bufferLength = musicService.getBufferLength();
                        totalLength = musicService.getTotalLength();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        switch (state) {
            case 0:
                // The top bar fades in by 0.15 per step and reaches 1 after about seven steps;
                // then the panel starts sliding up.
                topAlpha = (float) (topAlpha + 0.15);
                if (topAlpha >= 1.0F) {
                    topAlpha = 1.0F;
                    setState(1);
                }
                break;
            case 1:
                // Slides the panel up by 60 * scale per step. With panelHeight 443 * scale, the
                // offset is 23 * scale after seven steps and reaches 0 on the eighth; then the
                // text and buttons fade in.
                slideOffset -= 60.0F * getScaleFactor();
                if (slideOffset <= 0.0F) {
                    slideOffset = 0.0F;
                    setState(4);
                }
                break;
            case 2:
                // Interactive state. While playing and not dragging, the disc turns 1 degree per
                // step and the needle lowers to -18; when stopped, the needle rises back to 0.
                if (playingFromUi) {
                    if (!dragging) {
                        rotation += -1.0F;
                    }
                    if (rotation <= -360.0F) {
                        rotation = 360.0F + rotation;
                    }
                    if (needleAngle <= -18.0F) {
                        needleAngle = -18.0F;
                    } else {
                        needleAngle -= 3.0F;
                    }
                } else if (needleAngle >= 0.0F) {
                    needleAngle = 0.0F;
                } else {
                    needleAngle += 3.0F;
                }
                // While the controls are hidden, the buttons fade out and the method returns
                // before the fade-in below. A playState back in 0-3 clears the flag, so the next
                // step fades them in again.
                if (controlsHidden) {
                    buttonAlpha -= 0.15F;
                    if (buttonAlpha <= 0.0F) {
                        buttonAlpha = 0.0F;
                    }
                    switch (playState) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            controlsHidden = false;
                            return;
                        default:
                            return;
                    }
                }
                // Any playState outside 0-3 hides the controls from the next step on.
                switch (playState) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        break;
                    default:
                        controlsHidden = true;
                        break;
                }
                buttonAlpha += 0.15F;
                if (buttonAlpha >= 1.0F) {
                    buttonAlpha = 1.0F;
                }
                break;
            case 3:
            case 15:
                // Closing: each fade drops by 0.15 per step, and the panel slides down by 60 *
                // scale per step. Once slideOffset reaches panelHeight, the removal broadcast is
                // sent.
                topAlpha = (float) (topAlpha - 0.15);
                if (topAlpha <= 0.0F) {
                    topAlpha = 0.0F;
                }
                textAlpha -= 0.15F;
                if (textAlpha <= 0.0F) {
                    textAlpha = 0.0F;
                }
                buttonAlpha -= 0.15F;
                if (buttonAlpha <= 0.0F) {
                    buttonAlpha = 0.0F;
                }
                slideOffset += 60.0F * getScaleFactor();
                if (slideOffset >= panelHeight) {
                    sendRemoveBroadcast();
                }
                break;
            // Fades the buttons and text in together, and enters state 2 once both reach 1.
            case 4:
                buttonAlpha += 0.15F;
                if (buttonAlpha >= 1.0F) {
                    buttonAlpha = 1.0F;
                }
                textAlpha += 0.15F;
                if (textAlpha >= 1.0F && buttonAlpha >= 1.0F) {
                    textAlpha = 1.0F;
                    buttonAlpha = 1.0F;
                    setState(2);
                }
                break;
            // First phase of skipping forward: the needle rises and the buttons fade. The swap arc
            // (state 7) starts only when the needle is at 0 and the buttons are fully faded. State
            // 6 does the same for skipping back and leads to state 8.
            case 5:
                if (needleAngle >= 0.0F && buttonAlpha == 0.0F) {
                    needleAngle = 0.0F;
                    setState(7);
                    break;
                }
                needleAngle += 3.0F;
                if (needleAngle >= 0.0F) {
                    needleAngle = 0.0F;
                }
                buttonAlpha -= 0.15F;
                if (buttonAlpha <= 0.0F) {
                    buttonAlpha = 0.0F;
                }
                break;
            case 6:
                if (needleAngle >= 0.0F && buttonAlpha == 0.0F) {
                    needleAngle = 0.0F;
                    setState(8);
                    break;
                }
                needleAngle += 3.0F;
                if (needleAngle >= 0.0F) {
                    needleAngle = 0.0F;
                }
                buttonAlpha -= 0.15F;
                if (buttonAlpha <= 0.0F) {
                    buttonAlpha = 0.0F;
                }
                break;
            // Advances the swap arc by 8 degrees per step. Once the arc reaches switchAngleMax,
            // the swap is done and the angle resets for the next swap.
            case 7:
                switchAngle += 8.0F;
                if (switchAngle >= switchAngleMax) {
                    setState(9);
                    switchAngle = 0.0F;
                }
                break;
            case 8:
                switchAngle += 8.0F;
                if (switchAngle >= switchAngleMax) {
                    setState(10);
                    switchAngle = 0.0F;
                }
                break;
            // Lowers the needle 3 degrees per step to -18. It then asks the service for the next
            // song when playState is 1-3 and returns to state 2, which clears the pending skip
            // flags. State 10 does the same with the previous song.
            case 9:
                if (needleAngle <= -18.0F) {
                    needleAngle = -18.0F;
                    switch (playState) {
                        case 1:
                        case 2:
                        case 3:
                            playNext();
                            break;
                        default:
                            break;
                    }
                    setState(2);
                    break;
                }
                needleAngle -= 3.0F;
                break;
            case 10:
                if (needleAngle <= -18.0F) {
                    needleAngle = -18.0F;
                    switch (playState) {
                        case 1:
                        case 2:
                        case 3:
                            playPrev();
                            break;
                        default:
                            break;
                    }
                    setState(2);
                    break;
                }
                needleAngle -= 3.0F;
                break;
            // Download panel entry: the top bar fades in. State 13 then slides the panel up and
            // fades the text in, and state 14 begins only when slideOffset is 0 and textAlpha is
            // 1.
            case 11:
            case 12:
                topAlpha = (float) (topAlpha + 0.15);
                if (topAlpha >= 1.0F) {
                    topAlpha = 1.0F;
                    setState(13);
                }
                break;
            case 13:
                slideOffset -= 60.0F * getScaleFactor();
                textAlpha += 0.15F;
                if (textAlpha >= 1.0F) {
                    textAlpha = 1.0F;
                }
                if (slideOffset <= 0.0F) {
                    slideOffset = 0.0F;
                }
                if (slideOffset == 0.0F && textAlpha == 1.0F) {
                    setState(14);
                }
                break;
            case 14:
                // Rereads the download phase and sizes from the store at most once every 500 ms.
                if (System.currentTimeMillis() - lastDownloadCheck >= 500L) {
                    lastDownloadCheck = System.currentTimeMillis();
                    QqMusicStore prefs = new QqMusicStore(AppConfig.context);
                    totalSize = prefs.getPageLength();
                    downloadedSize = prefs.getPageTime();
                    downloadState = prefs.getVersionCode();
                    prefs.release();
                }
                // While the download phase is 1, the disc spins and the needle lowers as in
                // playback; otherwise the needle rises back to 0.
                if (downloadState == 1) {
                    rotation += -1.0F;
                    if (rotation <= -360.0F) {
                        rotation = 360.0F + rotation;
                    }
                    if (needleAngle <= -18.0F) {
                        needleAngle = -18.0F;
                        break;
                    }
                    needleAngle -= 3.0F;
                    break;
                }
                if (needleAngle >= 0.0F) {
                    needleAngle = 0.0F;
                    break;
                }
                needleAngle += 3.0F;
                break;
            default:
                break;
        }
    }

    /**
     * Dragging the element itself is ignored; the touch handler performs its own disc and lyric
     * drags.
     */
    @Override
    protected final void onDrag(float dx, float dy) {}

    /**
     * Builds everything the panel draws. It restarts the blur backdrop, scales the design-pixel
     * layout, loads textures from the hdpi or normal folder, and creates paints, hit rectangles
     * and glyph labels. It then binds the service or loads the download panel depending on
     * initMode, and finally creates the album mask and both rings at the disc center.
     */
    @Override
    public final void onGlPrepare(GL10 gl) {
        super.onGlPrepare(gl);
        blurEnabled = true;
        firstFrame = true;
        maskAlpha = 0.0F;
        // A blurred backdrop from an earlier preparation is released, so the first frame captures
        // a new one.
        if (blurTexture != null) {
            blurTexture.release();
            blurTexture = null;
        }
        // panelHeight is scaled before it seeds slideOffset, so the panel starts exactly one panel
        // height below its resting place.
        panelHeight *= getScaleFactor();
        slideOffset = panelHeight;
        needleMatrix = new Matrix();
        String dir = "qq/";
        if (AppConfig.screenWidth > 480) {
            int hdWidth = AppConfig.screenWidth;
            dir = "qq_hdpi/";
        }
        logoX *= getScaleFactor();
        logoY *= getScaleFactor();
        logoWidth *= getScaleFactor();
        logoHeight *= getScaleFactor();
        // Hit rectangles get a 5-pixel margin on each side of the drawn image.
        logoRect = new Rect((int) logoX - 5, (int) logoY - 5, (int) (logoX + logoWidth + 5.0F), (int) (logoY + logoHeight + 5.0F));
        logoTexture = BitmapLoader.getTexture(dir + "qqplaymusiclogo.png");
        wifiWarningX *= getScaleFactor();
        wifiWarningY *= getScaleFactor();
        wifiWarningWidth *= getScaleFactor();
        wifiWarningHeight *= getScaleFactor();
        wifiWarning = BitmapLoader.getTexture(dir + "qqplaywarning5_0.png");
        wifiPaint = new Paint();
        wifiPaint.setTextSize(16.0F * getScaleFactor());
        wifiPaint.setColor(-1);
        wifiPaint.setAntiAlias(true);
        wifiTextX *= getScaleFactor();
        wifiTextY *= getScaleFactor();
        wifiText = new TextLabel();
        wifiText.setText(com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context, R.string.qqnotwifi), wifiPaint);
        prevX *= getScaleFactor();
        prevY *= getScaleFactor();
        // Converts a bottom-relative value: at scale 1 with screenBottom 800, the prev button's
        // top is 800 - 456 = 344.
        prevY = screenBottom - prevY;
        buttonWidth *= getScaleFactor();
        buttonHeight *= getScaleFactor();
        prevRect = new Rect((int) prevX - 5, (int) prevY - 5, (int) (prevX + buttonWidth + 5.0F), (int) (prevY + buttonHeight + 5.0F));
        prevTexture = BitmapLoader.getTexture(dir + "prev5_0.png");
        nextX *= getScaleFactor();
        nextY *= getScaleFactor();
        nextY = screenBottom - nextY;
        nextRect = new Rect((int) nextX - 5, (int) nextY - 5, (int) (nextX + buttonWidth + 5.0F), (int) (nextY + buttonHeight + 5.0F));
        songTextY *= getScaleFactor();
        songTextY = screenBottom - songTextY;
        singerTextY *= getScaleFactor();
        singerTextY = screenBottom - singerTextY;
        textMargin *= getScaleFactor();
        singerText = new TextLabel();
        singerPaint = new Paint();
        singerPaint.setTextSize(22.0F * getScaleFactor());
        singerPaint.setColor(Integer.MAX_VALUE);
        singerPaint.setAntiAlias(true);
        songText = new TextLabel();
        songPaint = new Paint();
        songPaint.setTextSize(22.0F * getScaleFactor());
        songPaint.setColor(-1);
        songPaint.setAntiAlias(true);
        timeTextY *= getScaleFactor();
        timeTextY = screenBottom - timeTextY;
        timePaint = new Paint();
        timePaint.setTextSize(13.0F * getScaleFactor());
        timePaint.setColor(Integer.MAX_VALUE);
        defaultAlbum = BitmapLoader.getTexture(dir + "imgdef5_0.png");
        albumSize *= getScaleFactor();
        cdTexture = BitmapLoader.getTexture(dir + "qqcd.png");
        cdSize *= getScaleFactor();
        discOffsetY *= getScaleFactor();
        ringSize *= getScaleFactor();
        // Disc hit area: 294 wide and centered on centerX, starting 332 above panelBottom and 280
        // tall. At scale 1, with screen width 480 and panelBottom 800, it is (93, 468, 387, 748).
        discRect = new Rect((int) (centerX - 294.0F * getScaleFactor() / 2.0F), (int) (panelBottom - 332.0F * getScaleFactor()),
                (int) (centerX + 294.0F * getScaleFactor() / 2.0F),
                (int) (panelBottom - 332.0F * getScaleFactor() + 280.0F * getScaleFactor()));
        cdRadius *= getScaleFactor();
        cdCover = BitmapLoader.getTexture(dir + "qqcdzhezhao.png");
        coverWidth *= getScaleFactor();
        coverHeight *= getScaleFactor();
        coverOffsetY *= getScaleFactor();
        playButtonWidth *= getScaleFactor();
        playButtonHeight *= getScaleFactor();
        playButton = BitmapLoader.getTexture(dir + "play5_0.png");
        // Play hit area: the button size plus 5 pixels of margin, centered on the disc center. The
        // bottom adds 10 to cover both the top and bottom margins.
        int playLeft = (int) (AppConfig.screenWidth / 2 - playButtonWidth / 2.0F - 5.0F);
        int playTop = (int) (panelBottom + discOffsetY - panelHeight / 2.0F - playButtonHeight / 2.0F - 5.0F);
        int playRight = (int) (AppConfig.screenWidth / 2 - playButtonWidth / 2.0F + playButtonWidth + 5.0F);
        int playBottom = (int) (playTop + playButtonHeight + 10.0F);
        playRect = new Rect(playLeft, playTop, playRight, playBottom);
        playerImage = BitmapLoader.getTexture(dir + "player.png");
        playerX *= getScaleFactor();
        playerWidth *= getScaleFactor();
        playerY *= getScaleFactor();
        needlePivotX *= getScaleFactor();
        needlePivotY *= getScaleFactor();
        playerOffsetY *= getScaleFactor();
        shareTexture = BitmapLoader.getTexture(dir + "qqplayshare.png");
        shareX *= getScaleFactor();
        shareWidth *= getScaleFactor();
        shareHeight *= getScaleFactor();
        shareIconWidth *= getScaleFactor();
        shareIconHeight *= getScaleFactor();
        int shareLeft = (int) (shareX - 5.0F);
        int shareTop = (int) (panelBottom - shareOffsetY - 5.0F);
        int shareRight = (int) (shareX + shareWidth + 5.0F);
        int shareBottom = (int) panelBottom;
        shareRect = new Rect(shareLeft, shareTop, shareRight, shareBottom);
        bottomBg = BitmapLoader.loadResourceTexture("qqbottombg", R.drawable.qqbottombg);
        bottomBarHeight *= getScaleFactor();
        shareOffsetY *= getScaleFactor();
        int bottomTop = (int) (panelBottom - bottomBarHeight);
        int bottomRight = AppConfig.screenWidth;
        int bottomEdge = (int) panelBottom;
        bottomRect = new Rect(0, bottomTop, bottomRight, bottomEdge);
        bottomDrawRect = new Rect();
        background = BitmapLoader.loadResourceTexture("qqbg5_0", R.drawable.qqbg);
        backgroundRect = new Rect(0, 0, AppConfig.screenWidth, (int) screenBottom);
        lyricPaint = new Paint();
        lyricPaint.setTextSize(20.0F * getScaleFactor());
        lyricPaint.setColor(-1);
        lyricPaint.setAntiAlias(true);
        lyricDimPaint = new Paint();
        lyricDimPaint.setTextSize(20.0F * getScaleFactor());
        lyricDimPaint.setColor(Integer.MAX_VALUE);
        lyricDimPaint.setAntiAlias(true);
        lyricWidth *= getScaleFactor();
        lyricLayout = new LyricParser();
        lyricLayout.setMaxWidth(lyricWidth);
        lyricLayout.setPaint(lyricPaint);
        lyricLineGap *= getScaleFactor();
        lyricTop *= getScaleFactor();
        lyricBottom *= getScaleFactor();
        lyricSnapTop *= getScaleFactor();
        lyricSnapBottom *= getScaleFactor();
        // Lyric hit and clip band, spanning the full width between lyricTop and lyricBottom. The
        // block below may move it up.
        lyricRect = new Rect(0, (int) lyricTop, AppConfig.screenWidth, (int) lyricBottom);
        loadingTexture = BitmapLoader.getTexture(dir + "loading5_0.png");
        loadingSize *= getScaleFactor();
        loadingHeight *= getScaleFactor();
        remindPaint = new Paint();
        remindPaint.setTextSize(17.0F * getScaleFactor());
        remindPaint.setColor(-1);
        remindPaint.setAntiAlias(true);
        remindBg = BitmapLoader.loadResourceTexture("qqremindbg5_0", R.drawable.qqremindbg5_0);
        remindTop *= getScaleFactor();
        remindWidth *= getScaleFactor();
        remindHeight *= getScaleFactor();
        float remindLeft = (AppConfig.screenWidth - remindWidth) / 2.0F;
        remindRect = new Rect((int) remindLeft, (int) remindTop, (int) (remindLeft + remindWidth), (int) (remindTop + remindHeight));
        // The reminder message is split into lines that fit the width of the reminder box;
        // onGlDraw draws them one under another.
        remindLines = com.brilezo.lock.util.AppUtils.splitTextLines(com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                R.string.qqremind), remindRect.width(), remindPaint);
        remindPadX *= getScaleFactor();
        remindPadY *= getScaleFactor();
        remindLineGap *= getScaleFactor();
        noLyricText = new TextLabel();
        lyricFadeBelow = 1.0F / (lyricBottom - lyricSnapBottom);
        lyricFadeAbove = 1.0F / (lyricSnapTop - lyricTop);
        stopBg = BitmapLoader.getTexture(dir + "stopbg.png");
        stopBgWidth *= getScaleFactor();
        stopBgHeight *= getScaleFactor();
        int length = timeChars.length;
        timeDigits = new TextLabel[length];
        for (int index = 0; index < length; index++) {
            timeDigits[index] = new TextLabel();
            timeDigits[index].setText(timeChars[index], timePaint);
        }
        // Move the lyric area up when it would overlap the song title.
        if (lyricBottom >= songTextY) {
            // The shift is the overlap plus one line gap. At scale 1 with screenBottom 800,
            // songTextY is 312, so shift = 330 - 312 + 20 = 38, and all four bounds and the rect
            // move up by 38.
            float shift = lyricBottom - songTextY + lyricLineGap;
            lyricTop -= shift;
            lyricSnapTop -= shift;
            lyricSnapBottom -= shift;
            lyricBottom -= shift;
            lyricRect.set(lyricRect.left, (int) (lyricRect.top - shift), lyricRect.right, (int) (lyricRect.bottom - shift));
        }
        // Mode 0 creates the service callback and connection with this widget. It then starts the
        // service in the package named by a resource string and binds with flag 1
        // (Context.BIND_AUTO_CREATE). The refreshSongInfo call after it does nothing if
        // musicService is still null.
        switch (initMode) {
            case 0:
                try {
                    musicCallback = new PlayerCallback(this);
                    serviceConnection = new PlayerConnection(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent intent = new Intent(IQQMusicServiceForThird.class.getName());
                    intent.setPackage(com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context, R.string.qqpagename));
                    AppConfig.context.startService(intent);
                    AppConfig.context.bindService(intent, serviceConnection, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshSongInfo();
                break;
            // Download modes skip the service and load the download-panel resources instead.
            case 11:
            case 12:
                initDownloadResources();
                break;
            default:
                break;
        }
        // Built after albumSize is scaled, so the mask circle has radius albumSize / 2. Both rings
        // are centered on the disc center without slideOffset, which the draw calls add.
        cdTransform = new GlCircleOutline();
        cdTransform.build(albumSize / 2.0F, 0.0F, 0.0F);
        bufferRing = new GlSector(ringSize, centerX, panelBottom + discOffsetY - panelHeight / 2.0F);
        playRing = new GlSector(ringSize, centerX, panelBottom + discOffsetY - panelHeight / 2.0F);
    }

    /**
     * Draws one frame in layers, each on top of the last: the blurred and darkened backdrop, the
     * background, the non-Wi-Fi notice, the top bar or skip buttons, the disc chosen by state, the
     * bottom bar, the share icon and the needle. Then come the text, time and lyrics, the
     * unavailable overlay with the logo, and last the share screenshot, which therefore captures
     * the finished frame.
     */
    @Override
    public final void onGlDraw(GL10 gl, SpriteRenderer canvas) {
        if (blurEnabled) {
            try {
                // On the first frame after onGlPrepare, pixels are read with
                // ScreenCapture.readPixels using the GlVertexUtils clip values and handed to
                // GaussBlurLoader on the task pool. The blurred image is drawn only once
                // blurTexture is present, and it is uploaded on this GL thread the first time it
                // is drawn.
                if (firstFrame) {
                    firstFrame = false;
                    maskAlpha = 0.0F;
                    int[] pixels = ScreenCapture.readPixels(GlVertexUtils.clipLeft, GlVertexUtils.clipTop, gl);
                    short width = GlVertexUtils.clipLeft;
                    short height = GlVertexUtils.clipTop;
                    if (pixels != null && AppConfig.taskPool != null) {
                        blurTask = AppConfig.taskPool.submit(null, "ShareMusicGauss", new GaussBlurLoader(this, pixels, width, height));
                    }
                }
                if (blurTexture != null) {
                    if (!blurTexture.hasTexture()) {
                        blurTexture.uploadTextureNoMipmap(gl);
                    }
                    canvas.drawImage(gl, blurTexture, 0.0F, 0.0F, AppConfig.screenWidth,
                            AppConfig.screenHeight + AppConfig.statusBarHeight);
                }
                // The dark mask rises by 0.05 per frame and stops at 0.5.
                if (maskAlpha < 0.5F) {
                    maskAlpha += 0.05F;
                    if (maskAlpha > 0.5F) {
                        maskAlpha = 0.5F;
                    }
                }
                canvas.setBlackAlpha(maskAlpha);
                canvas.drawCurrentColorRect(gl, 0.0F, AppConfig.screenWidth, -AppConfig.statusBarHeight,
                        AppConfig.screenHeight + AppConfig.statusBarHeight);
            } catch (Exception e) {}
        }
        if (background != null && backgroundRect != null) {
            canvas.drawSprite(gl, background, backgroundRect);
        }
        // The non-Wi-Fi notice shows when a network is available but is not Wi-Fi, and the track
        // is not fully buffered.
        if (NetworkUtils.isNetworkAvailable(AppConfig.context) && !NetworkUtils.isWifiConnected(AppConfig.context) && bufferLength != totalLength) {
            if (wifiWarning != null) {
                scale = wifiWarningWidth / wifiWarning.getWidth();
                canvas.drawImage2(gl, wifiWarning, wifiWarningX, wifiWarningY, scale, scale, 1.0F);
            }
            if (wifiText != null) {
                wifiText.setText(com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context, R.string.qqnotwifi), wifiPaint);
                wifiText.draw(gl, canvas, wifiTextX, wifiTextY);
            }
        }
        switch (state) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                if (selectBg != null && selectMusicTex != null && selectBarRect != null) {
                    canvas.drawSprite(gl, selectBg, selectBarRect.left, selectBarRect.top, selectBarRect.width(),
                            selectBarRect.height(), topAlpha);
                    scale = selectMusicWidth / selectMusicTex.getWidth();
                    canvas.drawImage2(gl, selectMusicTex, AppConfig.screenWidth / 2 - selectMusicWidth / 2.0F, selectMusicY,
                            scale, scale, topAlpha);
                }
                if (bigMsg != null) {
                    scale = bigMsgWidth / bigMsg.getWidth();
                    canvas.drawImage2(gl, bigMsg, centerX - bigMsgWidth / 2.0F, bigMsgY, scale, scale, topAlpha);
                }
                break;
            default:
                // The next button reuses prevTexture rotated by 180 degrees. Both buttons follow
                // buttonAlpha while it fades and switch to press feedback once it reaches 1.
                if (prevTexture != null && !isUnavailable()) {
                    scale = buttonWidth / prevTexture.getWidth();
                    canvas.drawImage2(gl, prevTexture, prevX, prevY, scale, scale,
                            buttonAlpha == 1.0F ? pressAlpha(pressPrev) : buttonAlpha);
                    scale = buttonWidth / prevTexture.getWidth();
                    canvas.drawImage(gl, prevTexture, nextX, nextY, 0, scale, 180.0F,
                            buttonAlpha == 1.0F ? pressAlpha(pressNext) : buttonAlpha);
                }
                break;
        }
        switch (state) {
            case 7:
                {
                    // The outgoing disc moves along a circle of radius cdRadius whose center lies
                    // cdRadius below the disc's place. At switchAngle 0, cos 270 is about 0 and
                    // sin 270 is about -1, so the offset is about (0, 0): the disc starts in place
                    // and swings away as the angle grows.
                    float outX = cdRadius * round4(Math.cos((270.0F - switchAngle) * 0.017444445F));
                    float outY = cdRadius * round4(Math.sin((270.0F - switchAngle) * 0.017444445F)) + cdRadius;
                    rotation = startRotation + switchAngle;
                    canvas.translate(outX, outY);
                    drawDisc(gl, canvas, albumTexture, true);
                    canvas.translate(-outX, -outY);
                    // The incoming disc runs the same arc from the other side and reaches an
                    // offset of about (0, 0) when switchAngle reaches switchAngleMax. It spins
                    // from -switchAngleMax up to 0 and is drawn without album art or rings.
                    float inX = cdRadius * round4(Math.cos((270.0F + switchAngleMax - switchAngle) * 0.017444445F));
                    float inY = cdRadius * round4(Math.sin((270.0F + switchAngleMax - switchAngle) * 0.017444445F)) + cdRadius;
                    rotation = -switchAngleMax + switchAngle;
                    canvas.translate(inX, inY);
                    drawDisc(gl, canvas, null, false);
                    canvas.translate(-inX, -inY);
                    break;
                }
            // Skipping back mirrors state 7: the outgoing disc leaves in the other direction, and
            // the new one arrives from the opposite side.
            case 8:
                {
                    float outX = cdRadius * round4(Math.cos((270.0F + switchAngle) * 0.017444445F));
                    float outY = cdRadius * round4(Math.sin((270.0F + switchAngle) * 0.017444445F)) + cdRadius;
                    rotation = startRotation - switchAngle;
                    canvas.translate(outX, outY);
                    drawDisc(gl, canvas, albumTexture, true);
                    canvas.translate(-outX, -outY);
                    float inX = cdRadius * round4(Math.cos((270.0F - switchAngleMax + switchAngle) * 0.017444445F));
                    float inY = cdRadius * round4(Math.sin((270.0F - switchAngleMax + switchAngle) * 0.017444445F)) + cdRadius;
                    rotation = switchAngleMax - switchAngle;
                    canvas.translate(inX, inY);
                    drawDisc(gl, canvas, null, false);
                    canvas.translate(-inX, -inY);
                    break;
                }
            // After the arc, only the empty disc is drawn until the needle has lowered and state 2
            // resumes.
            case 9:
            case 10:
                drawDisc(gl, canvas, null, false);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                // The download rings show downloadedSize / totalSize of a full turn, or a full
                // turn in phase 2; with 5 of 20 downloaded, the sweep is -90 degrees.
                if (bufferRing != null && (totalSize != 0L || downloadState == 2)) {
                    bufferRing.draw(gl, canvas, centerX, panelBottom + discOffsetY - panelHeight / 2.0F + slideOffset, -12040120,
                            -360.0F * (downloadState == 2 ? 1.0F : downloadedSize * 1.0F / totalSize * 1.0F));
                }
                if (playRing != null && (totalSize != 0L || downloadState == 2)) {
                    playRing.draw(gl, canvas, centerX, panelBottom + discOffsetY - panelHeight / 2.0F + slideOffset, -12480746,
                            -360.0F * (downloadState == 2 ? 1.0F : downloadedSize * 1.0F / totalSize * 1.0F));
                }
                if (cdCover != null) {
                    scale = coverWidth / cdCover.getWidth();
                    canvas.drawImage2(gl, cdCover, centerX - coverWidth / 2.0F,
                            panelBottom - coverOffsetY - coverHeight + slideOffset, scale, scale, 1.0F);
                }
                if (cdTexture != null) {
                    scale = cdSize / cdTexture.getWidth();
                    canvas.drawImage(gl, cdTexture, centerX, panelBottom + discOffsetY - panelHeight / 2.0F + slideOffset, 3,
                            scale, rotation, 1.0F);
                }
                if (defaultAlbum != null) {
                    scale = albumSize / defaultAlbum.getWidth();
                    canvas.drawImage(gl, defaultAlbum, centerX - albumSize / 2.0F,
                            panelBottom + discOffsetY - panelHeight / 2.0F - albumSize / 2.0F + slideOffset, 0, scale, rotation,
                            1.0F);
                }
                if (downloadBg != null) {
                    scale = downloadBgWidth / downloadBg.getWidth();
                    canvas.drawImage(gl, downloadBg, centerX - downloadBgWidth / 2.0F,
                            panelBottom + discOffsetY - panelHeight / 2.0F - downloadBgHeight / 2.0F + slideOffset, 0, scale,
                            rotation, 1.0F);
                }
                // Phase 0 shows the begin button before any bytes exist, or the continue image
                // once some are downloaded. It also shows the tap hint and, when both sizes are
                // non-zero, the size text.
                switch (downloadState) {
                    case 0:
                        if (downloadBeginTexture != null && continueTexture != null) {
                            if (downloadedSize == 0L) {
                                scale = downloadBeginSize / downloadBeginTexture.getWidth();
                                canvas.drawImage2(gl, downloadBeginTexture, centerX - downloadBeginSize / 2.0F,
                                        panelBottom + discOffsetY - panelHeight / 2.0F - downloadBeginHeight / 2.0F + slideOffset,
                                        scale, scale, pressAlpha(pressDownload));
                            } else {
                                scale = downloadBeginSize / downloadBeginTexture.getWidth();
                                canvas.drawImage2(gl, continueTexture, centerX - continueWidth / 2.0F,
                                        panelBottom + discOffsetY - panelHeight / 2.0F + slideOffset, scale, scale,
                                        pressAlpha(pressDownload));
                            }
                        }
                        if (clickDownloadMsg != null) {
                            scale = clickMsgWidth / clickDownloadMsg.getWidth();
                            canvas.drawImage2(gl, clickDownloadMsg, centerX - clickMsgWidth / 2.0F, clickMsgY, scale, scale,
                                    textAlpha);
                        }
                        // The size text is drawn from prebuilt glyph labels. The first pass adds
                        // up the glyph widths to center the text on centerX, and the second draws
                        // each glyph and advances by its width.
                        if (sizePaint != null && totalSize != 0L && downloadedSize != 0L) {
                            displayText = formatProgress(downloadedSize, totalSize);
                            if (!TextUtils.isEmpty(displayText)) {
                                int length = displayText.length();
                                int digit = 0;
                                float textWidth = 0.0F;
                                for (int index = 0; index < length; index++) {
                                    char charAt = displayText.charAt(index);
                                    if (charAt >= '0' && charAt <= '9') {
                                        digit = charAt - 48;
                                    } else if (charAt == 'K') {
                                        digit = 10;
                                    } else if (charAt == 'M') {
                                        digit = 11;
                                    } else if (charAt == 'B') {
                                        digit = 12;
                                    } else if (charAt == '/') {
                                        digit = 13;
                                    } else if (charAt == '.') {
                                        digit = 14;
                                    }
                                    if (sizeDigits != null && sizeDigits[digit] != null) {
                                        textWidth += (float) sizeDigits[digit].getWidth();
                                    }
                                }
                                float drawX = centerX - textWidth / 2.0F;
                                for (int index = 0; index < length; index++) {
                                    char charAt = displayText.charAt(index);
                                    if (charAt >= '0' && charAt <= '9') {
                                        digit = charAt - 48;
                                    } else if (charAt == 'K') {
                                        digit = 10;
                                    } else if (charAt == 'M') {
                                        digit = 11;
                                    } else if (charAt == 'B') {
                                        digit = 12;
                                    } else if (charAt == '/') {
                                        digit = 13;
                                    } else if (charAt == '.') {
                                        digit = 14;
                                    }
                                    if (sizeDigits != null && sizeDigits[digit] != null) {
                                        sizeDigits[digit].draw(gl, canvas, drawX, downloadTextY + slideOffset);
                                        drawX += (float) sizeDigits[digit].getWidth();
                                    }
                                }
                            }
                        }
                        break;
                    // Phase 1 shows the stop button, and the size text whenever the total size is
                    // known.
                    case 1:
                        if (downloadStopTexture != null) {
                            scale = downloadStopSize / downloadStopTexture.getWidth();
                            canvas.drawImage2(gl, downloadStopTexture, centerX - downloadStopSize / 2.0F,
                                    panelBottom + discOffsetY - panelHeight / 2.0F + slideOffset, scale, scale,
                                    pressAlpha(pressDownload));
                        }
                        if (sizePaint != null && totalSize != 0L) {
                            displayText = formatProgress(downloadedSize, totalSize);
                            if (!TextUtils.isEmpty(displayText) && !TextUtils.isEmpty(displayText)) {
                                int length = displayText.length();
                                int digit = 0;
                                float textWidth = 0.0F;
                                for (int index = 0; index < length; index++) {
                                    char charAt = displayText.charAt(index);
                                    if (charAt >= '0' && charAt <= '9') {
                                        digit = charAt - 48;
                                    } else if (charAt == 'K') {
                                        digit = 10;
                                    } else if (charAt == 'M') {
                                        digit = 11;
                                    } else if (charAt == 'B') {
                                        digit = 12;
                                    } else if (charAt == '/') {
                                        digit = 13;
                                    } else if (charAt == '.') {
                                        digit = 14;
                                    }
                                    if (sizeDigits != null && sizeDigits[digit] != null) {
                                        textWidth += (float) sizeDigits[digit].getWidth();
                                    }
                                }
                                float drawX = centerX - textWidth / 2.0F;
                                for (int index = 0; index < length; index++) {
                                    char charAt = displayText.charAt(index);
                                    if (charAt >= '0' && charAt <= '9') {
                                        digit = charAt - 48;
                                    } else if (charAt == 'K') {
                                        digit = 10;
                                    } else if (charAt == 'M') {
                                        digit = 11;
                                    } else if (charAt == 'B') {
                                        digit = 12;
                                    } else if (charAt == '/') {
                                        digit = 13;
                                    } else if (charAt == '.') {
                                        digit = 14;
                                    }
                                    if (sizeDigits != null && sizeDigits[digit] != null) {
                                        sizeDigits[digit].draw(gl, canvas, drawX, downloadTextY + slideOffset);
                                        drawX += (float) sizeDigits[digit].getWidth();
                                    }
                                }
                            }
                        }
                        break;
                    // Phase 2 shows the install icon, with press feedback.
                    case 2:
                        if (installIcon != null) {
                            scale = installIconWidth / installIcon.getWidth();
                            canvas.drawImage2(gl, installIcon, centerX - installIconWidth / 2.0F,
                                    panelBottom + discOffsetY - panelHeight / 2.0F + slideOffset - installIconHeight / 2.0F,
                                    scale, scale, pressAlpha(pressDownload));
                        }
                        break;
                    default:
                        break;
                }
                if (stopBg != null) {
                    scale = stopBgWidth / stopBg.getWidth();
                    canvas.drawImage2(gl, stopBg, centerX - stopBgWidth / 2.0F,
                            panelBottom + discOffsetY - panelHeight / 2.0F - stopBgHeight / 2.0F + slideOffset, scale, scale, 1.0F);
                }
                break;
            default:
                drawDisc(gl, canvas, albumTexture, true);
                break;
        }
        if (bottomBg != null && bottomRect != null) {
            // While the panel slides, the bottom bar rect is copied into bottomDrawRect shifted by
            // slideOffset, which leaves bottomRect at its resting place for later frames.
            if (slideOffset != 0.0F) {
                bottomDrawRect.set(bottomRect.left, (int) (bottomRect.top + slideOffset), bottomRect.right,
                        (int) (bottomRect.bottom + slideOffset));
                canvas.drawSprite(gl, bottomBg, bottomDrawRect);
            } else {
                canvas.drawSprite(gl, bottomBg, bottomRect);
            }
        }
        if (shareTexture != null) {
            scale = shareWidth / shareTexture.getWidth();
            canvas.drawImage2(gl, shareTexture, shareX, screenBottom - shareOffsetY + slideOffset, scale, scale,
                    pressAlpha(pressShare));
        }
        if (playerImage != null) {
            // The needle matrix is rebuilt each frame: first scaled to playerWidth, then rotated
            // by needleAngle around the scaled pivot.
            needleMatrix.reset();
            scale = playerWidth / playerImage.getWidth();
            needleMatrix.postScale(scale, scale);
            needleMatrix.postRotate(needleAngle, needlePivotX, needlePivotY);
            canvas.drawImage(gl, playerImage, needleMatrix, playerX, screenBottom + playerOffsetY - playerY + slideOffset);
        }
        // Title, artist, time and lyrics are hidden during skips and on the download panel.
        switch (state) {
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                break;
            default:
                if (songText != null) {
                    songText.setText(songName, songPaint);
                    songText.draw(gl, canvas, AppConfig.screenWidth / 2 - songText.getWidth() / 2, songTextY, 0,
                            textAlpha);
                }
                if (singerText != null) {
                    singerText.setText(singerName, singerPaint);
                    singerText.draw(gl, canvas, AppConfig.screenWidth / 2 - singerText.getWidth() / 2, singerTextY,
                            0, textAlpha);
                }
                if (!isUnavailable()) {
                    // Splits milliseconds into hours, minutes and seconds. Hours appear only when
                    // the total is at least an hour, so currTime 125000 with duration 3725000
                    // gives "0 : 02 : 05 / 1 : 02 : 05".
                    long current = currTime;
                    long total = duration;
                    long currHours = current / 3600000L;
                    long currMinutes = (current - 60L * currHours * 60L * 1000L) / 60000L;
                    long currSeconds = (current - 60L * currHours * 60L * 1000L - 60L * currMinutes * 1000L) / 1000L;
                    long totalHours = total / 3600000L;
                    long totalMinutes = (total - 60L * totalHours * 60L * 1000L) / 60000L;
                    long totalSeconds = (total - 60L * totalHours * 60L * 1000L - 60L * totalMinutes * 1000L) / 1000L;
                    int showHours = 0;
                    if (totalHours != 0L) {
                        showHours = 1;
                    }
                    displayText = new StringBuilder().append(showHours != 0 ? currHours + " : " : "")
                            .append(currMinutes / 10L).append(currMinutes % 10L)
                            .append(" : ").append(currSeconds / 10L).append(currSeconds % 10L).append(" / ")
                            .append(showHours != 0 ? totalHours + " : " : "").append(totalMinutes / 10L)
                            .append(totalMinutes % 10L).append(" : ")
                            .append(totalSeconds / 10L).append(totalSeconds % 10L).toString();
                    // As with the size text, the glyph widths are summed first to center the
                    // readout, and then each glyph is drawn at timeTextY.
                    if (!TextUtils.isEmpty(displayText) && timeDigits != null) {
                        int length = displayText.length();
                        float textWidth = 0.0F;
                        for (int index = 0; index < length; index++) {
                            int digit = 0;
                            char charAt = displayText.charAt(index);
                            if (charAt >= '0' && charAt <= '9') {
                                digit = charAt - 48;
                            } else if (charAt == '/') {
                                digit = 10;
                            } else if (charAt == ':') {
                                digit = 11;
                            } else if (charAt == ' ') {
                                digit = 12;
                            }
                            textWidth = timeDigits[digit] != null ? timeDigits[digit].getWidth() + textWidth : textWidth;
                        }
                        float drawX = centerX - textWidth / 2.0F;
                        for (int index = 0; index < length; index++) {
                            char charAt = displayText.charAt(index);
                            int digit;
                            if (charAt >= '0' && charAt <= '9') {
                                digit = charAt - 48;
                            } else if (charAt == '/') {
                                digit = 10;
                            } else if (charAt == ':') {
                                digit = 11;
                            } else if (charAt == ' ') {
                                digit = 12;
                            } else {
                                digit = 0;
                            }
                            if (timeDigits[digit] != null) {
                                timeDigits[digit].draw(gl, canvas, drawX, timeTextY, 0, textAlpha);
                                drawX += (float) timeDigits[digit].getWidth();
                            }
                        }
                    }
                }
                // Lyrics are clipped to the band between lyricTop and lyricBottom. The first line
                // starts at the snap line minus the parser's scroll offset and line progress, and
                // each later line sits lower by its height plus lyricLineGap.
                if (!lyricEmpty) {
                    canvas.setClipRect(gl, 0.0F, lyricTop, AppConfig.screenWidth, lyricBottom - lyricTop);
                    if (lyricLines != null && lyricLayout != null && !lyricHidden) {
                        lyricLayout.updateProgress(currTime);
                        // A parser that has no line height yet is given lyricLineHeight.
                        if (lyricLayout.getLineHeight() == 0.0F) {
                            lyricLayout.setLineHeight(lyricLineHeight);
                        }
                        float lineY = lyricSnapTop - lyricLayout.getScrollOffset() - lyricLayout.getLineProgress();
                        for (TextLabel line : lyricLines) {
                            if (line != null) {
                                // Lines fade out towards the top and bottom of the lyric area.
                                if (lineY >= lyricSnapTop) {
                                    lyricAlpha = 1.0F - (lineY - lyricSnapTop) * lyricFadeBelow;
                                    if (lyricAlpha <= 0.0F) {
                                        lyricAlpha = 0.0F;
                                    }
                                    // While the panel text is still fading, no lyric line is drawn
                                    // brighter than textAlpha.
                                    if (textAlpha != 1.0F && lyricAlpha >= textAlpha) {
                                        lyricAlpha = textAlpha;
                                    }
                                } else {
                                    lyricAlpha = 1.0F - (lyricSnapTop - lineY) * lyricFadeAbove;
                                    if (lyricAlpha >= 1.0F) {
                                        lyricAlpha = 1.0F;
                                    }
                                    if (textAlpha != 1.0F && lyricAlpha >= textAlpha) {
                                        lyricAlpha = textAlpha;
                                    }
                                }
                                line.draw(gl, canvas, AppConfig.screenWidth / 2 - line.getWidth() / 2, lineY, 0,
                                        lyricAlpha);
                                if (line.getHeight() != 0) {
                                    lineY += line.getHeight() + lyricLineGap;
                                }
                            }
                        }
                    }
                    SpriteRenderer.disableScissor(gl);
                    break;
                }
                // When there are no lyrics, the placeholder label is drawn at the snap line
                // instead.
                if (noLyricText != null) {
                    noLyricText.draw(gl, canvas, AppConfig.screenWidth / 2 - noLyricText.getWidth() / 2, lyricSnapTop,
                            0, textAlpha);
                }
                break;
        }
        switch (state) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                break;
            default:
                // When the panel is unavailable, the background is drawn again over the disc and
                // text. A spinner follows while the service is missing or playlistSize is -1, and
                // the reminder box appears when the playlist is empty and connected.
                if (isUnavailable()) {
                    if (background != null && backgroundRect != null) {
                        canvas.drawSprite(gl, background, backgroundRect);
                    }
                    if (musicService == null || playlistSize == -1) {
                        loadingAngle -= 10;
                        if (loadingAngle <= -360) {
                            loadingAngle = 0;
                        }
                        if (loadingTexture != null) {
                            scale = loadingSize / loadingTexture.getWidth();
                            float loadingX = AppConfig.screenWidth / 2;
                            float loadingY = AppConfig.screenHeight / 2;
                            canvas.drawImage(gl, loadingTexture, loadingX, loadingY, 3, scale, loadingAngle, 1.0F);
                        }
                    }
                    if (isPlaylistEmpty()) {
                        if (remindBg != null && remindRect != null) {
                            canvas.drawSprite(gl, remindBg, remindRect);
                        }
                        float textX = remindRect.left + remindPadX;
                        float rectTop = remindRect.top;
                        float textY = remindPadY + rectTop;
                        // Reminder labels are allocated once, one per wrapped line, and reused on
                        // each frame.
                        if (remindTexts == null && remindLines != null && remindLines.length != 0) {
                            remindTexts = new TextLabel[remindLines.length];
                        }
                        if (remindTexts != null) {
                            for (int index = 0; index < remindLines.length; index++) {
                                if (remindTexts[index] == null) {
                                    remindTexts[index] = new TextLabel();
                                }
                                remindTexts[index].setText(remindLines[index], remindPaint);
                                remindTexts[index].draw(gl, canvas, textX, textY);
                                textY += remindLineGap + remindTexts[index].getHeight();
                            }
                        }
                    }
                }
                // The logo follows topAlpha while it fades, and shows press feedback once topAlpha
                // reaches 1.
                if (logoTexture != null) {
                    scale = logoWidth / logoTexture.getWidth();
                    canvas.drawImage2(gl, logoTexture, logoX, logoY, scale, scale,
                            topAlpha == 1.0F ? pressAlpha(pressOpen) : topAlpha);
                }
                break;
        }
        // The share screenshot is taken after all layers are drawn. A SharePlayingTask receives
        // the current names and the image path, and a failed screenshot clears shareBusy so the
        // share icon accepts taps again.
        if (shareRequested) {
            shareRequested = false;
            String imagePath = ScreenCapture.saveScreenshot(gl);
            if (imagePath != null) {
                String singer = singerName;
                String song = songName;
                if (AppConfig.taskPool != null) {
                    AppConfig.taskPool.submit(null, "openShareMusic", new SharePlayingTask(this, singer, song, imagePath));
                }
            } else {
                shareBusy = false;
            }
        }
    }

    /**
     * Any key press closes the panel and is consumed.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        close();
        return true;
    }

    /**
     * Acts on touches only in state 2 (the player) and state 14 (the download panel). In state 2
     * the first matching area wins, checked in this order: play, logo, next, prev, lyrics, disc,
     * share. A touch outside the element closes the panel when it moves or lifts.
     */
    @Override
    public final boolean onTouchEvent(TouchEvent event) {
        boolean handled = true;
        boolean inside = super.onTouchEvent(event);
        switch (state) {
            case 2:
                try {
                    if (inside) {
                        if (!isUnavailable() && playRect != null
                                && playRect.contains((int) event.getDownPoint().x, (int) event.getDownPoint().y)) {
                            // A press lights the play button only while it shows the play image.
                            // While playing, handled becomes false, so pressPlay stays false.
                            if (event.isDown() && !event.isMoved()) {
                                if (playingFromUi) {
                                    handled = false;
                                }
                                pressPlay = handled;
                                break;
                            }
                            if (event.isMoved()) {
                                pressPlay = false;
                                break;
                            }
                            // A tap without movement pauses when playing with playState 0;
                            // otherwise it resumes on 1 and plays on 2 or 3.
                            if (event.isUp() && !event.isMoved()) {
                                pressPlay = false;
                                if (playingFromUi) {
                                    if (playState == 0) {
                                        try {
                                            if (musicService != null) {
                                                musicService.pause();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                }
                                switch (playState) {
                                    case 1:
                                        try {
                                            if (musicService != null) {
                                                musicService.resume();
                                            }
                                            break;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                    case 2:
                                    case 3:
                                        try {
                                            if (musicService != null) {
                                                musicService.play();
                                            }
                                            break;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                    default:
                                        break;
                                }
                            }
                            break;
                        }
                        // The logo and lyric areas are tested with the touch Y minus
                        // statusBarHeight, while play, next, prev, disc and share use the raw
                        // touch Y.
                        if (logoRect != null
                                && logoRect.contains((int) event.getDownPoint().x, (int) (event.getDownPoint().y - statusBarHeight))) {
                            if (event.isUp()) {
                                pressOpen = false;
                                // Opening the player needs a service and an intent sender. With
                                // code mode 0, the player activity is started directly and the
                                // open count is stored; otherwise an unlock request with the
                                // "qqmusic" extra is passed to the intent sender.
                                if (musicService != null && !event.isMoved() && AppConfig.intentSender != null) {
                                    new LockSettings(AppConfig.context);
                                    if (LockSettings.getCodeMode() == 0) {
                                        Intent intent = new Intent();
                                        intent.setAction("com.tencent.qqmusic.forthird.activity.MY_MUSIC");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        AppConfig.context.startActivity(intent);
                                        try {
                                            UsagePrefs usage = new UsagePrefs(AppConfig.context);
                                            usage.setOpenCount(usage.getOpenCount() + 1);
                                            usage.save();
                                            break;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("qqmusic", true);
                                    AppConfig.intentSender.handleUnlock(intent);
                                }
                                break;
                            }
                            if (event.isDown()) {
                                pressOpen = true;
                            }
                            break;
                        }
                        if (!isUnavailable() && nextRect != null
                                && nextRect.contains((int) event.getDownPoint().x, (int) event.getDownPoint().y)) {
                            if (event.isDown() && !event.isMoved()) {
                                pressNext = true;
                                break;
                            }
                            if (event.isMoved()) {
                                pressNext = false;
                                break;
                            }
                            // A tap without movement starts the skip-forward swap (state 5) when
                            // playState is 0-3; the prev button below does the same with state 6.
                            if (event.isUp() && !event.isMoved()) {
                                pressNext = false;
                                switch (playState) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                        setState(5);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        }
                        if (!isUnavailable() && prevRect != null
                                && prevRect.contains((int) event.getDownPoint().x, (int) event.getDownPoint().y)) {
                            if (event.isDown() && !event.isMoved()) {
                                pressPrev = true;
                                break;
                            }
                            if (event.isMoved()) {
                                pressPrev = false;
                                break;
                            }
                            if (event.isUp() && !event.isMoved()) {
                                pressPrev = false;
                                switch (playState) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                        setState(6);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        }
                        if (lyricRect != null
                                && lyricRect.contains((int) event.getDownPoint().x, (int) (event.getDownPoint().y - statusBarHeight))) {
                            // Lyric scrubbing needs more than two lines. The first down records
                            // the time and rotation without handling the touch, and moves count
                            // only 200 ms later. A release within 200 ms has handled false, so it
                            // does not seek.
                            if (lyricLines != null && lyricLines.length > 2) {
                                dragging = true;
                                if (event.isDown() && dragStart == 0L) {
                                    dragStart = System.currentTimeMillis();
                                    this.startRotation = rotation;
                                    handled = false;
                                } else if (System.currentTimeMillis() - dragStart >= 200L) {
                                    if (event.isMoved()) {
                                        rotation = this.startRotation + (event.getPoint().y - event.getDownPoint().y);
                                        float dragY = event.getPoint().y - event.getDownPoint().y;
                                        if (lyricLayout != null && lastDragY != dragY) {
                                            // Each move shifts the scroll by the finger's change
                                            // since the last move and asks the parser for the time
                                            // at that offset. Dragging down 10 pixels lowers the
                                            // offset by 10, toward earlier lines; a negative
                                            // result leaves currTime unchanged.
                                            float offset = lyricLayout.getScrollOffset() + lyricLayout.getLineProgress() - (dragY - lastDragY);
                                            int offsetTime = lyricLayout.getOffsetForY(offset);
                                            if (offsetTime >= 0) {
                                                currTime = offsetTime;
                                            }
                                            lastDragY = dragY;
                                        }
                                    }
                                } else {
                                    handled = false;
                                }
                                if (event.isUp()) {
                                    lastDragY = 0.0F;
                                    if (handled) {
                                        seekTo(currTime);
                                    }
                                    dragging = false;
                                    dragStart = 0L;
                                }
                            }
                            break;
                        }
                        if (!isUnavailable() && discRect != null
                                && discRect.contains((int) event.getDownPoint().x, (int) event.getDownPoint().y)) {
                            // Disc scrubbing: the rotation follows the change of angle under the
                            // finger and is kept at or below 0 by subtracting 360. angleOnDisc
                            // also writes currTime, and the release seeks to it if the drag lasted
                            // past 200 ms.
                            dragging = true;
                            if (event.isDown() && dragStart == 0L) {
                                dragStart = System.currentTimeMillis();
                                this.startRotation = rotation;
                                touchStartAngle = angleOnDisc(discRect, event.getDownPoint().x, event.getDownPoint().y);
                                handled = false;
                            } else if (System.currentTimeMillis() - dragStart >= 200L) {
                                if (event.isMoved()) {
                                    float currentAngle = angleOnDisc(discRect, event.getPoint().x, event.getPoint().y);
                                    float baseRotation = this.startRotation;
                                    rotation = touchStartAngle - currentAngle + baseRotation;
                                    if (rotation > 0.0F) {
                                        rotation -= 360.0F;
                                    }
                                }
                            } else {
                                handled = false;
                            }
                            if (event.isUp()) {
                                touchStartAngle = 0.0F;
                                if (handled) {
                                    seekTo(currTime);
                                }
                                dragging = false;
                                dragStart = 0L;
                            }
                            break;
                        }
                        // Share taps are ignored while shareBusy is set. A release without
                        // movement, at least 500 ms after the last accepted tap, asks the next
                        // frame to take the screenshot.
                        if (shareRect != null && shareRect.contains((int) event.getDownPoint().x, (int) event.getDownPoint().y)
                                && !shareBusy) {
                            if (event.isUp()) {
                                pressShare = false;
                                if (System.currentTimeMillis() - lastShareTime >= 500L && !event.isMoved()) {
                                    shareRequested = true;
                                    shareBusy = true;
                                    lastShareTime = System.currentTimeMillis();
                                }
                                break;
                            }
                            if (event.isDown()) {
                                pressShare = true;
                            }
                        }
                        break;
                    }
                    // Outside the element, a touch that moves or lifts closes the panel. With
                    // touch type 0, the method returns at once instead of reaching the final
                    // result.
                    if (getTouchType() == 0) {
                        if (!event.isUp() && !event.isMoved()) {
                            return handled;
                        }
                        close();
                        return handled;
                    }
                    if (!event.isUp() && !event.isMoved()) {
                        break;
                    }
                    close();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            // Download panel: the disc area acts as one button whose action depends on the phase
            // stored in QqMusicStore, read fresh on each release.
            case 14:
                if (inside) {
                    if (playRect != null && playRect.contains((int) event.getDownPoint().x, (int) event.getDownPoint().y)) {
                        if (event.isDown() && !event.isMoved()) {
                            pressDownload = true;
                            break;
                        }
                        if (event.isMoved()) {
                            pressDownload = false;
                            break;
                        }
                        if (event.isUp() && !event.isMoved()) {
                            pressDownload = false;
                            QqMusicStore prefs = new QqMusicStore(AppConfig.context);
                            switch (prefs.getVersionCode()) {
                                case 0:
                                    // Phase 0 needs a network, a mounted SD card and, when the
                                    // low-battery warning is on, a battery that is not low. The
                                    // download then starts, and the click is reported only for a
                                    // first start with no bytes saved; a failure resets the stored
                                    // phase to 0.
                                    if (NetworkUtils.isNetworkAvailable(AppConfig.context)) {
                                        try {
                                            if (com.brilezo.lock.util.AppUtils.isSdCardMounted()) {
                                                if (PrefsUtil.isLowBatteryWarnEnabled(AppConfig.context)
                                                        && com.telmerex.flocker.common.AppUtils.isBatteryLow()) {
                                                    Toast.makeText(AppConfig.context,
                                                            com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                                                            R.string.lowbatteryremind),
                                                            0).show();
                                                    break;
                                                }
                                                Toast.makeText(AppConfig.context,
                                                        com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                                                        R.string.beginload), 0).show();
                                                UpdateManager.getInstance().startDownload();
                                                if (prefs.getPageTime() == 0L) {
                                                    LockTracker.reportClick(com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                                                            R.string.ymqqclickdown));
                                                }
                                                break;
                                            }
                                            Toast.makeText(AppConfig.context,
                                                    com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                                                    R.string.download_not_sd), 0).show();
                                            break;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            prefs.setVersionCode(0);
                                            break;
                                        }
                                    }
                                    // Without a network, only a notice is shown.
                                    try {
                                        String message = com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                                                R.string.tip_feedback_notopen);
                                        Toast.makeText(AppConfig.context, message, 0).show();
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                // Phase 1 pauses the download and releases the store.
                                case 1:
                                    try {
                                        UpdateManager.pause();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    prefs.release();
                                    break;
                                // Phase 2 reports the completed download when storage is mounted.
                                // With code mode 0 it then opens the package installer on the
                                // update APK, or resets the phase to 0 with an error notice if the
                                // file is gone. Other code modes pass an unlock request with the
                                // "qqinstance" extra, and both paths then ask for removal.
                                case 2:
                                    if (com.brilezo.lock.util.AppUtils.isSdCardMounted()) {
                                        com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                                                R.string.ymqqdowncomplete);
                                        LockTracker.getInstance().reportQqMusicDownload();
                                    }
                                    if (AppConfig.intentSender != null) {
                                        new LockSettings(AppConfig.context);
                                        if (LockSettings.getCodeMode() == 0) {
                                            if (com.brilezo.lock.util.AppUtils.isSdCardMounted()) {
                                                Intent intent = new Intent();
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setAction("android.intent.action.VIEW");
                                                File file = new File(com.brilezo.lock.util.AppUtils.getUpdateApkPath());
                                                intent.setDataAndType(Uri.fromFile(file),
                                                        "application/vnd.android.package-archive");
                                                if (!file.exists()) {
                                                    prefs.setVersionCode(0);
                                                    Toast.makeText(AppConfig.context,
                                                            com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                                                            R.string.pageerror), 0)
                                                            .show();
                                                } else if (AppConfig.context != null) {
                                                    AppConfig.context.startActivity(intent);
                                                }
                                            } else {
                                                Toast.makeText(AppConfig.context,
                                                        com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context,
                                                        R.string.sdnotfind), 0).show();
                                            }
                                        } else {
                                            Intent intent = new Intent();
                                            intent.putExtra("qqinstance", true);
                                            AppConfig.intentSender.handleUnlock(intent);
                                        }
                                        prefs.release();
                                        sendRemoveBroadcast();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // A tap without movement on the top bar broadcasts the add action and closes
                    // the panel.
                    if (selectBarRect != null
                            && selectBarRect.contains((int) event.getDownPoint().x, (int) (event.getDownPoint().y - statusBarHeight))
                            && event.isUp() && !event.isMoved()) {
                        if (AppConfig.context != null) {
                            Intent intent = new Intent();
                            intent.setAction("com.brilezo.lock.qqmusic.add");
                            AppConfig.context.sendBroadcast(intent);
                        }
                        close();
                    }
                }
                break;
            default:
                break;
        }
        // The result is whether the touch was inside the element, whatever the branches above did.
        handled = inside;
        return handled;
    }

    /**
     * Key releases also close the panel and are consumed.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        close();
        return true;
    }

    /**
     * Resets the element bounds to the whole screen, including the status bar.
     */
    @Override
    public final void onRelease() {
        setLeft(0.0F);
        setTop(0.0F);
        setWidth((float) AppConfig.screenWidth);
        setHeight(AppConfig.screenHeight + statusBarHeight);
    }

    /**
     * When at least 5000 ms have passed since onAttached, the finish countdown is run at once and
     * cancelled; errors are ignored.
     */
    @Override
    public final void onShow() {
        super.onShow();
        try {
            if (System.currentTimeMillis() - pauseTime >= 5000L) {
                cancelFinishCheck();
            }
        } catch (Exception e) {}
    }

    /**
     * Records the attach time. When nothing is playing, it schedules a countdown under the shared
     * name with a remaining value of 5, unless one is already scheduled; when playing, it cancels
     * any existing one.
     */
    @Override
    public final void onAttached() {
        super.onAttached();
        pauseTime = System.currentTimeMillis();
        try {
            if (!playingFromUi) {
                if (TaskManager.getInstance().findTask("checkfinishqqfinish") == null) {
                    CountdownTask timer = new DelayedTask("checkfinishqqfinish");
                    timer.setRemaining(5);
                    TaskManager.getInstance().schedule(timer, new CallbackBridge(this));
                }
            } else {
                cancelFinishCheck();
            }
        } catch (Exception e) {}
    }

    /**
     * Tears the widget down: unregisters the callback before dropping the service, unbinds the
     * connection, shuts down the lyric queue, cancels the countdown, removes the blur job,
     * releases textures and labels, and then calls super.reset. All steps share one try block, so
     * a call that throws skips the steps after it.
     */
    @Override
    public final void reset() {
        int index = 0;
        try {
            if (musicService != null) {
                // The callback is unregistered while musicService is still set, so this call must
                // stay before the field is cleared.
                musicService.unRegisterCallback(musicCallback);
            }
            musicService = null;
            musicCallback = null;
            if (serviceConnection != null) {
                AppConfig.context.unbindService(serviceConnection);
            }
            if (lyricLoader != null) {
                lyricLoader.shutdown();
            }
            lyricLoader = null;
            cancelFinishCheck();
            if (timeDigits != null) {
                int length = timeDigits.length;
                for (int i = 0; i < length; i++) {
                    if (timeDigits[i] != null) {
                        timeDigits[i].release();
                    }
                    timeDigits[i] = null;
                }
            }
            timeDigits = null;
            if (sizeDigits != null) {
                int length = sizeDigits.length;
                for (int i = 0; i < length; i++) {
                    if (sizeDigits[i] != null) {
                        sizeDigits[i].release();
                    }
                    sizeDigits[i] = null;
                }
            }
            sizeDigits = null;
            if (downloadBg != null) {
                downloadBg.release();
            }
            downloadBg = null;
            if (continueTexture != null) {
                continueTexture.release();
            }
            continueTexture = null;
            if (bigMsg != null) {
                bigMsg.release();
            }
            bigMsg = null;
            if (clickDownloadMsg != null) {
                clickDownloadMsg.release();
            }
            clickDownloadMsg = null;
            if (installIcon != null) {
                installIcon.release();
            }
            sizePaint = null;
            if (downloadBeginTexture != null) {
                downloadBeginTexture.release();
            }
            downloadBeginTexture = null;
            if (downloadStopTexture != null) {
                downloadStopTexture.release();
            }
            downloadStopTexture = null;
            if (selectBg != null) {
                selectBg.release();
            }
            selectBg = null;
            if (selectMusicTex != null) {
                selectMusicTex.release();
            }
            selectMusicTex = null;
            selectBarRect = null;
            if (blurTexture != null) {
                blurTexture.release();
                blurTexture = null;
            }
            // The queued blur job is removed from the shared task pool, and its reference is
            // dropped.
            if (blurTask != null) {
                if (AppConfig.taskPool != null) {
                    AppConfig.taskPool.removeRunner(blurTask);
                }
                blurTask = null;
            }
            if (stopBg != null) {
                stopBg.release();
            }
            stopBg = null;
            if (noLyricText != null) {
                noLyricText = null;
            }
            noLyricText = null;
            if (cdCover != null) {
                cdCover.release();
            }
            cdCover = null;
            bottomDrawRect = null;
            if (remindRect != null) {
                remindRect = null;
            }
            if (remindBg != null) {
                remindBg.release();
            }
            remindBg = null;
            if (remindTexts != null) {
                for (int i = 0; i < remindTexts.length; i++) {
                    if (remindTexts[i] != null) {
                        remindTexts[i].release();
                    }
                    remindTexts[i] = null;
                }
            }
            remindTexts = null;
            if (loadingTexture != null) {
                loadingTexture.release();
            }
            loadingTexture = null;
            lyricRect = null;
            needleMatrix = null;
            if (lyricLayout != null) {
                lyricLayout.release();
            }
            lyricLayout = null;
            logoRect = null;
            if (logoTexture != null) {
                logoTexture.release();
            }
            logoTexture = null;
            if (wifiWarning != null) {
                wifiWarning.release();
            }
            wifiWarning = null;
            if (wifiText != null) {
                wifiText.release();
            }
            wifiText = null;
            wifiPaint = null;
            prevRect = null;
            if (prevTexture != null) {
                prevTexture.release();
            }
            prevTexture = null;
            nextRect = null;
            if (songText != null) {
                songText.release();
            }
            songText = null;
            songPaint = null;
            if (singerText != null) {
                singerText.release();
            }
            singerText = null;
            singerPaint = null;
            timePaint = null;
            if (albumTexture != null) {
                albumTexture.release();
            }
            albumTexture = null;
            if (defaultAlbum != null) {
                defaultAlbum.release();
            }
            defaultAlbum = null;
            if (cdTexture != null) {
                cdTexture.release();
            }
            cdTexture = null;
            discRect = null;
            if (playButton != null) {
                playButton.release();
            }
            playButton = null;
            playRect = null;
            if (playerImage != null) {
                playerImage.release();
            }
            playerImage = null;
            if (shareTexture != null) {
                shareTexture.release();
            }
            shareTexture = null;
            shareRect = null;
            if (bottomBg != null) {
                bottomBg.release();
            }
            bottomBg = null;
            bottomRect = null;
            if (background != null) {
                background.release();
            }
            background = null;
            backgroundRect = null;
            if (lyricLines != null) {
                for (; index < lyricLines.length; index++) {
                    lyricLines[index].release();
                    lyricLines[index] = null;
                }
            }
            lyricLines = null;
            lyricPaint = null;
            lyricDimPaint = null;
            if (cdTransform != null) {
                cdTransform.release();
            }
            cdTransform = null;
            if (bufferRing != null) {
                bufferRing.release();
            }
            bufferRing = null;
            if (playRing != null) {
                playRing.release();
            }
            playRing = null;
            // super.reset runs last, after this class's own resources have been released.
            super.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
