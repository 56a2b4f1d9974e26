/*
 * Shows a full-screen background picture from a scene script and can animate it as water.
 * onGlPrepare reads a scene description and restores the saved position and image, either a
 * bundled file or a user image whose record is found by its key in a database. It then loads the
 * texture, builds a grid mesh and sets the scale so the picture covers the screen. changeScape and
 * onAttached switch images and keep the old texture in previousTexture, so onInit can cross-fade
 * the two by stepping paintIn and paintOut while onGlDraw draws both. Touches disturb the height
 * fields, and each frame without a fade advances the simulation for the current wave mode. index2,
 * fileNames, sceneBean and the three skin ids are shared state that every image change updates
 * together, and saveElement stores currentFileName.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.FloatMath;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.bean.SaveScapeElementBean;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.object.json.CssBean;
import com.brilezo.lock.object.json.JsonElement;
import com.brilezo.lock.object.json.ScapeElementBean;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.ScapeStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.SafeArrayAccess;
import com.telmerex.flocker.common.database.SceneObjectDao;
import com.telmerex.flocker.common.database.SceneryDao;
import com.telmerex.flocker.common.database.SdUrlRecord;
import com.telmerex.flocker.settings.function.DialogUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class DiyElement extends Element {
    private ScapeElementBean sceneBean;
    private int skinId;
    private int lockSkinId;
    /**
     * Wave mode for each image, indexed by index2; initMesh copies the entry into waveType, and an
     * index outside the array gives mode 0.
     */
    private int[] waveModes;
    /**
     * Per-image flag that initMesh reads to decide whether the texture's vertical coordinate is
     * flipped.
     */
    private boolean[] reflectFlags;
    /**
     * Registered in the constructor only for resource type 1, and unregistered and cleared in
     * reset.
     */
    private BroadcastReceiver screenReceiver;
    /**
     * When true, the next onAttached clears it and skips the automatic scene change once.
     */
    boolean skipNextChange;
    TextureSprite currentTexture;
    /**
     * Position of the current image in fileNames and in the bean's parallel arrays; it is set to 0
     * whenever a database image or a fallback is used.
     */
    private int index2;
    /**
     * Cover factor: the larger of screen width over texture width and screen height over texture
     * height, so the scaled image fills both screen dimensions.
     */
    private float scale;
    private boolean found;
    private List<String> fileNames;
    /**
     * A bundled image in the "Scene/IMAGE/" form produced by imagePath, or a database key for a
     * saved user image.
     */
    private String currentFileName;
    /**
     * True from the start of changeScape until onInit has faded paintOut fully out.
     */
    private boolean transitioning = false;
    private int alpha = 255;
    private int fadeAlpha = 0;
    private Paint paintIn = null;
    private Paint paintOut = null;
    private float previousScale;
    private TextureSprite previousTexture;
    private boolean mirrored = false;
    /**
     * Pixel size of one grid cell; initMesh sets it from the screen width for modes 1 and 4, and
     * other modes keep the last value.
     */
    private int cellSize = 10;
    /**
     * 0 draws a plain scaled sprite; 1, 2 and 4 select the simulations stepped in onGlDraw.
     */
    private int waveType = 2;
    /**
     * Grid column count, holding cells for modes 1 and 4 but vertices (cells + 1) for other wave
     * modes after initMesh.
     */
    private int gridWidth = 480;
    private int gridHeight = 800;
    /**
     * Row-major height fields of gridWidth by gridHeight, swapped after every simulation step so
     * heightCurrent holds the latest written step.
     */
    private short[] heightCurrent;
    private short[] heightPrevious;
    private FloatBuffer vertexBuffer = null;
    private FloatBuffer restVertexBuffer = null;
    private FloatBuffer texCoordBuffer = null;
    private FloatBuffer restTexCoordBuffer = null;
    /**
     * Undisturbed vertex positions; mode 2 adds height gradients to these each frame.
     */
    private float[] restVertices = null;
    private float[] vertices = null;
    private float[] texCoords = null;
    /**
     * Undisturbed texture coordinates that updateMesh samples from when it shifts the texture.
     */
    private float[] restTexCoords = null;
    private ShortBuffer indexBuffer = null;
    /**
     * Direct buffer that initMesh allocates and setVertices wraps; it must exist before the first
     * setVertices call.
     */
    private ByteBuffer vertexBytes;
    private int indexCount;
    /**
     * Time of the last touch up, used by the mode 2 tap throttle.
     */
    private long lastTouchUpTime;
    private int tapCount;
    private long firstTapTime;
    /**
     * Set on a touch down in modes 1 and 4 so that later move events keep drawing disturbances.
     */
    private boolean touching2;
    private long lastRippleTime;
    /**
     * Number of mode 2 ripples in the current burst, capped at two.
     */
    private int rippleCount;
    /**
     * Per-cell velocity grid, indexed [row][column], used by mode 4.
     */
    private short[][] ripples;
    /**
     * Snapshot of the chosen image and its settings, rebuilt on every image change.
     */
    private SaveScapeElementBean saveBean;
    private int paintSkinId;

    /**
     * Sets up the fade paints with paintIn opaque and paintOut transparent, so before any change
     * only the current image shows. For resource type 1 it registers a receiver for the replace
     * action.
     */
    public DiyElement(int elementId) {
        super(elementId);
        paintIn = new Paint();
        paintIn.setAntiAlias(true);
        paintIn.setAlpha(alpha);
        paintOut = new Paint();
        paintOut.setAlpha(fadeAlpha);
        paintOut.setAntiAlias(true);
        if (getResourceType() == 1) {
            if (screenReceiver == null) {
                screenReceiver = new DiySceneReceiver(this);
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brilezo.lock.scence.diy.replace");
            AppUtils.registerOwnReceiver(AppConfig.context, screenReceiver, intentFilter);
        }
    }

    public ScapeElementBean getSceneBean() {
        return sceneBean;
    }

    /**
     * Builds a snapshot of the scene's entry at index from each parallel array, with
     * SafeArrayAccess reading each one. The CSS button and message are picked by paintId instead
     * of index. When scene is null, an empty bean comes back.
     */
    private SaveScapeElementBean makeSaveBean(ScapeElementBean scene, int index, int paintId, int sceneId) {
        SaveScapeElementBean result = new SaveScapeElementBean();
        if (scene != null) {
            result = new SaveScapeElementBean();
            result.setScapeMessage(SafeArrayAccess.getStringArrayAt(scene.getScapeMessage(), index));
            result.setLineSpacing(SafeArrayAccess.getIntArrayAt(scene.getLineSpacing(), index));
            result.setPartSpacing(SafeArrayAccess.getIntArrayAt(scene.getPartSpacing(), index));
            result.setScapeUrl(SafeArrayAccess.getStringAt(scene.getScapeUrl(), index));
            result.setChangeSkinId(SafeArrayAccess.getIntAt(scene.getChangeSkinId(), index));
            result.setPaintSkinId(SafeArrayAccess.getIntAt(scene.getPaintSkinId(), index));
            result.setLockSkinId(SafeArrayAccess.getIntAt(scene.getLockSkinId(), index));
            result.setIconFileName(imagePath(SafeArrayAccess.getStringAt(scene.getIconFileName(), index)));
            result.setFileName(imagePath(SafeArrayAccess.getStringAt(scene.getFileName(), index)));
            result.setUrlMessage(SafeArrayAccess.getStringAt(scene.getUrlMessage(), index));
            CssBean[] cssButton = scene.getCssButton();
            // An out-of-range paintId gives null rather than failing; for example, paintId 2 with
            // two buttons yields null.
            CssBean button = cssButton == null || cssButton.length == 0 || paintId >= cssButton.length || paintId < 0 ? null : cssButton[paintId];
            result.setCssButton(button);
            List<CssBean[]> cssMessage = scene.getCssMessage();
            CssBean[] message = cssMessage == null || cssMessage.size() == 0 || paintId >= cssMessage.size() || paintId < 0 || cssMessage.get(paintId) == null
                    ? null : cssMessage.get(paintId);
            result.setCssMessage(message);
            result.setSenceid(sceneId);
            result.setDiy(false);
            // Replaces the icon path set above with one that contains sceneId, and callers pass
            // getResourceType() as sceneId, so this is the icon path that is stored.
            result.setIconFileName("/DockLock_Full/Scene" + sceneId + "/IMAGE/" + SafeArrayAccess.getStringAt(scene.getIconFileName(), index));
        }
        return result;
    }

    /**
     * Unregisters the receiver, releases both textures, drops the file list and all mesh buffers.
     * After this the paints are null, so onInit skips its alpha steps.
     */
    @Override
    public void reset() {
        super.reset();
        if (screenReceiver != null) {
            AppConfig.context.unregisterReceiver(screenReceiver);
        }
        screenReceiver = null;
        saveBean = null;
        paintOut = null;
        paintIn = null;
        sceneBean = null;
        transitioning = false;
        if (previousTexture != null)
            previousTexture.release();
        previousTexture = null;
        if (currentTexture != null)
            currentTexture.release();
        currentTexture = null;
        if (fileNames != null)
            fileNames.clear();
        fileNames = null;
        this.releaseBuffers();
    }

    // Pushes the water surface down inside a circle of the given radius around (centerX, centerY).
    private void disturb(final int centerX, final int centerY, final int radius, final int depth) {
        // A circle that reaches past any grid edge is ignored as a whole, so with radius 15 a
        // centre at column 10 does nothing. The loops scan the square from centre minus radius up
        // to, but not including, centre plus radius, and keep points whose squared distance is
        // below radius squared.
        if (centerX + radius > this.gridWidth || centerY + radius > this.gridHeight || centerX - radius < 0 || centerY - radius < 0) {
            return;
        }
        final int radiusSq = radius * radius;
        final short height = (short) -depth;
        final float radiusSquared = radiusSq;
        for (int j = centerX - radius; j < centerX + radius; ++j) {
            for (int k = centerY - radius; k < centerY + radius; ++k) {
                final int distance = (j - centerX) * (j - centerX) + (k - centerY) * (k - centerY);
                if (distance < radiusSq) {
                    if (this.waveType == 4) {
                        // Mode 4 sets a velocity of twice the negative depth instead of a height,
                        // and propagateRipples spreads it.
                        this.ripples[k][j] = (short) (height << 1);
                    }
                    else if (this.waveType == 2) {
                        // Cone falloff: depth 64 and radius 15 give -64 at the centre, and a
                        // squared distance of 112 gives (1 - 112/225) * -64, about -32.
                        this.heightCurrent[this.gridWidth * k + j] = (short) ((1.0f - distance / radiusSquared) * height);
                    }
                    else {
                        // Modes other than 2 and 4 press a flat disc of the full depth.
                        this.heightCurrent[this.gridWidth * k + j] = height;
                    }
                }
            }
        }
    }

    /**
     * Resolves currentFileName to an image and its skin ids. It tries the bundled list first, then
     * a database record under that key, then the first scene entry. found is only set true here
     * and never cleared, so a true value left by an earlier change also sends control into the
     * bundled branch.
     */
    void applyScape(ScapeElementBean scene) {
        if (fileNames != null && fileNames.size() != 0 && !TextUtils.isEmpty(currentFileName)) {
            for (int i = 0; i < fileNames.size(); i++) {
                String s = fileNames.get(i);
                if (s.equals(currentFileName)) {
                    found = true;
                    index2 = i;
                    if (sceneBean != null && sceneBean.getChangeSkinId() != null) {
                        int m = sceneBean.getChangeSkinId().length;
                        if (m != 0 && index2 >= 0 && index2 < m) {
                            skinId = sceneBean.getChangeSkinId()[index2];
                            // These two arrays are checked only against the length of the
                            // change-skin array, so they must be at least as long.
                            lockSkinId = sceneBean.getLockSkinId()[index2];
                            paintSkinId = sceneBean.getPaintSkinId()[index2];
                        }
                    }
                    break;
                }
            }
        }
        if (found) {
            // The bundled loader takes the bare file name, so "Scene/IMAGE/a.jpg" is loaded as
            // "a.jpg".
            currentTexture = replaceImage(currentTexture, loadImage(fileNameOf(currentFileName)));
            if (currentTexture != null) {
                initMesh();
                // Example: a 480x800 screen and a 500x1000 image give 0.96 for width and 0.8 for
                // height, and the larger, 0.96, wins.
                scale = (float) AppConfig.screenWidth / currentTexture.getWidth();
                scale = Math.max((float) AppConfig.screenHeight / currentTexture.getHeight(), scale);
            }
            saveBean = makeSaveBean(scene, index2, paintSkinId, getResourceType());
        }
        else {
            new SceneryDao();
            SdUrlRecord sdUrlRecord;
            if (TextUtils.isEmpty(currentFileName)) {
                sdUrlRecord = null;
            }
            else {
                // An empty name skips the lookup, which leads to the first-entry fallback below.
                sdUrlRecord = SceneryDao.getSceneryBySdurlKey(AppConfig.context, currentFileName);
            }
            if (sdUrlRecord != null && !TextUtils.isEmpty(sdUrlRecord.getJson())) {
                // A record stores the whole snapshot as JSON; a malformed string throws
                // JsonSyntaxException out of this method.
                saveBean = new Gson().fromJson(sdUrlRecord.getJson(), SaveScapeElementBean.class);
                skinId = 0;
                // Database images are not in fileNames, so index2 is reset to 0 and the mesh wave
                // mode comes from the first entry.
                index2 = 0;
                currentTexture = replaceImage(currentTexture, loadPackedImage(saveBean.getSenceid(), saveBean.getFileName(), saveBean.isDiy()));
                if (currentTexture != null) {
                    initMesh();
                    scale = (float) AppConfig.screenWidth / currentTexture.getWidth();
                    scale = Math.max((float) AppConfig.screenHeight / currentTexture.getHeight(), scale);
                }
                // The saved DIY image is gone: drop its records and fall back to the first scene.
                if (saveBean.isDiy() && currentTexture == null) {
                    SceneryDao.deleteScenery(AppConfig.context, saveBean.getFileName());
                    SceneObjectDao.deleteByType(AppConfig.context, getResourceType(), getObjType());
                    found = true;
                    index2 = 0;
                    // These arrays are read at index 0 directly, so the scene must have at least
                    // one entry in each.
                    skinId = sceneBean.getChangeSkinId()[index2];
                    lockSkinId = sceneBean.getLockSkinId()[index2];
                    paintSkinId = sceneBean.getPaintSkinId()[index2];
                    saveBean = makeSaveBean(scene, index2, paintSkinId, getResourceType());
                    currentTexture = replaceImage(currentTexture, loadImage(scene.getFileName()[0]));
                    if (currentTexture != null) {
                        initMesh();
                        scale = (float) AppConfig.screenWidth / currentTexture.getWidth();
                        scale = Math.max((float) AppConfig.screenHeight / currentTexture.getHeight(), scale);
                    }
                    // Restores the imagePath form so that later comparisons against fileNames
                    // match.
                    currentFileName = imagePath(scene.getFileName()[0]);
                    // A toast failure is only printed, so the fallback above still stands.
                    try {
                        DialogUtils.showToast(AppConfig.context, AppUtils.getStringSafe(AppConfig.context, R.string.notfinddiydate));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                index2 = 0;
                // With no record to go on, the skin ids come from the first entry through the
                // bounds-checked accessor.
                skinId = SafeArrayAccess.getIntAt(sceneBean.getChangeSkinId(), index2);
                lockSkinId = SafeArrayAccess.getIntAt(sceneBean.getLockSkinId(), index2);
                paintSkinId = SafeArrayAccess.getIntAt(sceneBean.getPaintSkinId(), index2);
                // Only non-user resource types fall back to the first bundled image; for type 1
                // the texture and file name are left unchanged and only the message is shown.
                if (getResourceType() != 1) {
                    saveBean = makeSaveBean(scene, index2, paintSkinId, getResourceType());
                    currentTexture = replaceImage(currentTexture, loadImage(scene.getFileName()[0]));
                    if (currentTexture != null) {
                        initMesh();
                        scale = (float) AppConfig.screenWidth / currentTexture.getWidth();
                        scale = Math.max((float) AppConfig.screenHeight / currentTexture.getHeight(), scale);
                    }
                    currentFileName = imagePath(scene.getFileName()[0]);
                }
                else {
                    try {
                        DialogUtils.showToast(AppConfig.context, AppUtils.getStringSafe(AppConfig.context, R.string.notfinddiydate));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Draws the indexed triangle mesh with the given texture, using all of indexCount. The same
     * opacity goes into all four colour components, which fades the whole image. It does nothing
     * until initMesh has built all three buffers, so it draws nothing in mode 0.
     */
    private void drawMesh(final GL10 gl10, final int textureId, final float opacity) {
        try {
            if (this.vertexBuffer == null || this.texCoordBuffer == null || this.indexBuffer == null) {
                return;
            }
            gl10.glEnable(2832);
            gl10.glEnable(3553);
            gl10.glEnableClientState(32884);
            gl10.glEnableClientState(32888);
            // A failing draw call is swallowed here, so the client states and texturing enabled
            // above are still turned off below.
            try {
                gl10.glBindTexture(3553, textureId);
                gl10.glColor4f(opacity, opacity, opacity, opacity);
                gl10.glLoadIdentity();
                // Two floats per vertex, matching the x,y layout of vertices and texCoords built
                // in initMesh.
                gl10.glVertexPointer(2, 5126, 0, this.vertexBuffer);
                gl10.glTexCoordPointer(2, 5126, 0, this.texCoordBuffer);
                gl10.glDrawElements(4, this.indexCount, 5123, this.indexBuffer);
            }
            catch (Exception ex) {}
            gl10.glDisableClientState(32884);
            gl10.glDisableClientState(32888);
            gl10.glDisable(3553);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The buffer is created on first use, sized to that first array, so later arrays must not be
     * longer. releaseBuffers clears it, and the next initMesh sizes it again. Position is reset so
     * that GL reads from the start.
     */
    private void setTexCoords(final float[] array) {
        if (this.texCoordBuffer == null) {
            final ByteBuffer allocateDirect = ByteBuffer.allocateDirect(array.length * 4);
            allocateDirect.order(ByteOrder.nativeOrder());
            this.texCoordBuffer = allocateDirect.asFloatBuffer();
        }
        this.texCoordBuffer.put(array);
        this.texCoordBuffer.position(0);
    }

    /**
     * Wraps vertexBytes on first use, so initMesh must have allocated vertexBytes before this is
     * called. Later calls overwrite the same buffer in place.
     */
    private void setVertices(final float[] array) {
        if (this.vertexBuffer == null) {
            this.vertexBytes.order(ByteOrder.nativeOrder());
            this.vertexBuffer = this.vertexBytes.asFloatBuffer();
        }
        this.vertexBuffer.put(array);
        this.vertexBuffer.position(0);
    }

    /**
     * Example: "a.jpg" becomes "Scene/IMAGE/a.jpg", the form held in fileNames and in
     * currentFileName for bundled images.
     */
    private static String imagePath(final String s) {
        return "Scene/IMAGE/" + s;
    }

    /**
     * Returns the text after the last forward slash, or failing that the last backslash, so
     * "Scene/IMAGE/a.jpg" gives "a.jpg" and "dir\b.png" gives "b.png"; null or empty input gives
     * null.
     */
    private static String fileNameOf(final String s) {
        String name;
        if (TextUtils.isEmpty(s)) {
            name = null;
        }
        else if (s.lastIndexOf("/") != -1) {
            name = s.substring(s.lastIndexOf("/") + 1);
        }
        else if (s.lastIndexOf("\\") != -1) {
            name = s.substring(s.lastIndexOf("\\") + 1);
        }
        else {
            name = s;
        }
        return name;
    }

    /**
     * Drops every mesh and height array; drawMesh and the simulations depend on initMesh
     * rebuilding them before the next wave frame.
     */
    void releaseBuffers() {
        this.rippleCount = 0;
        this.heightCurrent = null;
        this.heightPrevious = null;
        this.ripples = null;
        this.restVertices = null;
        this.vertices = null;
        this.texCoords = null;
        this.restTexCoords = null;
        this.indexBuffer = null;
        this.vertexBuffer = null;
        this.restVertexBuffer = null;
        this.texCoordBuffer = null;
        this.restTexCoordBuffer = null;
    }

    // Builds the grid mesh and height fields for the wave mode of the current scene.
    private void initMesh() {
        // Starting from cleared buffers means a wave mode of 0 leaves no mesh behind, and the
        // image is drawn as a sprite.
        this.releaseBuffers();
        final int index2 = this.index2;
        if (this.waveModes == null || index2 < 0 || index2 >= this.waveModes.length) {
            waveType = 0;
        }
        else {
            waveType = this.waveModes[index2];
            // mirrored is updated only in this branch, so a mode-0 image keeps the previous value.
            mirrored = (this.reflectFlags != null && index2 >= 0 && index2 < this.reflectFlags.length && this.reflectFlags[index2]);
            if (waveType != 0) {
                if (1 == waveType) {
                    if (AppConfig.screenWidth <= 240) {
                        cellSize = 4;
                    }
                    else if (AppConfig.screenWidth <= 320) {
                        cellSize = 4;
                    }
                    else if (AppConfig.screenWidth <= 480) {
                        cellSize = 6;
                    }
                    else if (AppConfig.screenWidth <= 720) {
                        cellSize = 8;
                    }
                    else {
                        cellSize = 10;
                    }
                }
                else {
                    if (waveType == 4) {
                        if (AppConfig.screenWidth <= 240) {
                            cellSize = 4;
                        }
                        else if (AppConfig.screenWidth <= 320) {
                            cellSize = 5;
                        }
                        else if (AppConfig.screenWidth <= 480) {
                            cellSize = 7;
                        }
                        else if (AppConfig.screenWidth <= 720) {
                            cellSize = 9;
                        }
                        else {
                            cellSize = 11;
                        }
                    }
                }
                // The mesh is two cells wider than the screen and three cells plus the status bar
                // taller. For example, width 480 in mode 1 uses cells of 6, so 492 px gives 82
                // columns; height 800 with a 38 px status bar gives 856 px, which is 142 rows
                // after integer division.
                final int meshWidthPx = AppConfig.screenWidth + cellSize * 2;
                final int meshHeightPx = AppConfig.screenHeight + AppConfig.statusBarHeight + cellSize * 3;
                gridWidth = meshWidthPx / cellSize;
                gridHeight = meshHeightPx / cellSize;
                final float meshWidth = meshWidthPx;
                final float meshHeight = meshHeightPx;
                this.vertices = new float[(this.gridWidth + 1) * (this.gridHeight + 1) * 2];
                final short[] indices = new short[(this.gridWidth + 1) * (this.gridHeight + 1) * 6];
                this.texCoords = new float[(this.gridWidth + 1) * (this.gridHeight + 1) * 2];
                // The mesh is centred horizontally on the origin and starts one cell below the
                // bottom half-height.
                final float left = meshWidth / -2.0f;
                final float cellWidth = meshWidth / this.gridWidth;
                final float cellHeight = meshHeight / this.gridHeight;
                final float drawY = meshHeight / -2.0f - cellHeight;
                int texIndex = 0;
                int vertexIndex = 0;
                int indexPos = 0;
                final short rowStride = (short) (this.gridWidth + 1);
                for (int row = 0; row < this.gridHeight + 1; row++) {
                    for (int col = 0; col < this.gridWidth + 1; col++) {
                        this.vertices[vertexIndex] = col * cellWidth + left;
                        this.vertices[vertexIndex + 1] = row * cellHeight + drawY;
                        // u runs from 0 to 1 across the mesh; v runs the other way unless the
                        // image is mirrored.
                        this.texCoords[texIndex] = (this.vertices[vertexIndex] - left) / meshWidth;
                        if (this.mirrored) {
                            this.texCoords[texIndex + 1] = (this.vertices[vertexIndex + 1] - drawY) / meshHeight;
                        }
                        else {
                            this.texCoords[texIndex + 1] = 1.0f - (this.vertices[vertexIndex + 1] - drawY) / meshHeight;
                        }
                        texIndex += 2;
                        vertexIndex += 2;
                        final int vertex = (this.gridWidth + 1) * row + col;
                        // Each cell adds the triangles (v, v+1, v+W) and (v+1, v+1+W, v+W), where
                        // W is rowStride; only cells get indices, so the array's unused tail stays
                        // zero.
                        if (row < this.gridHeight && col < this.gridWidth) {
                            // Two triangles per grid cell.
                            indices[indexPos] = (short) vertex;
                            indices[indexPos + 1] = (short) (vertex + 1);
                            indices[indexPos + 2] = (short) (vertex + rowStride);
                            indices[indexPos + 3] = (short) (vertex + 1);
                            indices[indexPos + 4] = (short) (vertex + 1 + rowStride);
                            indices[indexPos + 5] = (short) (vertex + 1 + rowStride - 1);
                            indexPos += 6;
                        }
                    }
                }
                // Allocated before setVertices below, which wraps it.
                this.vertexBytes = ByteBuffer.allocateDirect(this.vertices.length * 4);
                final ByteBuffer allocateDirect = ByteBuffer.allocateDirect(indices.length * 2);
                allocateDirect.order(ByteOrder.nativeOrder());
                (this.indexBuffer = allocateDirect.asShortBuffer()).put(indices);
                this.indexBuffer.position(0);
                // The count covers the whole index array, including the zero tail, which forms
                // degenerate triangles at vertex 0. Indices are 16-bit, so the vertex count must
                // fit in 16 bits.
                this.indexCount = indices.length;
                this.setVertices(this.vertices);
                this.setTexCoords(this.texCoords);
                // Kept as the rest pose: mode 2 offsets vertices from restVertices, and updateMesh
                // copies texture coordinates out of restTexCoords.
                this.restVertices = new float[this.vertices.length];
                System.arraycopy(this.vertices, 0, this.restVertices, 0, this.restVertices.length);
                final ByteBuffer allocateDirect2 = ByteBuffer.allocateDirect(this.restVertices.length * 4);
                allocateDirect2.order(ByteOrder.nativeOrder());
                (this.restVertexBuffer = allocateDirect2.asFloatBuffer()).put(this.restVertices);
                this.restVertexBuffer.position(0);
                this.restTexCoords = new float[this.vertices.length];
                System.arraycopy(this.texCoords, 0, this.restTexCoords, 0, this.restTexCoords.length);
                final ByteBuffer allocateDirect3 = ByteBuffer.allocateDirect(this.restTexCoords.length * 4);
                allocateDirect3.order(ByteOrder.nativeOrder());
                (this.restTexCoordBuffer = allocateDirect3.asFloatBuffer()).put(this.restTexCoords);
                this.restTexCoordBuffer.position(0);
                // Vertex-displacing modes keep one height value per mesh vertex.
                if (1 != waveType && 4 != waveType) {
                    // After this, the height grid has one slot per vertex, and onGlDraw's mode 2
                    // loop treats a height index as a vertex index.
                    ++this.gridWidth;
                    ++this.gridHeight;
                }
                this.heightCurrent = new short[this.gridWidth * this.gridHeight];
                this.heightPrevious = new short[this.gridWidth * this.gridHeight];
                // Modes 1 and 4 keep one height per cell, and updateMesh turns a cell into a
                // vertex index with a stride of gridWidth + 1.
                this.ripples = new short[this.gridHeight][this.gridWidth];
            }
        }
    }

    // Damped ripple step used by wave mode 4.
    private void propagateRipples() {
        // Set when any cell still has nonzero damping, which means the ripples are still moving.
        boolean b = false;
        for (int i = 1; i < this.gridHeight - 1; ++i) {
            for (int j = 1; j < this.gridWidth - 1; ++j) {
                final int n = this.gridWidth * i + j;
                // Sixteen times the centre minus three times each edge neighbour and once each
                // diagonal neighbour (the weights add to 16), then shifted right by 4. A lone 16
                // among zeros gives (256 - 0) >> 4 = 16.
                final int neighbourDiff = (this.heightPrevious[n] << 4) - (this.heightPrevious[n - this.gridWidth] * 3 + this.heightPrevious[this.gridWidth + n] * 3 + this.heightPrevious[n - 1] * 3 + this.heightPrevious[n + 1] * 3
                        + this.heightPrevious[n - this.gridWidth - 1] + this.heightPrevious[n - this.gridWidth + 1] + this.heightPrevious[this.gridWidth + n + 1] + this.heightPrevious[this.gridWidth + n - 1]) >> 4;
                this.ripples[i][j] -= neighbourDiff;
                // Removes a 1/64 share of the velocity each step; the height is damped the same
                // way two lines below.
                final int damping = this.ripples[i][j] >> 6;
                this.ripples[i][j] -= damping;
                this.heightCurrent[n] = (short) (this.heightPrevious[n] + this.ripples[i][j]);
                this.heightCurrent[n] -= this.heightCurrent[n] >> 6;
                if (damping != 0) {
                    b = true;
                }
                else {
                    // Velocities too small to damp are zeroed so they do not linger.
                    this.ripples[i][j] = 0;
                }
            }
        }
        // Once the whole grid has settled, every velocity is cleared, including the border cells
        // the loop skips.
        if (!b) {
            for (int k = 0; k < this.gridHeight; ++k) {
                for (int l = 0; l < this.gridWidth; ++l) {
                    this.ripples[k][l] = 0;
                }
            }
        }
        // Step written into heightCurrent becomes heightPrevious for the next call, so after a
        // step heightCurrent holds the older field.
        final short[] heightCurrent = this.heightCurrent;
        this.heightCurrent = this.heightPrevious;
        this.heightPrevious = heightCurrent;
    }

    // Refracts the texture coordinates by the slope of the height field.
    private void updateMesh() {
        // Only used in the error log below.
        final int length = this.gridWidth * this.gridHeight;
        int texIndex = 0;
        int restIndex = 0;
        for (int i = 1; i < this.gridHeight - 1; ++i) {
            for (int j = 1; j < this.gridWidth - 1; ++j) {
                final int n = this.gridWidth * i + j;
                // Central differences of the height field, divided by 10 with truncation, so
                // slopes under 10 in magnitude leave the texture in place. A slopeX of 25, for
                // example, samples two columns to the left.
                final int slopeX = this.heightCurrent[n + 1] - this.heightCurrent[n - 1];
                final int slopeY = this.heightCurrent[n - this.gridWidth] - this.heightCurrent[n + this.gridWidth];
                final int srcCol = j - slopeX / 10;
                final int srcRow = i - slopeY / 10;
                if (srcCol < this.gridWidth && srcCol >= 0 && srcRow < this.gridHeight && srcRow >= 0) {
                    try {
                        // Heights are per cell here, while vertices have a stride of gridWidth +
                        // 1, so cell (i, j) maps to vertex (gridWidth + 1) * i + j.
                        final int vertex = (this.gridWidth + 1) * i + j;
                        final int srcVertex = (this.gridWidth + 1) * srcRow + srcCol;
                        texIndex = vertex << 1;
                        restIndex = srcVertex << 1;
                        // Copies the four corner coordinates of the source cell into this cell's
                        // corners. Only the texture moves; vertex positions stay fixed.
                        this.texCoords[texIndex] = this.restTexCoords[restIndex];
                        this.texCoords[texIndex + 1] = this.restTexCoords[restIndex + 1];
                        final int rightVertex = vertex + 1;
                        final int srcRightVertex = srcVertex + 1;
                        texIndex = rightVertex << 1;
                        restIndex = srcRightVertex << 1;
                        this.texCoords[texIndex] = this.restTexCoords[restIndex];
                        this.texCoords[texIndex + 1] = this.restTexCoords[restIndex + 1];
                        final int belowRightVertex = rightVertex + (this.gridWidth + 1);
                        final int srcBelowRightVertex = srcRightVertex + (this.gridWidth + 1);
                        texIndex = belowRightVertex << 1;
                        restIndex = srcBelowRightVertex << 1;
                        this.texCoords[texIndex] = this.restTexCoords[restIndex];
                        this.texCoords[texIndex + 1] = this.restTexCoords[restIndex + 1];
                        texIndex = (belowRightVertex - 1) << 1;
                        restIndex = (srcBelowRightVertex - 1) << 1;
                        this.texCoords[texIndex] = this.restTexCoords[restIndex];
                        this.texCoords[texIndex + 1] = this.restTexCoords[restIndex + 1];
                    }
                    catch (Exception ex) {
                        Log.e("water", "ll2:" + restIndex + ",ll:" + texIndex + ",length:" + length + ",m_width:" + this.gridWidth + ",m_height:" + this.gridHeight);
                        ex.printStackTrace();
                    }
                }
            }
        }
        // Uploads the changed coordinates to the buffer drawMesh reads.
        this.setTexCoords(this.texCoords);
    }

    // One step of the classic two-buffer water simulation.
    private void simulateWave() {
        // Skips the first and last row; the first and last column are forced to zero.
        for (int index = this.gridWidth, end = (this.gridHeight - 1) * this.gridWidth, i = index; i < end; ++i) {
            final int n = i % this.gridWidth;
            if (n == 0 || n == this.gridWidth - 1) {
                this.heightPrevious[i] = 0;
            }
            else {
                // The new value is the sum of four neighbours halved, minus the value two steps
                // back held in the same slot. Neighbours adding to 64 with an old value of 10 give
                // 32 - 10 = 22.
                this.heightPrevious[i] = (short)((this.heightCurrent[i - 1] + this.heightCurrent[i + 1] + this.heightCurrent[i - this.gridWidth] + this.heightCurrent[this.gridWidth + i] >> 1) - this.heightPrevious[i]);
                // Damps by 1/32; 22 >> 5 is 0, so small waves fade slowly.
                this.heightPrevious[i] -= this.heightPrevious[i] >> 5;
            }
        }
        // The buffer just written becomes heightCurrent, which disturb and the draw step then use.
        final short[] heightCurrent = this.heightCurrent;
        this.heightCurrent = this.heightPrevious;
        this.heightPrevious = heightCurrent;
    }

    /**
     * Advances the cross-fade by 15 alpha per call while transitioning. Starting from 255,
     * paintOut reaches 0 on the 17th call, and the 18th call releases the old texture and ends the
     * fade.
     */
    @Override
    public void onInit() {
        if (transitioning) {
            if (paintIn != null) {
                final int alpha2 = paintIn.getAlpha() + 15;
                if (alpha2 <= 255) {
                    paintIn.setAlpha(alpha2);
                }
                else {
                    paintIn.setAlpha(255);
                }
            }
            if (paintOut != null) {
                final int n = paintOut.getAlpha() - 15;
                if (n >= 0) {
                    paintOut.setAlpha(n);
                }
                else {
                    paintOut.setAlpha(0);
                    if (previousTexture != null) {
                        previousTexture.release();
                        previousTexture = null;
                    }
                    transitioning = false;
                    if (paintIn != null) {
                        paintIn.setAlpha(255);
                    }
                }
            }
        }
    }

    /**
     * Only stores the name; applyScape or onGlSurfaceChanged loads the image for it.
     */
    public void setCurrentFile(final String currentFileName) {
        this.currentFileName = currentFileName;
    }

    /**
     * Loads the scene script, parses it as JSON, and picks the starting image: the saved element's
     * image, else the first bundled image, else applyScape's fallback. It restarts the change
     * timer and sets the bounds through onRelease. Each known failure type is reported to the file
     * listener as a matching LoadError.
     */
    @Override
    public synchronized void onGlPrepare(GL10 gl10) {
        super.onGlPrepare(gl10);
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = SceneLoader.loadScript(AppConfig.context, getFileName());
            final String utf = dataInputStream.readUTF();
            if (utf != null) {
                final ScapeElementBean bean = new Gson().fromJson(utf, ScapeElementBean.class);
                sceneBean = bean;
                bindBean(bean);
                waveModes = bean.getWaveMode();
                reflectFlags = bean.getIsOnReflection();
                final ScapeStore scapeStore = new ScapeStore(AppConfig.context, getResourceType());
                // Restarts the change timer, which onAttached compares against for the once-a-day
                // policy.
                scapeStore.setScapeTime(System.currentTimeMillis());
                scapeStore.release();
                skinId = 0;
                if (sceneBean != null && sceneBean.getFileName() != null && sceneBean.getFileName().length != 0) {
                    fileNames = new ArrayList<String>();
                    for (int i = 0; i < sceneBean.getFileName().length; ++i) {
                        final String s = sceneBean.getFileName()[i];
                        // Empty names are skipped, so fileNames indices line up with the bean's
                        // arrays only while no name is empty.
                        if (!TextUtils.isEmpty(s)) {
                            fileNames.add(imagePath(s));
                        }
                    }
                }
                new SceneObjectDao();
                final JsonElement element = SceneObjectDao.loadElementByType(AppConfig.context, getResourceType(), getObjType());
                if (element != null) {
                    float originX;
                    // A stored zero for x, y or layer means the current default is kept.
                    if (element.getX() == 0.0f) {
                        originX = getOriginX();
                    }
                    else {
                        originX = element.getX();
                    }
                    setOriginX(originX);
                    float originY;
                    if (element.getY() == 0.0f) {
                        originY = getOriginY();
                    }
                    else {
                        originY = element.getY();
                    }
                    setOriginY(originY);
                    int layer;
                    if (element.getLayer() == 0) {
                        layer = getLayer();
                    }
                    else {
                        layer = element.getLayer();
                    }
                    setLayer(layer);
                    // The stored name may be a bundled path or a database key; applyScape handles
                    // both.
                    currentFileName = element.getCurScapeImg();
                    applyScape(bean);
                }
                else if (fileNames != null && fileNames.size() != 0) {
                    // With no saved element, the first image is used, with paint id 0 for the
                    // snapshot.
                    found = true;
                    skinId = 0;
                    index2 = 0;
                    saveBean = makeSaveBean(bean, 0, 0, getResourceType());
                    currentTexture = replaceImage(currentTexture, loadImage(bean.getFileName()[0]));
                    if (currentTexture != null) {
                        initMesh();
                        scale = (float) AppConfig.screenWidth / currentTexture.getWidth();
                        scale = Math.max((float) AppConfig.screenHeight / currentTexture.getHeight(), scale);
                    }
                    currentFileName = imagePath(bean.getFileName()[0]);
                }
                else {
                    this.applyScape(bean);
                }
                // Refreshes the lock and paint ids from the final index2 through the
                // bounds-checked accessor.
                try {
                    if (sceneBean != null) {
                        lockSkinId = SafeArrayAccess.getIntAt(sceneBean.getLockSkinId(), index2);
                        paintSkinId = SafeArrayAccess.getIntAt(sceneBean.getPaintSkinId(), index2);
                    }
                }
                catch (Exception ex3) {
                    ex3.printStackTrace();
                }
                // Recomputes width, height and position from the loaded texture and scale.
                onRelease();
            }
        }
        catch (SceneFallbackException ex) {
            ex.printStackTrace();
            if (getFileListener() != null) {
                final ErrorListener listener = getFileListener();
                listener.onError(LoadError.filenotfound, this);
            }
        }
        catch (ImageNotFoundException ex2) {
            ex2.printStackTrace();
            if (getFileListener() != null) {
                final ErrorListener listener = getFileListener();
                listener.onError(LoadError.sdcardisnotready, this);
            }
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
            if (getFileListener() != null) {
                final ErrorListener listener = getFileListener();
                listener.onError(LoadError.unkownerror, this);
            }
        }
        finally {
            // Closes the script stream on every path, printing any close failure.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                }
                catch (IOException ex4) {
                    ex4.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the screen area, including the status bar, with a fixed colour first. During a fade,
     * both textures are drawn at their paint alphas, and the current one stays still because no
     * simulation runs. Once onInit clears previousTexture, each frame steps the simulation for
     * waveType and draws the current texture opaque.
     */
    @Override
    public void onGlDraw(final GL10 gl10, final SpriteRenderer spriteRenderer) {
        spriteRenderer.drawFilledRect(gl10, 0.0f, AppConfig.screenWidth, 0.0f, AppConfig.screenHeight + AppConfig.statusBarHeight, -872415232);
        if (previousTexture != null) {
            if (waveType != 0) {
                // The GL texture is uploaded lazily on first draw, which is needed after a new
                // image is loaded or the surface is recreated.
                if (!previousTexture.hasTexture()) {
                    previousTexture.uploadTexture(gl10);
                }
                this.drawMesh(gl10, previousTexture.getTextureId(), paintOut.getAlpha() / 255.0f);
            }
            else {
                // The sprite is enlarged by 0.003 on each axis over the cover scale.
                final float scaleX = scale + 0.003f;
                final float scaleY = scale + 0.003f;
                final float opacity = paintOut.getAlpha() / 255.0f;
                spriteRenderer.drawImage2(gl10, previousTexture, this.getLeft(), this.getTop(), scaleX, scaleY, opacity);
            }
        }
        if (currentTexture != null) {
            // During a fade, or in mode 0, the current image is drawn at paintIn's alpha with no
            // simulation step.
            if (previousTexture != null || waveType == 0) {
                if (waveType == 0) {
                    final float scaleX = scale + 0.003f;
                    final float scaleY = scale + 0.003f;
                    final float opacity = paintIn.getAlpha() / 255.0f;
                    spriteRenderer.drawImage2(gl10, currentTexture, this.getLeft(), this.getTop(), scaleX, scaleY, opacity);
                }
                else {
                    if (!currentTexture.hasTexture()) {
                        currentTexture.uploadTexture(gl10);
                    }
                    this.drawMesh(gl10, currentTexture.getTextureId(), paintIn.getAlpha() / 255.0f);
                }
            }
            else if (1 == waveType) {
                // Two simulation steps per frame, then the texture coordinates are refracted from
                // the resulting slopes.
                this.simulateWave();
                this.simulateWave();
                this.updateMesh();
                if (currentTexture != null) {
                    if (!currentTexture.hasTexture()) {
                        currentTexture.uploadTexture(gl10);
                    }
                    this.drawMesh(gl10, currentTexture.getTextureId(), 1.0f);
                }
            }
            else if (2 == waveType) {
                this.simulateWave();
                final int length = this.heightCurrent.length;
                int cell = 0;
                // cell is incremented first, so it runs from 1 to the number of slots, and slot 0
                // is never moved. In mode 2 a slot equals a vertex index.
                for (short row = 0; row < this.gridHeight; ++row) {
                    for (short col = 0; col < this.gridWidth; ++col) {
                        ++cell;
                        // Only rows after the first, with a nonzero height and a row below, are
                        // displaced; the rest snap back to rest. Heights 40 on the left and 10 on
                        // the right give dx = 3.
                        if (cell >= this.gridWidth && cell < length && this.heightCurrent[cell] != 0 && this.gridWidth + cell < length) {
                            final int vertexIndex = cell << 1;
                            final int dx = (this.heightCurrent[cell - 1] - this.heightCurrent[cell + 1]) / 10;
                            final int dy = (this.heightCurrent[cell - this.gridWidth] - this.heightCurrent[this.gridWidth + cell]) / 10;
                            this.vertices[vertexIndex] = dx + this.restVertices[vertexIndex];
                            this.vertices[vertexIndex + 1] = this.restVertices[vertexIndex + 1] + dy;
                        }
                        else if (cell < length) {
                            final int vertexIndex = cell << 1;
                            this.vertices[vertexIndex] = this.restVertices[vertexIndex];
                            this.vertices[vertexIndex + 1] = this.restVertices[vertexIndex + 1];
                        }
                    }
                }
                // Writes the displaced positions into the vertex buffer before drawing.
                this.setVertices(this.vertices);
                if (currentTexture != null) {
                    if (!currentTexture.hasTexture()) {
                        currentTexture.uploadTexture(gl10);
                    }
                    this.drawMesh(gl10, currentTexture.getTextureId(), 1.0f);
                }
            }
            else if (4 == waveType) {
                // Mode 4 also runs two steps per frame and then refracts the texture, like mode 1.
                this.propagateRipples();
                this.propagateRipples();
                this.updateMesh();
                if (currentTexture != null) {
                    if (!currentTexture.hasTexture()) {
                        currentTexture.uploadTexture(gl10);
                    }
                    this.drawMesh(gl10, currentTexture.getTextureId(), 1.0f);
                }
            }
        }
    }

    /**
     * Turns touches into disturbances of the height grid when a wave mode is active. Pixel
     * positions become cells, the column is shifted by one, and rows are counted from the bottom.
     * It returns false on every path, so the event is never consumed.
     */
    @Override
    public boolean onTouchEvent(final TouchEvent touchEvent) {
        if (waveType != 0) {
            if (touchEvent.isDown()) {
                touching2 = false;
                final int row = (int) touchEvent.getDownPoint().y / cellSize + 1;
                int col = (int) touchEvent.getDownPoint().x / cellSize;
                if (waveType == 2) {
                    // Ignore taps that come in too fast.
                    if (firstTapTime != 0L && (lastTouchUpTime <= 0L || System.currentTimeMillis() - lastTouchUpTime <= 1600L)) {
                        ++tapCount;
                        if ((System.currentTimeMillis() - firstTapTime) / tapCount < 280L) {
                            return false;
                        }
                    }
                    else {
                        firstTapTime = System.currentTimeMillis();
                        lastTouchUpTime = 0L;
                        tapCount = 1;
                    }
                    // At most two ripples, each more than 600 ms after the previous one. After
                    // two, a tap more than 1500 ms later only resets the count and makes no
                    // ripple.
                    if (System.currentTimeMillis() - lastRippleTime > 600L) {
                        if (rippleCount >= 2) {
                            if (System.currentTimeMillis() - lastRippleTime > 1500L) {
                                rippleCount = 0;
                            }
                        }
                        else {
                            ++rippleCount;
                            col++;
                            final int centerY = gridHeight - row;
                            int radius;
                            // Radius and depth are larger on screens at least 720 px wide: 20 and
                            // 96 against 15 and 64.
                            if (AppConfig.screenWidth < 720) {
                                radius = 15;
                            }
                            else {
                                radius = 20;
                            }
                            int depth;
                            if (AppConfig.screenWidth >= 720) {
                                depth = 96;
                            }
                            else {
                                depth = 64;
                            }
                            this.disturb(col, centerY, radius, depth);
                            lastRippleTime = System.currentTimeMillis();
                        }
                    }
                }
                else if (waveType == 1) {
                    // Mode 1 allows one press every 600 ms, with a radius of 80 / cellSize cells
                    // (13 for cells of 6), and turns on move trails.
                    if (System.currentTimeMillis() - lastRippleTime > 600L) {
                        col++;
                        disturb(col, gridHeight - row, 80 / cellSize, 64);
                        lastRippleTime = System.currentTimeMillis();
                        touching2 = true;
                    }
                }
                else {
                    // Mode 4 has no throttle; each press disturbs the grid and turns on move
                    // trails.
                    col++;
                    disturb(col, gridHeight - row, (AppConfig.screenWidth < 720) ? 12 : 22, 64);
                    touching2 = true;
                }
            }
            else if (touchEvent.isMoved() && touching2) {
                // Moves leave smaller dents along the finger, with a radius of 4 or 6 depending on
                // screen width.
                final int row = (int) touchEvent.getPoint().y / cellSize + 1;
                final int col = (int) touchEvent.getPoint().x / cellSize + 1;
                final int centerY = gridHeight - row;
                int radius;
                if (AppConfig.screenWidth < 720) {
                    radius = 4;
                }
                else {
                    radius = 6;
                }
                this.disturb(col, centerY, radius, 64);
            }
            else if (touchEvent.isUp()) {
                // The release time feeds the mode 2 burst test on the next press.
                touching2 = false;
                lastTouchUpTime = System.currentTimeMillis();
            }
        }
        return false;
    }

    /**
     * The draw order follows the current image's change-skin id, which is 0 for database images.
     */
    @Override
    public int getDrawOrder() {
        return skinId;
    }

    /**
     * Drops the fade source and reloads the current image for the new surface, then rebuilds the
     * mesh and scale. Type 1 loads through the packed loader with the stored name; other types
     * load the bare bundled file name.
     */
    @Override
    public void onGlSurfaceChanged(GL10 gl10) {
        super.onGlSurfaceChanged(gl10);
        if (previousTexture != null) {
            previousTexture.release();
            previousTexture = null;
        }
        if (getResourceType() == 1) {
            currentTexture = loadPackedImage(1, currentFileName, true);
        }
        else {
            currentTexture = loadImage(fileNameOf(currentFileName));
        }
        if (currentTexture != null) {
            initMesh();
            scale = (float) AppConfig.screenWidth / currentTexture.getWidth();
            scale = Math.max((float) AppConfig.screenHeight / currentTexture.getHeight(), scale);
        }
    }

    /**
     * Starts a cross-fade to the named image and returns true once the new state is in place. It
     * returns false if a missing user image forced the first-image fallback or the stored JSON
     * failed to parse. The lookup matches applyScape's, but found is reset first so earlier
     * matches do not carry over.
     */
    public boolean changeScape(final String currentFileName) {
        try {
            transitioning = true;
            if (paintIn != null) {
                // Starting paintIn at 0 and paintOut at 255 lets onInit fade the new image in over
                // the old one.
                paintIn.setAlpha(alpha = 0);
            }
            if (paintOut != null) {
                paintOut.setAlpha(fadeAlpha = 255);
            }
            found = false;
            final ScapeStore scapeStore = new ScapeStore(AppConfig.context, getResourceType());
            scapeStore.setScapeTime(System.currentTimeMillis());
            scapeStore.release();
            this.currentFileName = currentFileName;
            if (fileNames != null && fileNames.size() != 0 && !TextUtils.isEmpty(this.currentFileName)) {
                for (int i = 0; i < fileNames.size(); ++i) {
                    final String s = fileNames.get(i);
                    if (s.equals(this.currentFileName)) {
                        found = true;
                        index2 = i;
                        if (sceneBean != null && sceneBean.getChangeSkinId() != null) {
                            final int k = sceneBean.getChangeSkinId().length;
                            if (k != 0 && index2 >= 0 && index2 < k) {
                                skinId = sceneBean.getChangeSkinId()[index2];
                                lockSkinId = sceneBean.getLockSkinId()[index2];
                                paintSkinId = sceneBean.getPaintSkinId()[index2];
                            }
                        }
                        break;
                    }
                }
            }
            if (found) {
                // Only one old texture is kept: any earlier fade source is released before the
                // current one takes its place.
                if (previousTexture != null) {
                    previousTexture.release();
                    previousTexture = null;
                }
                previousScale = scale;
                previousTexture = currentTexture;
                currentTexture = loadImage(fileNameOf(this.currentFileName));
                if (currentTexture != null) {
                    initMesh();
                    scale = (float) AppConfig.screenWidth / currentTexture.getWidth();
                    scale = Math.max((float) AppConfig.screenHeight / currentTexture.getHeight(), scale);
                }
                saveBean = makeSaveBean(sceneBean, index2, paintSkinId, getResourceType());
            }
            else {
                new SceneryDao();
                final SdUrlRecord record = SceneryDao.getSceneryBySdurlKey(AppConfig.context, this.currentFileName);
                if (record != null && !TextUtils.isEmpty(record.getJson())) {
                    saveBean = new Gson().fromJson(record.getJson(), SaveScapeElementBean.class);
                    this.skinId = 0;
                    index2 = 0;
                    if (previousTexture != null) {
                        previousTexture.release();
                        previousTexture = null;
                    }
                    previousScale = scale;
                    previousTexture = currentTexture;
                    currentTexture = loadPackedImage(saveBean.getSenceid(), saveBean.getFileName(), saveBean.isDiy());
                    if (currentTexture != null) {
                        initMesh();
                        scale = (float) AppConfig.screenWidth / currentTexture.getWidth();
                        scale = Math.max((float) AppConfig.screenHeight / currentTexture.getHeight(), scale);
                    }
                    // The saved DIY image is gone: drop its records and fall back to the first scene.
                    if (saveBean.isDiy() && currentTexture == null) {
                        new SceneObjectDao();
                        SceneryDao.deleteScenery(AppConfig.context, saveBean.getFileName());
                        SceneObjectDao.deleteByType(AppConfig.context, getResourceType(), getObjType());
                        found = true;
                        // The first scene entry must exist in each skin array.
                        skinId = sceneBean.getChangeSkinId()[index2 = 0];
                        lockSkinId = sceneBean.getLockSkinId()[index2];
                        paintSkinId = sceneBean.getPaintSkinId()[index2];
                        saveBean = this.makeSaveBean(sceneBean, index2, paintSkinId, getResourceType());
                        // currentTexture is null at this point, so this releases the image being
                        // faded out and leaves nothing to fade from.
                        if (previousTexture != null) {
                            previousTexture.release();
                            previousTexture = null;
                        }
                        previousScale = scale;
                        previousTexture = currentTexture;
                        currentTexture = loadImage(sceneBean.getFileName()[0]);
                        if (currentTexture != null) {
                            initMesh();
                            scale = (float) AppConfig.screenWidth / currentTexture.getWidth();
                            scale = Math.max((float) AppConfig.screenHeight / currentTexture.getHeight(), scale);
                        }
                        this.currentFileName = imagePath(sceneBean.getFileName()[0]);
                        return false;
                    }
                }
                else {
                    // No record under that key: the snapshot uses the first entry with paint id 0,
                    // while index2 and the skin ids keep their earlier values.
                    saveBean = this.makeSaveBean(sceneBean, 0, 0, getResourceType());
                    if (previousTexture != null) {
                        previousTexture.release();
                        previousTexture = null;
                    }
                    previousScale = scale;
                    previousTexture = currentTexture;
                    currentTexture = loadImage(sceneBean.getFileName()[0]);
                    if (currentTexture != null) {
                        initMesh();
                        scale = (float) AppConfig.screenWidth / currentTexture.getWidth();
                        scale = Math.max((float) AppConfig.screenHeight / currentTexture.getHeight(), scale);
                    }
                    this.currentFileName = imagePath(sceneBean.getFileName()[0]);
                }
            }
            try {
                // A null sceneBean or a short array is only printed here, so the change still
                // counts as made.
                lockSkinId = sceneBean.getLockSkinId()[index2];
                paintSkinId = sceneBean.getPaintSkinId()[index2];
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            try {
                lockSkinId = sceneBean.getLockSkinId()[index2];
                paintSkinId = sceneBean.getPaintSkinId()[index2];
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            onRelease();
            return false;
        }
    }

    /**
     * Sets width and height to the scaled texture size rounded up and places the element at its
     * origin by its anchor. A 500x1000 image at scale 0.96 gives 480 by 960. Without a texture,
     * the bounds stay as they were.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        if (currentTexture != null) {
            float width = currentTexture.getWidth() * scale;
            float height = currentTexture.getHeight() * scale;
            float fCeil = FloatMath.ceil(width);
            float fCeil2 = FloatMath.ceil(height);
            PointF pointFComputeAnchoredPoint = computeAnchoredPoint(getOriginX(), getOriginY(), getAnchor(), fCeil, fCeil2);
            setWidth(fCeil);
            setHeight(fCeil2);
            setLeft(pointFComputeAnchoredPoint.x);
            setTop(pointFComputeAnchoredPoint.y);
        }
    }

    /**
     * Decides when the screen is attached whether to switch to a random image, following the
     * stored policy. When it switches, it restarts the timer, may change the scene, stores it, and
     * broadcasts the skin and lock ids. The broadcast is sent whenever the policy allows a change,
     * even if fewer than two candidates exist.
     */
    @Override
    public void onAttached() {
        if (this.skipNextChange) {
            this.skipNextChange = false;
        }
        else {
            boolean b;
            final ScapeStore scapeStore = new ScapeStore(AppConfig.context, getResourceType());
            final long scapeTime = scapeStore.getScapeTime();
            // 0: never change, 1: change once a day, 2: change every time
            switch (scapeStore.getScapeIndex()) {
                case 0: {
                    b = false;
                    break;
                }
                case 1: {
                    // Compares the year, month and day of the last change with now, in local time,
                    // so a change happens only on a new calendar day.
                    final Date date = new Date(scapeTime);
                    final int year = date.getYear();
                    final int month = date.getMonth();
                    final int day = date.getDate();
                    date.setTime(System.currentTimeMillis());
                    if (year == date.getYear() && month == date.getMonth() && day == date.getDate()) {
                        b = false;
                        break;
                    }
                    b = true;
                    break;
                }
                case 2: {
                    b = true;
                    break;
                }
                default: {
                    b = false;
                    break;
                }
            }
            if (b) {
                scapeStore.setScapeTime(System.currentTimeMillis());
                scapeStore.release();
                final List<String> list = new ArrayList<String>();
                // Candidates are the bundled images first, so for non-user types a list index
                // equals index2.
                if (this.fileNames != null && this.fileNames.size() != 0) {
                    for (final String s : this.fileNames) {
                        list.add(s);
                    }
                }
                // User resource types also offer every saved database image, by its key.
                if (getResourceType() == 1) {
                    new SceneryDao();
                    final List<SdUrlRecord> records = SceneryDao.getAllScenery(AppConfig.context);
                    if (records != null && records.size() != 0) {
                        for (int j = 0; j < records.size(); ++j) {
                            list.add(records.get(j).getSdUrlKey());
                        }
                    }
                }
                // A choice is made only with two or more candidates; random draws repeat until
                // they differ from the current image.
                if (list.size() != 0 && list.size() != 1) {
                    int n = AppUtils.randomAbs(list.size());
                    if (getResourceType() != 1) {
                        while (n == index2) {
                            n = AppUtils.randomAbs(list.size());
                        }
                    }
                    else {
                        while (currentFileName.equals(list.get(n))) {
                            n = AppUtils.randomAbs(list.size());
                        }
                    }
                    // The choice is stored only if changeScape reports success.
                    if (this.changeScape(list.get(n))) {
                        this.saveElement();
                    }
                }
                final Intent intent = new Intent();
                intent.setAction("com.brilezo.lock.change.scape");
                intent.putExtra("SkinId", skinId);
                intent.putExtra("LockId", lockSkinId);
                AppConfig.context.sendBroadcast(intent);
            }
            scapeStore.release();
        }
    }

    public int getIndex() {
        return this.index2;
    }

    public String getCurrentFileName() {
        return this.currentFileName;
    }

    /**
     * Inserts or updates the stored element for this resource and object type, with its origin,
     * layer and currentFileName, which onGlPrepare reads back on the next start.
     */
    public void saveElement() {
        new SceneObjectDao();
        JsonElement jsonElement = SceneObjectDao.loadElementByType(AppConfig.context, getResourceType(), getObjType());
        final boolean b = jsonElement == null;
        if (b) {
            jsonElement = new JsonElement();
        }
        jsonElement.setObjType(getObjType());
        jsonElement.setObjId(getElementId());
        jsonElement.setLayer(getLayer());
        jsonElement.setX(getOriginX());
        jsonElement.setY(getOriginY());
        jsonElement.setCurScapeImg(this.currentFileName);
        if (b) {
            SceneObjectDao.insertElement(AppConfig.context, jsonElement, getResourceType());
            return;
        }
        SceneObjectDao.updateElement(AppConfig.context, jsonElement, getResourceType());
    }

    public int getLockSkinId() {
        return this.lockSkinId;
    }

    /**
     * Returns the list itself, not a copy; it is null before onGlPrepare and after reset.
     */
    public List<String> getFileNames() {
        return this.fileNames;
    }

    public SaveScapeElementBean getSaveBean() {
        return this.saveBean;
    }
}
