/*
 * Shows a centered popup with a live host's profile and follow state, with buttons for the profile
 * page, private messages, follow toggling, reporting and closing. show saves the caller's context
 * and anchor and builds the PopupWindow and its LiveHostInfoView once; loadHostInfo then fetches
 * the host. On success, checkFollowStatus either reuses the cached follow flag, skips the lookup
 * for a guest, or asks the server, and then showPopup binds the data and displays the popup.
 * follow and unfollow flip the flag, mark it as loaded and reload the host so the popup is
 * rebound. If the host request or the follow lookup fails, showPopup is not reached.
 */
package com.garritia.dwqw.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.garritia.baseframe.network.callback.ResponseCallback;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Follow;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.LiveMemberActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.ui.fragment.ChatRoomMiniFragment;
import com.garritia.dwqw.view.LiveHostInfoView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LiveHostInfoPopup {
	private PopupWindow popupWindow;
	private Context context;
	/**
	 * Passed to LiveHostInfoView only when the popup is first built; later show calls store a new
	 * value, but the view keeps the first one.
	 */
	private int hostRole;
	private LiveHostInfoView hostInfoView;
	private User hostUser;
	private User currentUser;
	/**
	 * Follow state last read from the server or set by follow or unfollow, and rendered by
	 * showPopup.
	 */
	private boolean followed = false;
    /**
     * When true, checkFollowStatus skips the server lookup. show clears it so each new show asks
     * again, and follow and unfollow set it so their reload keeps the local value.
     */
    private boolean followLoaded = false;
	/**
	 * Passed to the view on every showPopup.
	 */
	private boolean isLiveHost = false;
	private View anchorView; //附着VIEW
	/**
	 * Optional; when set, it gets sendFocusMessage after a successful follow.
	 */
	private ChatRoomMiniFragment chatFragment; // 发关注消息

	public LiveHostInfoPopup() {
	}

	public void setChatFragment(ChatRoomMiniFragment chatFragment) {
		this.chatFragment = chatFragment;
	}

	public void setLiveHost(boolean isLiveHost) {
		this.isLiveHost = isLiveHost;
	}

	/**
	 * popupWindow is created on the first show, so calling this or hide before any show throws a
	 * NullPointerException.
	 */
	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void hide() {
		popupWindow.dismiss();
	}

	/**
	 * The click listener below captures the context parameter, so it keeps the context from the
	 * first show call. The context and anchorView fields are updated on every call, and showPopup
	 * and logEvent use those fields.
	 */
	public void show(Context context, View anchorView, User liveHost, int hostRole) {
		this.context = context;
		this.anchorView = anchorView;
		followLoaded = false;
		this.hostRole = hostRole;
		if(this.popupWindow == null) {
			//初始化PopupWindow
			hostInfoView = new LiveHostInfoView(anchorView.getContext(), hostRole, new LiveHostInfoView.HostClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
						case R.id.person_page_btn://个人主页
							Intent intent = new Intent(context, UserInfoActy.class);
							intent.putExtra("userInfo", hostUser);
							// isSelf is true only when someone is logged in and their id equals
							// the host's id.
							if (AppSessionManager.getInstance().getCurrentUser() != null && hostUser.getuId() == AppSessionManager.getInstance().getCurrentUser().getuId()) {
								intent.putExtra("isSelf", true);
							} else {
								intent.putExtra("isSelf", false);
							}
							intent.putExtra("isFromLive", true);
							context.startActivity(intent);
							break;
						case R.id.pri_letter_btn: //私信按钮
							if(currentUser == null) {
								ToastUtils2.showToast(context, "请您先登录");
							} else{
								Intent chatActivityIntent = new Intent(context, MessageChatActivity.class);
								// When the session user isChecked, the sender and receiver ids are
								// swapped so that the host is the sender; otherwise the session
								// user is the sender. otherID is the host in both cases.
								if(AppSessionManager.getInstance().getCurrentUser().isChecked()) {
									chatActivityIntent.putExtra("otherID", "" + hostUser.getuId());
									chatActivityIntent.putExtra("senderUid", "" + hostUser.getuId());
									chatActivityIntent.putExtra("receiverUid", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
								} else {
									chatActivityIntent.putExtra("otherID", "" + hostUser.getuId());
									chatActivityIntent.putExtra("senderUid", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
									chatActivityIntent.putExtra("receiverUid", "" + hostUser.getuId());
								}
								chatActivityIntent.putExtra("from", 1);
								context.startActivity(chatActivityIntent);
							}
							break;
						case R.id.close_iv:
							popupWindow.dismiss();
							break;
						case R.id.focus_btn: //关注
							// Following needs a session user, and the currentUser field is
							// refreshed from the session before follow or unfollow reads it.
							if (AppSessionManager.getInstance().getCurrentUser() == null) {
								ToastUtils2.showToast(context, "请您先登录");
								return;
							}
							currentUser = AppSessionManager.getInstance().getCurrentUser();
							if (followed) {
								unfollow(); //取消关注
							} else {
								follow(); //关注
							}
							break;
						case R.id.report:
							// Reporting works only from LiveMemberActy: the user must pass
							// checkLoggedIn, and then that activity shows its own dialog. Any
							// other context does nothing.
							if (context instanceof LiveMemberActy) {
								if (!((LiveMemberActy) context).checkLoggedIn()) {
									return;
								}
							}
							if (context instanceof LiveMemberActy) {
								((LiveMemberActy) context).showInfoDialog();
							}
							break;
						default:
							break;
					}
				}
			});
			// Built once and then reused. A background drawable together with outside-touchable
			// and focusable lets outside taps and the back key close the popup.
			popupWindow = new PopupWindow(hostInfoView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}
		// Read after the popup is built, so the listener and checkFollowStatus see the session
		// user as it is at show time.
		this.currentUser = AppSessionManager.getInstance().getCurrentUser();
		loadHostInfo(liveHost);
	}

	/**
	 * Sends the uId both in the path and as a form field. On success it stores the returned user
	 * as hostUser and continues to checkFollowStatus; on failure it stops without showing
	 * anything.
	 */
	private void loadHostInfo(User user) {
		Map<String, String> params = new HashMap<>();
		params.put("uId", ""+user.getuId());
		String url = ApiEndpoints.userPathUrl + user.getuId();
		RequestHelper.postForm(url, params, new ResponseCallback<AbsResponse<User>>() {
			@Override
			public void onResponse(AbsResponse<User> response) {
				handleResponse(response);
			}

			public void handleResponse(AbsResponse<User> response) {
				if(response != null && response.isSuccess() && response.getData() != null) {
					User user = response.getData();
					LiveHostInfoPopup.this.hostUser = user;
					checkFollowStatus();
				}
			}

			@Override
			public void onError(Request request, Exception e) {

			}
		});
	}

	/**
	 * Uses the application instance as context, so it does not depend on the popup's context; a
	 * null tips value shows nothing.
	 */
	protected static void showToast(String tips) {
		if (tips != null) {
			Toast.makeText(BaseApplication.getInstance2(), tips, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Needs show to have run so that anchorView and popupWindow exist. It binds the latest
	 * hostUser and followed values before showing the popup centered over the anchor's window.
	 */
	private void showPopup() {
		hostInfoView.setLiveHoster(isLiveHost);
		hostInfoView.bind(hostUser, followed);
		popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}

	private void checkFollowStatus() {
		LogUtils.info("LiveHostInfoPopupWindow", "uid==" + hostUser.getuId());
		// After follow or unfollow, the locally set flag is trusted instead of asking the server
		// again.
		if(followLoaded) { //已经加载过关注状态
			showPopup();
			return;
		}
		// A guest gets the popup with the current followed value and no lookup.
		if(currentUser == null) { //游客
			showPopup();
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("followedId", String.valueOf(hostUser.getuId()));
		params.put("userId", String.valueOf(currentUser.getuId()));
		RequestHelper.postForm(ApiEndpoints.followIsFollowedUrl, params, new ResponseCallback<AbsResponse<Follow>>() {
			@Override
			public void onResponse(AbsResponse<Follow> response) {
				handleResponse(response);
			}

			public void handleResponse(AbsResponse<Follow> response) {
				if (response != null && response.isSuccess() && response.getData() != null) {
					// Only an isFollowed value of exactly 1 counts as followed.
					followed = response.getData().getIsFollowed() == 1;
					showPopup();
				}
			}

			@Override
			public void onError(Request request, Exception e) {

			}
		});
	}


    /*
	*关注
	 */
	private void follow() {
		// Sends followedId and uId as a JSON body built from an ordered map, so the keys serialize
		// in that order. On success it sets the flag, marks the lookup as done, logs UM_FOCU_COUN,
		// reloads the host to rebind the popup and notifies the chat fragment. Failures only show
		// a toast.
		LinkedHashMap<String, Object> free = new LinkedHashMap<>();
		free.put("followedId", hostUser.getuId());
		free.put("uId", currentUser.getuId());
		String params = JsonUtils.toJson(free);
		RequestHelper.postBody(ApiEndpoints.followUrl, params, new ResponseCallback<AbsResponse<Object>>() {
			@Override
			public void onResponse(AbsResponse<Object> response) {
				handleResponse(response);
			}

			public void handleResponse(AbsResponse<Object> response) {
				if(response != null && response.isSuccess()) {
					followed = true;
					followLoaded = true;
					showToast("关注成功");
					AppSessionManager.getInstance().logEvent(context, "UM_FOCU_COUN");
					// The reload reaches checkFollowStatus, which now skips the lookup because
					// followLoaded is true, and shows the popup again with followed set to true.
					loadHostInfo(hostUser);
					if(chatFragment != null) {
						chatFragment.sendFocusMessage();
					}
				} else {
					showToast("关注失败");
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				showToast("关注失败");
			}
		});
	}

	/*
	*取消关注
	 */
	private void unfollow() {
		// Builds the same body as follow but sends it with getBody. On success it clears followed
		// and reloads in the same way, without sending a chat message.
		LinkedHashMap<String, Object> free = new LinkedHashMap<>();
		free.put("followedId", hostUser.getuId());
		free.put("uId", currentUser.getuId());
		String params = JsonUtils.toJson(free);
		RequestHelper.getBody(ApiEndpoints.followUrl, params, new ResponseCallback<AbsResponse<Object>>() {
			@Override
			public void onResponse(AbsResponse<Object> response) {
				handleResponse(response);
			}

			public void handleResponse(AbsResponse<Object> response) {
				if(response != null && response.isSuccess()) {
					followed = false;
					followLoaded = true;
					showToast("取消关注成功");
					AppSessionManager.getInstance().logEvent(context, "UM_UNFOCU_COUNT");
					loadHostInfo(hostUser);
				} else {
					showToast("取消关注失败");
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				showToast("取消关注失败");
			}
		});
	}
}
