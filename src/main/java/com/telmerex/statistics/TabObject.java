/*
 * Plain holder for one stored event row, read back from the table and turned into upload lines; dt
 * is a boxed Long, so getDt returns null until setDt is called.
 */
package com.telmerex.statistics;

public class TabObject {
	/** 数据插入时间 */
	private Long dt;
	/** 事件名称 */
	private String ei;
	/** 事件类型 */
	private int et;
	/** 数据 */
	private String em;
	/** 事件出现次数 */
	private long ct;
	
	public long getCt() {
		return ct;
	}
	public Long getDt() {
		return dt;
	}
	public String getEi() {
		return ei;
	}
	public String getEm() {
		return em;
	}
	public int getEt() {
		return et;
	}
	public void setCt(long ct) {
		this.ct = ct;
	}
	public void setDt(Long dt) {
		this.dt = dt;
	}
	public void setEi(String ei) {
		this.ei = ei;
	}
	public void setEm(String em) {
		this.em = em;
	}
	public void setEt(int et) {
		this.et = et;
	}
	
}
