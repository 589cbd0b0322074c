/*
 * Answers the user id held in the user info stored by PaintRecordStore.
 */
package app.util;

import app.data.PaintRecordStore;

public class UserSession {

    public static String getUserId() {
        return PaintRecordStore.getInstance().getUserInfo().getUserId();
    }
}
