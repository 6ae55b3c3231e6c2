package com.calvoria.ij.ad;

public interface ADRewardListener {
    void onSuccess();

    void onReward();

    void onError(ADError error);

    void onClose();
}
