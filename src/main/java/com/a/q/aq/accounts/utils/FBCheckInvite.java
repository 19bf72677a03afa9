/*
 * Fetches the current user's app requests from the Graph API with the given access token, deletes
 * each returned request by id and passes the collected ids to FBUtil's onInvitedFromFriendSuccess.
 * Both requests go through OkHttpUtils, and the deletes are issued without waiting for their
 * results.
 */
package com.a.q.aq.accounts.utils;

import android.text.TextUtils;

import com.a.q.aq.accounts.domain.FBInvetedResponseResult;
import com.a.q.aq.accounts.iCallback.InviteFBGsonCallback;
import com.a.q.aq.accounts.nets.okhttp.OkHttpUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.FBUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 请求FB邀请用户
 */

public class FBCheckInvite {

	public static String TAG = FBCheckInvite.class.getSimpleName();

	/**
	 * 获取FB被邀请用户, then delete each fetched request
	 */

	public static void getInvite(String token){

		// An empty or null token ends here without any request or callback.
		if (TextUtils.isEmpty(token)){
			AQLogUtil.iT(TAG, "token is empty");
			return;
		}


		String inviteUrl = "https://graph.facebook.com/me/apprequests?access_token="+token;
        AQLogUtil.iT(TAG, "getInvite：");
		OkHttpUtils//
				.get()//
				.url(inviteUrl)
				.build()
				.execute(new InviteFBGsonCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						AQLogUtil.iT(TAG, "onError：");
					}

					@Override
					public void onResponse(FBInvetedResponseResult response, int id) {
						AQLogUtil.iT(TAG, "response："+response.data+"");

						List<String> idListArray = new ArrayList<>();
						// The success callback fires only when at least one request came back;
						// errors are only logged.
						if (response.data != null && response.data.size()>0) {
							for (FBInvetedResponseResult.InvateMsg msg : response.data) {
								idListArray.add(msg.id);
								AQLogUtil.iT(TAG, "id："+id+"");
								// Deletes are started inside the loop, one per id, before the
								// success callback runs.
								deleteInvite(msg.id, token);
							}
							FBUtil.getInstance().onInvitedFromFriendSuccess(idListArray);
						}
					}
				});
	}

	/**
	 * 删除FB邀请
	 * @param id
	 * @param token
	 */
	public static void deleteInvite(String id,String token){

		AQLogUtil.iT(TAG, "deleteInvite id:"+id);
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(token)){
			AQLogUtil.iT(TAG, "id or token is empty");
			return;
		}

		String deleteUrl ="https://graph.facebook.com/"+ id +"?access_token="+token;

		// No callback is passed, so nothing here observes the outcome.
		OkHttpUtils.delete()
				.url(deleteUrl)
				.build()
				.execute(null);
	}

}
