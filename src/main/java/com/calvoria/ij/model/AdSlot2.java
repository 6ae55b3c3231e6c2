package com.calvoria.ij.model;

/**
 * One ad slot of the settings file: platform (1 GDT, 2 TT), ad type, target (null for the app's
 * own slots), app id, position id and whether the banner shows its close button (1 shows it).
 */
public class AdSlot2 {
    public int platform;
    public int type;
    public String target;
    public String appId;
    public String posId;
    public int showClose;

    public int getShowClose() {
        return showClose;
    }
}
