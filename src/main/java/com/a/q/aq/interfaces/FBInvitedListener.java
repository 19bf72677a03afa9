/*
 * Receives the list of invite ids that FBUtil passes on.
 */
package com.a.q.aq.interfaces;

import java.util.List;

public interface FBInvitedListener {

    void onInvitedFromFriendSuccess(List<String> ids);
}
