/*
 * Keeps one lazily created holder for an InviteMessgeDao and a UserDao, both built on the first
 * getInstance call; the setters can replace either DAO afterwards, and every later caller sees the
 * replacement.
 */
package com.caldanor.czzgh.help;

import android.content.Context;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.db.InviteMessgeDao;
import com.caldanor.db.UserDao;

public class IMHelper {

    private InviteMessgeDao inviteMessgeDao;
    private UserDao userDao;
    private static IMHelper instance;

    public static IMHelper getInstance() {
        if (instance == null) {
            instance = new IMHelper();
            // Both DAOs take DingDingApplication.applicationContext as it stands at this first
            // call, so it has to be set before then.
            instance.init(DingDingApplication.applicationContext);
        }
        return instance;
    }

    public InviteMessgeDao getInviteMessgeDao() {
        return inviteMessgeDao;
    }

    public void setInviteMessgeDao(InviteMessgeDao inviteMessgeDao) {
        this.inviteMessgeDao = inviteMessgeDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public void setUserDao(UserDao userDao) {
        this.userDao = userDao;
    }

    private void init(Context mContext) {
        inviteMessgeDao = new InviteMessgeDao(mContext);
        userDao = new UserDao(mContext);
    }

}
