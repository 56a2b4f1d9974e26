/*
 * Describes one fairy item as a serializable bean: an id, a code, a name, an icon, description
 * text, the owning scene and a resource name. FairyInfoResult carries a list of them.
 */
package com.telmerex.locker.api.dtd;

import java.io.Serializable;

public class FairyInfoData implements Serializable {
	private static final long serialVersionUID = 1703598843699326919L;

	/**
	 * An explicit no-argument constructor, so tools can create an empty instance and fill it
	 * through the setters.
	 */
	public FairyInfoData() {
	}

	private Long id;
	/**
	 * Both id and code are boxed Longs, so they stay null until set, and unboxing either while it
	 * is null throws NullPointerException.
	 */
	private Long code;
	private String fairyName;
	private String icon;
	private String describe;
	private String belongToScene;
    private String resourceName;

	public String getBelongToScene() {
		return belongToScene;
	}

	public Long getCode() {
		return code;
	}

	public String getDescribe() {
		return describe;
	}

	public String getFairyName() {
		return fairyName;
	}

	public String getIcon() {
		return icon;
	}

	public Long getId() {
		return id;
	}

	public void setBelongToScene(String belongToScene) {
		this.belongToScene = belongToScene;
	}

	public void setCode(Long code) {
		this.code = code;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setFairyName(String fairyName) {
		this.fairyName = fairyName;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(Long id) {
		this.id = id;
	}

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }
}
