/*
 * Describes one scene: its code, Chinese and English names, icons in several sizes, type and
 * function codes, intro text, a size, two counts, the author, a resource version, a channel, a
 * fairy flag and an update time. GetSceneInfoResult carries one, and GetSceneListResult and
 * GetDataVersionResult carry lists of them.
 */
package com.telmerex.locker.api.dtd;

public class SceneData {
	/**
	 * sceneCode, resVersion, sceneType, funcType and hasFairy are primitives and read 0 or false
	 * when unset, while the other numeric fields are boxed and read null.
	 */
	private long sceneCode; // 场景编号
	private String zhName; // 中文名称
	private String enName; // 英文名称
	private String iconUrl; // icon地址
	private int sceneType; // 场景类型
	private int funcType; // 功能类型
	private String intro; // 场景说明
	private String iconMicro;
	private String iconHd;
	private Long totalSize;
	/**
	 * uCount and nCount share their names with the counts in SceneDownloadInfo.
	 */
	private Long uCount;
	private Long nCount;
	private Long authorId;
	private String authorName;
	private long resVersion;
	private Long channel;
	private boolean hasFairy;
	/**
	 * updateTime is a Long here, unlike the Date that AppData uses.
	 */
	private Long updateTime;

	public Long getAuthorId() {
		return authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public Long getChannel() {
		return channel;
	}

	public String getEnName() {
		return enName;
	}

	public int getFuncType() {
		return funcType;
	}

	public String getIconHd() {
		return iconHd;
	}

	public String getIconMicro() {
		return iconMicro;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getIntro() {
		return intro;
	}

	public long getResVersion() {
		return resVersion;
	}

	public long getSceneCode() {
		return sceneCode;
	}

	public int getSceneType() {
		return sceneType;
	}

	public Long getTotalSize() {
		return totalSize;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public String getZhName() {
		return zhName;
	}

	/**
	 * The accessor names keep the field's lowercase second letter, as in getnCount and setnCount,
	 * so bean introspection derives the property name nCount, which matches the field.
	 */
	public Long getnCount() {
		return nCount;
	}

	public Long getuCount() {
		return uCount;
	}

	/**
	 * For the primitive boolean the getter takes the is prefix, isHasFairy, so bean tools see the
	 * property hasFairy.
	 */
	public boolean isHasFairy() {
		return hasFairy;
	}

	public void setAuthorId(Long authorId) {
		this.authorId = authorId;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setChannel(Long channel) {
		this.channel = channel;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public void setFuncType(int funcType) {
		this.funcType = funcType;
	}

	public void setHasFairy(boolean hasFairy) {
		this.hasFairy = hasFairy;
	}

	public void setIconHd(String iconHd) {
		this.iconHd = iconHd;
	}

	public void setIconMicro(String iconMicro) {
		this.iconMicro = iconMicro;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setResVersion(long resVersion) {
		this.resVersion = resVersion;
	}

	public void setSceneCode(long sceneCode) {
		this.sceneCode = sceneCode;
	}

	public void setSceneType(int sceneType) {
		this.sceneType = sceneType;
	}

	public void setTotalSize(Long totalSize) {
		this.totalSize = totalSize;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public void setZhName(String zhName) {
		this.zhName = zhName;
	}

	public void setnCount(Long nCount) {
		this.nCount = nCount;
	}

	public void setuCount(Long uCount) {
		this.uCount = uCount;
	}

}
