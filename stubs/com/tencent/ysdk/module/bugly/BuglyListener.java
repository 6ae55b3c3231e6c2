/** Stand-in for YSDK's BuglyListener: asks the game for extra crash-report data. */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
