// Stand-in for QuickSDK's User: a login makes a channel uid and token; keeps the last role info.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {

    private static final User instance = new User();

    private int uidCounter;
    private GameRoleInfo gameRoleInfo;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        // Has no channel login screen. Each call succeeds at once, with uids counting 1, 2, 3 and
        // a random token.
        UserInfo userInfo = new UserInfo(String.valueOf(++uidCounter), UUID.randomUUID().toString());
        QuickSDK.getInstance().loginNotifier.onSuccess(userInfo);
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        gameRoleInfo = roleInfo;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }
}
