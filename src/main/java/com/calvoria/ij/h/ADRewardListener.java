package com.calvoria.ij.h;

public interface ADRewardListener {
    void onSuccess();

    void onReward();

    void onError(ADError error);

    void onClose();
}
