package com.torleren.diyiketang.hxsdk;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.easeui.domain.EaseUser;
import com.torleren.diyiketang.activity.NewMessageReceive;

/**
 * The app's link to the easemob chat: started from EatShowApp, it passes every message that
 * arrives for the logged-in user on as a {@link NewMessageReceive#NEWMESSAGE_ACTION} broadcast
 * with the sender in "from", and keeps chat contacts through DemoDBManager.
 */
public class DemoHelper {

    private static DemoHelper instance;

    private Context appContext;
    private EMMessageListener messageListener;
    private UserProfileManager userProfileManager;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        // A new context gets its own database connection.
        DemoDBManager.getInstance().closeDB();
        if (messageListener == null) {
            messageListener = new EMMessageListener() {
                @Override
                public void onMessageReceived(EMMessage message) {
                    Context context = getContext();
                    Intent intent = new Intent(NewMessageReceive.NEWMESSAGE_ACTION);
                    intent.putExtra("from", message.getFrom());
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }
            };
            EMChatManager.getInstance().addMessageListener(messageListener);
        }
    }

    public synchronized Context getContext() {
        return appContext;
    }

    public void saveContact(EaseUser user) {
        DemoDBManager.getInstance().saveContact(user);
    }

    public synchronized UserProfileManager getUserProfileManager() {
        if (userProfileManager == null) {
            userProfileManager = new UserProfileManager();
        }
        return userProfileManager;
    }

    /** The logged-in user's own chat profile. */
    public static class UserProfileManager {

        /** The logged-in chat user with the nick and avatar saved in PreferenceManager. */
        public EaseUser getCurrentUserInfo() {
            EaseUser user = new EaseUser(EMChatManager.getInstance().getCurrentUser());
            user.setNick(PreferenceManager.getInstance().getCurrentUserNick());
            user.setAvatar(PreferenceManager.getInstance().getCurrentUserAvatar());
            return user;
        }
    }
}
