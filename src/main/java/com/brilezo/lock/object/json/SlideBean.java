/*
 * Holds, on top of BaseElementBean's state, twenty-two byte arrays whose names share an action_
 * prefix, plus a list of string arrays and a set of int, float and boolean arrays. It has no
 * logic. Each setter stores the given array reference and each getter returns it, so the bean and
 * its callers share one array and later edits through either side are seen by both. Every field is
 * null until its setter runs. The class is Java-serializable with a fixed serialVersionUID.
 */
package com.brilezo.lock.object.json;

import java.io.Serializable;
import java.util.List;

public class SlideBean extends BaseElementBean implements Serializable {

	/**
	 * Keeping this value fixed lets older serialized streams load after fields are added. Fields
	 * absent from such a stream come back null.
	 */
	private static final long serialVersionUID = 8604148858493181650L;
	/**
	 * The action_ fields form groups by stem: actionend, outside, outsidebottom, outsideleft,
	 * outsideright, outsidetop, overalpha and start. actionend, overalpha and start each have 1st,
	 * 2nd, mintimes and maxtimes. outside has only mintimes and maxtimes, and the four side stems
	 * have only 1st and 2nd.
	 */
	private byte[] action_actionend_1st;
	private byte[] action_actionend_2nd;
	/**
	 * Each element of a byte array is a signed value from -128 to 127. A caller casting a larger
	 * number to byte gets a wrapped value, so 200 reads back as -56.
	 */
	private byte[] action_actionend_maxtimes;
	private byte[] action_actionend_mintimes;
	private byte[] action_outside_maxtimes;
	private byte[] action_outside_mintimes;
	private byte[] action_outsidebottom_1st;
	private byte[] action_outsidebottom_2nd;
	private byte[] action_outsideleft_1st;
	private byte[] action_outsideleft_2nd;
	private byte[] action_outsideright_1st;
	private byte[] action_outsideright_2nd;
	private byte[] action_outsidetop_1st;
	private byte[] action_outsidetop_2nd;
	private byte[] action_overalpha_1st;
	private byte[] action_overalpha_2nd;
	private byte[] action_overalpha_maxtimes;
	private byte[] action_overalpha_mintimes;
	private byte[] action_start_1st;
	private byte[] action_start_2nd;
	private byte[] action_start_maxtimes;
	private byte[] action_start_mintimes;
	
	/**
	 * Like the other arrays, this may be null; a freshly allocated boolean array has every slot
	 * false.
	 */
	private boolean[] continueMove;
	
	/**
	 * createMaxNumbers is an int array while createRange is a float array. The setters accept them
	 * independently and never compare their lengths.
	 */
	private int[] createMaxNumbers;
	private float[] createRange;
	
	
	/**
	 * Both the list and each inner array are shared with whoever set them. The inner arrays may
	 * differ in length from one another.
	 */
	private List<String[]> imgFileName;
	/**
	 * The init arrays for moveX, moveY and zoom come as separate min and max arrays. Each is
	 * stored as given, with no ordering check between a min array and its max array.
	 */
	private int[] initalphachange;
	private int[] initangle;
	private int[] initmaxmoveX;
	private int[] initmaxmoveY;
	private int[] initmaxzoom;
	private int[] initminmoveX;
	private int[] initminmoveY;
	private int[] initminzoom;
	/**
	 * Only these two init arrays are float, so they can hold fractional values that the int init
	 * arrays cannot.
	 */
	private float[] initmoveXchange;
	private float[] initmoveYchange;
	/**
	 * overalpha is an int array, kept apart from the byte-typed action_overalpha_ fields. Each is
	 * set through its own setter.
	 */
	private int[] overalpha;
	
	
	/**
	 * Returns the stored array itself, not a copy, as does every getter below.
	 */
	public byte[] getAction_actionend_1st() {
		return action_actionend_1st;
	}
	public byte[] getAction_actionend_2nd() {
		return action_actionend_2nd;
	}
	public byte[] getAction_actionend_maxtimes() {
		return action_actionend_maxtimes;
	}
	public byte[] getAction_actionend_mintimes() {
		return action_actionend_mintimes;
	}
	public byte[] getAction_outside_maxtimes() {
		return action_outside_maxtimes;
	}
	public byte[] getAction_outside_mintimes() {
		return action_outside_mintimes;
	}
	public byte[] getAction_outsidebottom_1st() {
		return action_outsidebottom_1st;
	}
	public byte[] getAction_outsidebottom_2nd() {
		return action_outsidebottom_2nd;
	}
	public byte[] getAction_outsideleft_1st() {
		return action_outsideleft_1st;
	}
	public byte[] getAction_outsideleft_2nd() {
		return action_outsideleft_2nd;
	}
	public byte[] getAction_outsideright_1st() {
		return action_outsideright_1st;
	}
	public byte[] getAction_outsideright_2nd() {
		return action_outsideright_2nd;
	}
	public byte[] getAction_outsidetop_1st() {
		return action_outsidetop_1st;
	}
	public byte[] getAction_outsidetop_2nd() {
		return action_outsidetop_2nd;
	}
	public byte[] getAction_overalpha_1st() {
		return action_overalpha_1st;
	}
	public byte[] getAction_overalpha_2nd() {
		return action_overalpha_2nd;
	}
	public byte[] getAction_overalpha_maxtimes() {
		return action_overalpha_maxtimes;
	}
	public byte[] getAction_overalpha_mintimes() {
		return action_overalpha_mintimes;
	}
	public byte[] getAction_start_1st() {
		return action_start_1st;
	}
	public byte[] getAction_start_2nd() {
		return action_start_2nd;
	}
	public byte[] getAction_start_maxtimes() {
		return action_start_maxtimes;
	}
	public byte[] getAction_start_mintimes() {
		return action_start_mintimes;
	}	
	/**
	 * Returns the shared boolean array, or null if setContinueMove was never called.
	 */
	public boolean[] getContinueMove() {
		return continueMove;
	}
	
	public int[] getCreateMaxNumbers() {
		return createMaxNumbers;
	}
	
	/**
	 * Returns a float array, so values read from it can be fractional, unlike those from
	 * getCreateMaxNumbers.
	 */
	public float[] getCreateRange() {
		return createRange;
	}

	public List<String[]> getImgFileName() {
		return imgFileName;
	}
	public int[] getInitalphachange() {
		return initalphachange;
	}

	public int[] getInitangle() {
		return initangle;
	}

	public int[] getInitmaxmoveX() {
		return initmaxmoveX;
	}
	public int[] getInitmaxmoveY() {
		return initmaxmoveY;
	}

	public int[] getInitmaxzoom() {
		return initmaxzoom;
	}

	public int[] getInitminmoveX() {
		return initminmoveX;
	}

	public int[] getInitminmoveY() {
		return initminmoveY;
	}
	
	
	public int[] getInitminzoom() {
		return initminzoom;
	}

	public float[] getInitmoveXchange() {
		return initmoveXchange;
	}

	public float[] getInitmoveYchange() {
		return initmoveYchange;
	}

	public int[] getOveralpha() {
		return overalpha;
	}

	/**
	 * Stores the caller's array reference; passing null clears the field. The same holds for every
	 * setter below.
	 */
	public void setAction_actionend_1st(byte[] action_actionend_1st) {
		this.action_actionend_1st = action_actionend_1st;
	}
	public void setAction_actionend_2nd(byte[] action_actionend_2nd) {
		this.action_actionend_2nd = action_actionend_2nd;
	}
	public void setAction_actionend_maxtimes(byte[] action_actionend_maxtimes) {
		this.action_actionend_maxtimes = action_actionend_maxtimes;
	}

	public void setAction_actionend_mintimes(byte[] action_actionend_mintimes) {
		this.action_actionend_mintimes = action_actionend_mintimes;
	}
	public void setAction_outside_maxtimes(byte[] action_outside_maxtimes) {
		this.action_outside_maxtimes = action_outside_maxtimes;
	}
	public void setAction_outside_mintimes(byte[] action_outside_mintimes) {
		this.action_outside_mintimes = action_outside_mintimes;
	}
	public void setAction_outsidebottom_1st(byte[] action_outsidebottom_1st) {
		this.action_outsidebottom_1st = action_outsidebottom_1st;
	}
	public void setAction_outsidebottom_2nd(byte[] action_outsidebottom_2nd) {
		this.action_outsidebottom_2nd = action_outsidebottom_2nd;
	}
	public void setAction_outsideleft_1st(byte[] action_outsideleft_1st) {
		this.action_outsideleft_1st = action_outsideleft_1st;
	}
	public void setAction_outsideleft_2nd(byte[] action_outsideleft_2nd) {
		this.action_outsideleft_2nd = action_outsideleft_2nd;
	}
	public void setAction_outsideright_1st(byte[] action_outsideright_1st) {
		this.action_outsideright_1st = action_outsideright_1st;
	}
	public void setAction_outsideright_2nd(byte[] action_outsideright_2nd) {
		this.action_outsideright_2nd = action_outsideright_2nd;
	}
	public void setAction_outsidetop_1st(byte[] action_outsidetop_1st) {
		this.action_outsidetop_1st = action_outsidetop_1st;
	}
	public void setAction_outsidetop_2nd(byte[] action_outsidetop_2nd) {
		this.action_outsidetop_2nd = action_outsidetop_2nd;
	}
	public void setAction_overalpha_1st(byte[] action_overalpha_1st) {
		this.action_overalpha_1st = action_overalpha_1st;
	}
	public void setAction_overalpha_2nd(byte[] action_overalpha_2nd) {
		this.action_overalpha_2nd = action_overalpha_2nd;
	}
	public void setAction_overalpha_maxtimes(byte[] action_overalpha_maxtimes) {
		this.action_overalpha_maxtimes = action_overalpha_maxtimes;
	}
	public void setAction_overalpha_mintimes(byte[] action_overalpha_mintimes) {
		this.action_overalpha_mintimes = action_overalpha_mintimes;
	}
	public void setAction_start_1st(byte[] action_start_1st) {
		this.action_start_1st = action_start_1st;
	}
	public void setAction_start_2nd(byte[] action_start_2nd) {
		this.action_start_2nd = action_start_2nd;
	}
	public void setAction_start_maxtimes(byte[] action_start_maxtimes) {
		this.action_start_maxtimes = action_start_maxtimes;
	}
	public void setAction_start_mintimes(byte[] action_start_mintimes) {
		this.action_start_mintimes = action_start_mintimes;
	}	
	public void setContinueMove(boolean[] continueMove) {
		this.continueMove = continueMove;
	}
	
	public void setCreateMaxNumbers(int[] createMaxNumbers) {
		this.createMaxNumbers = createMaxNumbers;
	}
	

	public void setCreateRange(float[] createRange) {
		this.createRange = createRange;
	}

	/**
	 * Replaces the whole list reference. To change one entry, callers can edit the list returned
	 * by getImgFileName, which is the same object.
	 */
	public void setImgFileName(List<String[]> imgFileName) {
		this.imgFileName = imgFileName;
	}
	
	public void setInitalphachange(int[] initalphachange) {
		this.initalphachange = initalphachange;
	}
	 
	public void setInitangle(int[] initangle) {
		this.initangle = initangle;
	}
	 
	public void setInitmaxmoveX(int[] initmaxmoveX) {
		this.initmaxmoveX = initmaxmoveX;
	}
	 
	public void setInitmaxmoveY(int[] initmaxmoveY) {
		this.initmaxmoveY = initmaxmoveY;
	}
	 
	public void setInitmaxzoom(int[] initmaxzoom) {
		this.initmaxzoom = initmaxzoom;
	}
	 
	public void setInitminmoveX(int[] initminmoveX) {
		this.initminmoveX = initminmoveX;
	}
	
 
	public void setInitminmoveY(int[] initminmoveY) {
		this.initminmoveY = initminmoveY;
	}
	public void setInitminzoom(int[] initminzoom) {
		this.initminzoom = initminzoom;
	}
	 
	public void setInitmoveXchange(float[] initmoveXchange) {
		this.initmoveXchange = initmoveXchange;
	}
		
	public void setInitmoveYchange(float[] initmoveYchange) {
		this.initmoveYchange = initmoveYchange;
	}

	public void setOveralpha(int[] overalpha) {
		this.overalpha = overalpha;
	}

}
