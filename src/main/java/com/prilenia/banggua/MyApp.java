package com.prilenia.banggua;

import android.app.Application;
import android.util.Base64;

import com.prilenia.banggua.bean.UserBean;
import com.prilenia.banggua.utils.Base64Utils;
import com.prilenia.banggua.utils.PreferenceOperateUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The application. It holds the logged-in user, kept across restarts in the preferences as a
 * serialized UserBean, and the last WeChat pay response handed over by WXPayEntryActivity.
 */
public class MyApp extends Application {
    private static final String KEY_USER = "user";
    private static MyApp instance;
    private UserBean userInfo;
    private BaseResp resp;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String saved = new PreferenceOperateUtils(this).getString(KEY_USER, "");
        if (!saved.isEmpty()) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64Utils.decode(saved)));
                userInfo = (UserBean) in.readObject();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The logged-in user, or null when logged out.
     */
    public UserBean getUserInfo() {
        return userInfo;
    }

    /**
     * Stores the user after a login, or clears it with null on logout.
     */
    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
        PreferenceOperateUtils preferences = new PreferenceOperateUtils(this);
        if (userInfo == null) {
            preferences.remove(KEY_USER);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(userInfo);
            out.close();
            preferences.setString(KEY_USER, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BaseResp getResp() {
        return resp;
    }

    public void setResp(BaseResp resp) {
        this.resp = resp;
    }
}
