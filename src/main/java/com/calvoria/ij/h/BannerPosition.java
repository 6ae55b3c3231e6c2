package com.calvoria.ij.h;

public enum BannerPosition {
    TOP, BOTTOM
}
