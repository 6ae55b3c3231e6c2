/** Stand-in for YSDK's WakeupRet: the result of the game being woken up by a platform. */
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public int platform;

    @Override
    public String toString() {
        return "WakeupRet{flag=" + flag + ", platform=" + platform + "}";
    }
}
