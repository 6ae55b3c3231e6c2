package com.calvoria.ij.ad;

public enum BannerPosition {
    TOP, BOTTOM
}
