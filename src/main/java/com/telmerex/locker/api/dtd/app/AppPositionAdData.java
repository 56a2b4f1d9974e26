/*
 * Serializable bean for one ad slot. It holds a position, an icon URL, tauchAction naming the kind
 * of tap action, and actionParams carrying the argument for that action. Its toString prints all
 * four fields.
 */
package com.telmerex.locker.api.dtd.app;

import java.io.Serializable;

public class AppPositionAdData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable, and altering it breaks
     * deserialization of data written before the change.
     */
    private static final long serialVersionUID = -6457104858655763165L;
    /**
     * 0:固定位为1，滚动位为N
     */
    private int position;
    private String iconUrl;
    /**
     * URL：直接打开URL，
                           Scene：操作参数存场景coe，
                           Prise：操作参数存活动id，
                         情报：操作参数存情报code，
        注：Interest情报
        返回为国内外App展示页
        app_type=0

        如果有type要求点版本区分
        app_type=1
     */
    private String tauchAction;
    /**
     * Read only together with tauchAction; the class keeps it as raw text and neither parses nor
     * validates it.
     */
    private String actionParams;
    
    public String getActionParams() {
        return actionParams;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public int getPosition() {
        return position;
    }
    public String getTauchAction() {
        return tauchAction;
    }
    
    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setTauchAction(String tauchAction) {
        this.tauchAction = tauchAction;
    }
    @Override
    public String toString() {
        // Output order is position, iconUrl, tauchAction, actionParams; with position 1 and the
        // three strings unset it yields "AppPositionAdData [position = 1, iconUrl = null,
        // tauchAction = null, actionParams = null]".
        StringBuilder builder = new StringBuilder();
        builder.append("AppPositionAdData [position = ");
        builder.append(position);
        builder.append(", iconUrl = ");
        builder.append(iconUrl);
        builder.append(", tauchAction = ");
        builder.append(tauchAction);
        builder.append(", actionParams = ");
        builder.append(actionParams);
        builder.append("]");
        return builder.toString();
    }
}
