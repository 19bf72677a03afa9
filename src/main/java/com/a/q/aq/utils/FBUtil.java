/*
 * Keeps one lazily created instance holding a single invite listener, to which
 * onInvitedFromFriendSuccess forwards incoming ids when set. invitedFriend records the invite
 * event before opening the Facebook game request dialog with a fixed message.
 */
package com.a.q.aq.utils;

import android.app.Activity;

import com.a.q.aq.event.AQEventTool;
import com.a.q.aq.interfaces.FBInvitedListener;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.List;

/**
 * Facebook friend invites: sends game requests and passes on the ids of received invites.
 */
public class FBUtil {

    private static final String TAG = FBUtil.class.getSimpleName();
    private static FBUtil instance;
    /**
     * Only one listener is kept: a later set replaces the earlier one, and setting null turns
     * forwarding off.
     */
    private FBInvitedListener invitedListener;

    private FBUtil() {
    }

    public static FBUtil getInstance() {
        if (instance == null) {
            instance = new FBUtil();
        }
        return instance;
    }

    public void setInvitedFromFriendListener(FBInvitedListener listener) {
        this.invitedListener = listener;
    }

    public void onInvitedFromFriendSuccess(List<String> ids) {
        AQLogUtil.iT(TAG, "onInvitedFromFriendSuccess ids=" + ids);
        // With no listener set the ids are logged and dropped.
        if (invitedListener != null) {
            invitedListener.onInvitedFromFriendSuccess(ids);
        }
    }

    public void invitedFriend(Activity activity) {
        // The event is recorded before the dialog opens, so it counts each attempt whether or not
        // a request is sent.
        SubmitEventUtil.submitOrSaveData(AQEventTool.EventType.FB_INVITE_FRIEND);
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage("Come and play with me!")
                .build();
        GameRequestDialog.show(activity, content);
    }
}
