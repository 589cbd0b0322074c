/*
 * Serializable user record of four strings with plain getters and setters. The no-argument
 * constructor leaves all four null, and nothing here checks or validates any value.
 */
package com.calrevex.color.chenren.level;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class UserInfo implements Serializable {

    /**
     * Fills every field: new UserInfo("u1") gives userId and userVerify "u1", and userType and
     * nikeName "somebody".
     */
    public UserInfo(String userId) {
        this.userId = userId;
        this.userType="somebody";
        this.nikeName="somebody";
        this.userVerify=userId;
    }
    public UserInfo() {
    }

    public String nikeName;
    public String userId;
    public String userType;
    public String userVerify;

    public String getNikeName() {
        return nikeName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserVerify() {
        return userVerify;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUserVerify(String userVerify) {
        this.userVerify = userVerify;
    }
}
