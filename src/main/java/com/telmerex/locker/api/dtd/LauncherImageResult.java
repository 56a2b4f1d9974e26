/*
 * Carries a single LauncherImageData on top of BaseResult; launcherImage stays null until set.
 */
package com.telmerex.locker.api.dtd;

public class LauncherImageResult extends BaseResult {

    private static final long serialVersionUID = 2442917518227778204L;
    private LauncherImageData launcherImage;
    public LauncherImageData getLauncherImage() {
        return launcherImage;
    }
    public void setLauncherImage(LauncherImageData launcherImage) {
        this.launcherImage = launcherImage;
    }
}
