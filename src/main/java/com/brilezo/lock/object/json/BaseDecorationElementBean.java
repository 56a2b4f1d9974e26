/*
 * Serializable data holder extending BaseElementBean. Its fields are filled through setters and
 * read back through getters, with no logic or validation and no defaults beyond Java's zero, false
 * and null. By name, the fields fall into groups: positive and left/right oblique file names with
 * sprite and offset values, action frame data, default and random action settings, and a map of
 * ActionLinkBean arrays keyed by Integer. Further groups cover weather, date and time variants
 * with file names, actions and click actions, plus V6 flags. Arrays, lists and the map are stored
 * and returned as the same references, never copied.
 */
package com.brilezo.lock.object.json;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class BaseDecorationElementBean extends BaseElementBean implements Serializable {
    /**
     * Kept fixed so previously serialized instances still deserialize. Adding a field reads old
     * data with its default, while renaming or retyping one loses or breaks the stored value.
     */
    private static final long serialVersionUID = 4071918398205754340L;
    private String positiveFileName;
    private String leftObliqueFileName;
    private String rightObliqueFileName;
    private int defActoinId;
    private int defRndPersent;
    /**
     * Held as a byte, so a wider value must be narrowed by the caller before setFeedbackmode.
     */
    private byte feedbackmode;
    private boolean iskeepaction;
    private boolean supportOblique;
    private int skinstate;
    private float spritePositiveDx;
    private float spritePositiveDy;
    private float spriteLeftObliqueDx;
    private float spriteLeftObliqueDy;
    private float spriteRightObliqueDx;
    private float spriteRightObliqueDy;
    private float leftObliqueOffx;
    private float leftObliqueOffy;
    private float rightObliqueOffx;
    private float rightObliqueOffy;
    /**
     * Rows may have any length; nothing in this class checks them.
     */
    private int[][] actionXYA;
    private String[] actionfileName;
    /**
     * HashMap and ActionLinkBean are both Serializable, so a set map is written with the bean; a
     * null map stays null.
     */
    private HashMap<Integer, ActionLinkBean[]> links;
    /**
     * Java serialization matches fields by name, so renaming this capitalized field changes the
     * serialized form even though the accessors call it replacementCode.
     */
    private int ReplacementCode;
    private boolean isContinuousPlay;
    /**
     * This and the other List fields are declared by interface. Whether the bean serializes
     * depends on the concrete list given to the setter; one that is not Serializable makes writing
     * fail with NotSerializableException.
     */
    private List<Integer> rndActionList;
    private boolean isWeatherChange;
    private List<byte[]> mWeatherType;
    /**
     * The C-style bracket after the name declares the same type as String[].
     */
    private String mWeatherMoningFileName[];
    private String mWeatherNightFileName[];
    private String mWeatherAction[][];
    private List<String[]> mMonringClickAction;
    private List<String[]> mNightClickAction;
    private boolean isDateChange;
    private String mDateFileName[];
    private String mDateAction[];
    private List<String[]> mDateClickAction;
    private boolean isTimeChange;
    private String mTimeAction[][];
    private String mTimeFileName[];
    /**
     * Stored exactly as given; no bounds or ordering check is made on these values here.
     */
    private int mTimeMinuteRange[][];
    private List<String[]> mTimeClickAction;
    private boolean isReplacement;
    private boolean isTimeChangeV6;
    private boolean isDateChangeV6;
    private boolean isWeatherChangeV6;
    private int[] mModelActionID;
    private int mPlayMode;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace it
     * without the setter.
     */
    String[] skinFileName;

    /**
     * Returns the stored array itself, so changing an element changes it for every holder; the
     * other array, list and map getters behave the same way.
     */
    public int[][] getActionXYA() {
        return actionXYA;
    }

    public String[] getActionfileName() {
        return actionfileName;
    }

    public String[] getDateAction() {
        return mDateAction;
    }

    public List<String[]> getDateClickAction() {
        return mDateClickAction;
    }

    public String[] getDateFileName() {
        return mDateFileName;
    }

    public int getDefActoinId() {
        return defActoinId;
    }

    public int getDefRndPersent() {
        return defRndPersent;
    }

    public byte getFeedbackmode() {
        return feedbackmode;
    }

    public String getLeftObliqueFileName() {
        return leftObliqueFileName;
    }

    public float getLeftObliqueOffx() {
        return leftObliqueOffx;
    }

    public float getLeftObliqueOffy() {
        return leftObliqueOffy;
    }

    /**
     * Entries a caller adds to or removes from the returned map change this bean.
     */
    public HashMap<Integer, ActionLinkBean[]> getLinks() {
        return links;
    }

    public int[] getModelActionID() {
        return mModelActionID;
    }

    public List<String[]> getMonringClickAction() {
        return mMonringClickAction;
    }

    public List<String[]> getNightClickAction() {
        return mNightClickAction;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public String getPositiveFileName() {
        return positiveFileName;
    }

    public int getReplacementCode() {
        return ReplacementCode;
    }

    public String getRightObliqueFileName() {
        return rightObliqueFileName;
    }

    public float getRightObliqueOffx() {
        return rightObliqueOffx;
    }

    public float getRightObliqueOffy() {
        return rightObliqueOffy;
    }

    public List<Integer> getRndActionList() {
        return rndActionList;
    }

    public String[] getSkinFileName() {
        return skinFileName;
    }

    public int getSkinstate() {
        return skinstate;
    }

    public float getSpriteLeftObliqueDx() {
        return spriteLeftObliqueDx;
    }

    public float getSpriteLeftObliqueDy() {
        return spriteLeftObliqueDy;
    }

    public float getSpritePositiveDx() {
        return spritePositiveDx;
    }

    public float getSpritePositiveDy() {
        return spritePositiveDy;
    }

    public float getSpriteRightObliqueDx() {
        return spriteRightObliqueDx;
    }

    public float getSpriteRightObliqueDy() {
        return spriteRightObliqueDy;
    }

    public String[][] getTimeAction() {
        return mTimeAction;
    }

    public List<String[]> getTimeClickAction() {
        return mTimeClickAction;
    }

    public String[] getTimeFileName() {
        return mTimeFileName;
    }

    public int[][] getTimeMinuteRange() {
        return mTimeMinuteRange;
    }

    public String[][] getWeatherAction() {
        return mWeatherAction;
    }

    public String[] getWeatherMoningFileName() {
        return mWeatherMoningFileName;
    }

    public String[] getWeatherNightFileName() {
        return mWeatherNightFileName;
    }

    public List<byte[]> getWeatherType() {
        return mWeatherType;
    }

    public boolean isContinuousPlay() {
        return this.isContinuousPlay;
    }

    public boolean isDateChange() {
        return this.isDateChange;
    }

    public boolean isDateChangeV6() {
        return isDateChangeV6;
    }

    public boolean isIskeepaction() {
        return iskeepaction;
    }

    public boolean isReplacement() {
        return isReplacement;
    }

    public boolean isSupportOblique() {
        return supportOblique;
    }

    public boolean isTimeChange() {
        return isTimeChange;
    }

    public boolean isTimeChangeV6() {
        return isTimeChangeV6;
    }

    public boolean isWeatherChange() {
        return isWeatherChange;
    }

    public boolean isWeatherChangeV6() {
        return isWeatherChangeV6;
    }

    /**
     * Keeps the caller's reference, so later edits to that array show through the getter; the
     * other reference setters work alike.
     */
    public void setActionXYA(int[][] actionXYA) {
        this.actionXYA = actionXYA;
    }

    public void setActionfileName(String[] actionfileName) {
        this.actionfileName = actionfileName;
    }

    public void setContinuousPlay(boolean isContinuousPlay) {
        this.isContinuousPlay = isContinuousPlay;
    }

    public void setDateAction(String[] mDateAction) {
        this.mDateAction = mDateAction;
    }

    public void setDateChange(boolean isDateChange) {
        this.isDateChange = isDateChange;
    }

    public void setDateChangeV6(boolean isDateChangeV6) {
        this.isDateChangeV6 = isDateChangeV6;
    }

    public void setDateClickAction(List<String[]> mDateClickAction) {
        this.mDateClickAction = mDateClickAction;
    }

    public void setDateFileName(String[] mDateFileName) {
        this.mDateFileName = mDateFileName;
    }

    public void setDefActoinId(int defActoinId) {
        this.defActoinId = defActoinId;
    }

    public void setDefRndPersent(int defRndPersent) {
        this.defRndPersent = defRndPersent;
    }

    public void setFeedbackmode(byte feedbackmode) {
        this.feedbackmode = feedbackmode;
    }

    public void setIskeepaction(boolean iskeepaction) {
        this.iskeepaction = iskeepaction;
    }

    public void setLeftObliqueFileName(String leftObliqueFileName) {
        this.leftObliqueFileName = leftObliqueFileName;
    }

    public void setLeftObliqueOffx(float leftObliqueOffx) {
        this.leftObliqueOffx = leftObliqueOffx;
    }

    public void setLeftObliqueOffy(float leftObliqueOffy) {
        this.leftObliqueOffy = leftObliqueOffy;
    }

    /**
     * Accepts null, so readers of getLinks get null until a map is set.
     */
    public void setLinks(HashMap<Integer, ActionLinkBean[]> links) {
        this.links = links;
    }

    public void setModelActionID(int[] mModelActionID) {
        this.mModelActionID = mModelActionID;
    }

    public void setMonringClickAction(List<String[]> mMonringClickAction) {
        this.mMonringClickAction = mMonringClickAction;
    }

    public void setNightClickAction(List<String[]> mNightClickAction) {
        this.mNightClickAction = mNightClickAction;
    }

    public void setPlayMode(int mPlayMode) {
        this.mPlayMode = mPlayMode;
    }

    public void setPositiveFileName(String positiveFileName) {
        this.positiveFileName = positiveFileName;
    }

    public void setReplacement(boolean isReplacement) {
        this.isReplacement = isReplacement;
    }

    public void setReplacementCode(int replacementCode) {
        this.ReplacementCode = replacementCode;
    }

    public void setRightObliqueFileName(String rightObliqueFileName) {
        this.rightObliqueFileName = rightObliqueFileName;
    }

    public void setRightObliqueOffx(float rightObliqueOffx) {
        this.rightObliqueOffx = rightObliqueOffx;
    }

    public void setRightObliqueOffy(float rightObliqueOffy) {
        this.rightObliqueOffy = rightObliqueOffy;
    }

    public void setRndActionList(List<Integer> rndActionList) {
        this.rndActionList = rndActionList;
    }

    public void setSkinFileName(String[] skinFileName) {
        this.skinFileName = skinFileName;
    }

    public void setSkinstate(int skinstate) {
        this.skinstate = skinstate;
    }

    public void setSpriteLeftObliqueDx(float spriteLeftObliqueDx) {
        this.spriteLeftObliqueDx = spriteLeftObliqueDx;
    }

    public void setSpriteLeftObliqueDy(float spriteLeftObliqueDy) {
        this.spriteLeftObliqueDy = spriteLeftObliqueDy;
    }

    public void setSpritePositiveDx(float spritePositiveDx) {
        this.spritePositiveDx = spritePositiveDx;
    }

    public void setSpritePositiveDy(float spritePositiveDy) {
        this.spritePositiveDy = spritePositiveDy;
    }

    public void setSpriteRightObliqueDx(float spriteRightObliqueDx) {
        this.spriteRightObliqueDx = spriteRightObliqueDx;
    }

    public void setSpriteRightObliqueDy(float spriteRightObliqueDy) {
        this.spriteRightObliqueDy = spriteRightObliqueDy;
    }

    public void setSupportOblique(boolean supportOblique) {
        this.supportOblique = supportOblique;
    }

    public void setTimeAction(String[][] mTimeAction) {
        this.mTimeAction = mTimeAction;
    }

    public void setTimeChange(boolean isTimeChange) {
        this.isTimeChange = isTimeChange;
    }

    public void setTimeChangeV6(boolean isTimeChangeV6) {
        this.isTimeChangeV6 = isTimeChangeV6;
    }

    public void setTimeClickAction(List<String[]> mTimeClickAction) {
        this.mTimeClickAction = mTimeClickAction;
    }

    public void setTimeFileName(String[] mTimeFileName) {
        this.mTimeFileName = mTimeFileName;
    }

    public void setTimeMinuteRange(int[][] mTimeMinuteRange) {
        this.mTimeMinuteRange = mTimeMinuteRange;
    }

    public void setWeatherAction(String[][] mWeatherAction) {
        this.mWeatherAction = mWeatherAction;
    }

    public void setWeatherChange(boolean isWeatherChange) {
        this.isWeatherChange = isWeatherChange;
    }

    public void setWeatherChangeV6(boolean isWeatherChangeV6) {
        this.isWeatherChangeV6 = isWeatherChangeV6;
    }

    public void setWeatherMoningFileName(String[] mWeatherMoningFileName) {
        this.mWeatherMoningFileName = mWeatherMoningFileName;
    }

    public void setWeatherNightFileName(String[] mWeatherNightFileName) {
        this.mWeatherNightFileName = mWeatherNightFileName;
    }

    public void setWeatherType(List<byte[]> mWeatherType) {
        this.mWeatherType = mWeatherType;
    }
}
