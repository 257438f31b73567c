/*
 * Public-field user record. toString(Activity) ignores its argument and returns Gson's JSON of the
 * fields, with the type written as its enum name and null fields left out.
 */
package com.weltaria.common.login;

import android.app.Activity;

import com.google.gson.Gson;

/**
 * 登录用户信息，以 JSON 形式保存和交给游戏
 */
public class UserInfo {

    public enum UserType {
        TOURIST
    }

    public String userId;
    public String nickName;
    public String userName;
    public UserType type;

    public String toString(Activity act) {
        return new Gson().toJson(this);
    }
}
