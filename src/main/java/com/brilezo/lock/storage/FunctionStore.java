package com.brilezo.lock.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 单独功能开关，只存布尔数据
 *
 */
public final class FunctionStore{
	
	/**
	 * Starting values only; the constructor replaces all eight before any getter can run on an
	 * instance.
	 */
	private static int keyFlagOne = 1000;
	private static int keyFlagTwo = 1001;
	private static int keyFlagThree = 1002;
	private static int keyFlagFour = 1003;
	private static int keyFlagFive = 1004;
	private static int keyFlagSix = 1005;
	private static int keyFlagSeven = 1006;
	private static int keyFlagEight = 1007;
	
	private static int keyBase = 1000;
	/**
	 * Fixed at 1010 and never reassigned, unlike the fields above.
	 */
	private final static int keyFlagNine = 1010;

	private SharedPreferences.Editor editor;
	private RmsStore store = null;

	public FunctionStore(Context context) {
		store = new RmsStore(context, "qig@WFunction_2.44");
		// Reassigns the shared keys, e.g. keyFlagOne becomes 1000 + 5 = 1005 and keyFlagEight
		// becomes 1000 + 11 = 1011.
		keyFlagOne = keyBase + 5;
		keyFlagTwo = keyBase + 6;
		keyFlagThree = keyBase + 3;
		keyFlagFour = keyBase + 1;
		keyFlagFive = keyBase + 4;
		keyFlagSix = keyBase + 2;
		keyFlagSeven = keyBase + 7;
		keyFlagEight = keyBase + 11;
	}
	
	public final void beginEdit(){
		editor = store.getEditor();
	}
	
	/**
	 * 在一个编辑事务中设置
	 * @param key
	 */
	public final void markKey(int key){
		// Requires beginEdit first, since editor is otherwise null; key 4 becomes stored key 1004,
		// which is keyFlagFive.
		key = keyBase + key;
		editor.putBoolean(String.valueOf(key), true);
	}
	
	/**
	 * 保存所有值
	 */
	public final void saveFlags(final boolean flagone, 
			final boolean flagtwo, 
			final boolean flagthree,
			final boolean flagfour,
			final boolean flagfive,
			final boolean flagsix,
			final boolean flagseven,
			final boolean flageight,
			final boolean flagnine){

		// 参数与键并非按序号一一对应
		SharedPreferences.Editor edit = store.getEditor();
		// For example, flagthree goes to keyFlagFour (1001) and flagsix to keyFlagThree (1003);
		// isFlagEight reads what flagnine wrote.
		edit.putBoolean(String.valueOf(keyFlagOne), flagone);
		edit.putBoolean(String.valueOf(keyFlagFour), flagthree);
		edit.putBoolean(String.valueOf(keyFlagSix), flagfour);
		edit.putBoolean(String.valueOf(keyFlagSeven), flagfive);
		edit.putBoolean(String.valueOf(keyFlagThree), flagsix);
		edit.putBoolean(String.valueOf(keyFlagFive), flagseven);
		edit.putBoolean(String.valueOf(keyFlagTwo), flagtwo);
		edit.putBoolean(String.valueOf(keyFlagNine), flageight);
		edit.putBoolean(String.valueOf(keyFlagEight), flagnine);
		edit.commit(); // 注意保存状态
	}
	
	/**
	 * Commits every markKey since beginEdit in one write, then drops the editor, so a later
	 * markKey needs a new beginEdit.
	 */
	public final void commitEdit(){
		if(editor != null){
			editor.commit();
		}
		editor = null;
	}
	
	/**
	 * 具体标记
	 */
	public final boolean isFlagOne() {
		return store.getBooleanOr(keyFlagOne, true);
	}
	
	public final boolean isFlagTwo() {
		return store.getBooleanOr(keyFlagTwo, true);
	}
	
	public final boolean isFlagThree() {
		return store.getBooleanOr(keyFlagThree, true);
	}
	
	public final boolean isFlagFour() {
		return store.getBooleanOr(keyFlagFour, true);
	}
	
	public final boolean isFlagFive() {
		return store.getBooleanOr(keyFlagFive, true);
	}

	/**
	 * @return the flagSix
	 */
	public final boolean isFlagSix() {
		return store.getBooleanOr(keyFlagSix, true);
	}

	/**
	 * @return the flagSeven
	 */
	public final boolean isFlagSeven() {
		return store.getBooleanOr(keyFlagSeven, true);
	}
	
	public final boolean isFlagNine(){
		return store.getBooleanOr(keyFlagNine, true);
	}
	
	public final boolean isFlagEight(){
		return store.getBooleanOr(keyFlagEight, true);
	}
	
	public final void release() {
		if (store != null) {
			store.close();
		}
		store = null;
	}
}
