package com.brilezo.lock.object.element;

/***
 * 倾斜类型
 * 
 */
public enum SlantType {
	/**
	 * SlopeSwitchMap maps these four constants to the values 1 to 4.
	 */
	positive, // 没有倾斜  
	leftOblique, // 左倾斜
	rightOblique, // 右倾斜

	unkown;// 未知状态
}
