package com.calvoria.ij.ad;

public interface ADListener {
    void onSuccess();

    void onError(ADError error);

    void onClose();
}
