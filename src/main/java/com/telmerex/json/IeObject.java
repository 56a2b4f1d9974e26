/*
 * Holds three strings and one boxed Long as a plain bean with no logic. PostSmallJson puts
 * instances in its list, and Gson writes each one as a JSON object keyed by the field names.
 */
package com.telmerex.json;

import java.io.Serializable;

public class IeObject implements Serializable {
	private static final long serialVersionUID = -4836340201796501009L;
	private String et;
	private String ei;
	private String em;
	/**
	 * Because it is boxed, it may be null, and a default Gson leaves null fields out of its
	 * output.
	 */
	private Long dt;

	public Long getDt() {
		return dt;
	}

	public String getEi() {
		return ei;
	}

	public String getEm() {
		return em;
	}

	public String getEt() {
		return et;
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

	public void setEt(String et) {
		this.et = et;
	}
}
