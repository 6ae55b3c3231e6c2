/** Stand-in for YSDK's UserApi: login always fails, answered through YSDKApi.userListener. */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

public class UserApi {

    private static final UserApi INSTANCE = new UserApi();

    public static UserApi getInstance() {
        return INSTANCE;
    }

    /**
     * Fails at once here, while YSDK opens the platform's sign-in instead.
     */
    public void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = UserLoginRet.FLAG_NOT_LOGGED_IN;
        ret.msg = "not logged in";
        ret.platform = platform.val();
        if (YSDKApi.userListener != null) {
            YSDKApi.userListener.OnLoginNotify(ret);
        }
    }
}
