package com.calvoria.ij.h;

public interface ADListener {
    void onSuccess();

    void onError(ADError error);

    void onClose();
}
