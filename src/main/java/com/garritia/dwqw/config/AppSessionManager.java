package com.garritia.dwqw.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.ConfigBean;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.LiveIdObject;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.AboutActy;
import com.garritia.dwqw.ui.acty.AdNoticeDetailActy;
import com.garritia.dwqw.ui.acty.CheckChooseActivity;
import com.garritia.dwqw.ui.acty.LiveMemberActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.MainTagDetailActy;
import com.garritia.dwqw.ui.acty.MediaDetailActy;
import com.garritia.dwqw.ui.acty.MineActivity;
import com.garritia.dwqw.ui.acty.MyAdNoticeActy;
import com.garritia.dwqw.ui.acty.One2OneConsultActy;
import com.garritia.dwqw.ui.acty.PublishLiveActy;
import com.garritia.dwqw.ui.acty.RelationShipActy;
import com.garritia.dwqw.ui.acty.WebView;
import com.garritia.dwqw.ui.acty.ilive.LiveUserActivity;
import com.garritia.dwqw.ui.acty.ilive.settings.LiveSettings;
import com.garritia.dwqw.ui.acty.ilive.settings.LiveState;
import com.garritia.dwqw.ui.acty.invite.InviteActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatGroupActivity;
import com.garritia.dwqw.ui.acty.message.MessageChatServiceActivity;
import com.garritia.dwqw.ui.acty.message.SystemMessageActivity;
import com.garritia.dwqw.ui.acty.reservation.UnPaidActy;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用单例模式，用于程序中缓存数据
 */
public class AppSessionManager {

	/**
	 * Tag passed to LogUtils by handleUrl. The URL classifier methods log under their own literal
	 * tag instead.
	 */
	private static final String logTag = AppSessionManager.class.getSimpleName();

	/**
	 * Monitor that getInstance synchronizes on while it creates the instance. Because it is
	 * public, other code can also lock on it.
	 */
	public static final Object lock = new Object();
	/**
	 * Cached logged-in user. Null means either not yet loaded or logged out, so getCurrentUser
	 * retries the "wsx_user" preference each time while it stays null.
	 */
	private User currentUser;

	/**
	 * Cached anonymous user, loaded on demand by getAnonymousUser from the "wsx_nonymous_user"
	 * preference.
	 */
	private User anonymousUser;

	/**
	 * Boxed so that null can mean "not yet read". isNotificationOn fills it from "notification_on"
	 * on the first call, defaulting to true.
	 */
	private Boolean notificationOn;
	/**
	 * Filled on the first call to getNewNotificationCount and then served from memory.
	 * setNewNotificationCount keeps it in step with the stored value.
	 */
	private Integer newNotificationCount;

	/**
	 * getNewConsultCount re-reads preferences on every call and overwrites this field, so the
	 * field only ever holds the last value read or set.
	 */
	private Integer newConsultCount;

	/**
	 * Like newConsultCount, this is refreshed from "new_issue_count" on every call to
	 * getNewIssueCount.
	 */
	private Integer newIssueCount;

	/**
	 * Set together with the "new_consult_content" preference by setNewConsultContent.
	 */
	private String newConsultContent;

	/**
	 * Kept in memory only. Its setter neither persists the value nor posts an event.
	 */
	private Integer pendingCount;

	/**
	 * Kept in memory only. setUnreadCount posts event 20 whenever it changes.
	 */
	private Integer unreadCount;

	/**
	 * Mirrors the "new_consult_url" preference written by setNewConsultUrl.
	 */
	private String newConsultUrl;

	/**
	 * In-memory counter starting at 0. getSecondaryCount unboxes it into an int, so setting null
	 * makes that getter throw NullPointerException.
	 */
	private Integer secondaryCount = 0;

	/**
	 * Same rule as secondaryCount: a null value set here makes getTertiaryCount throw on unboxing.
	 */
	private Integer tertiaryCount  = 0;

	/**
	 * The single shared instance, created on first use by getInstance.
	 */
	private static AppSessionManager instance = null;

	/**
	 * Flag held only in memory through isActive and setActive, so it starts as false in every
	 * process.
	 */
	private boolean active = false;

	// 实名认证页面的跳转源
	private int jumpSource = 1;

	/**
	 * Double-checked creation. The outer null test skips locking once the instance exists. The
	 * inner test, made while holding lock, stops two threads that both saw null from each creating
	 * an instance.
	 */
	public static AppSessionManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new AppSessionManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Asks the server for a lawyer's live room on behalf of the current user. It sends lawyerId
	 * and the current user id as query parameters. When the server answers with a room id, it
	 * hands off to openLiveRoom. A logged-out caller only sees a login toast and no request is
	 * sent.
	 */
	public void requestLiveForLawyer(final Context context, String lawyerId) {
		if(getInstance().getCurrentUser() == null) {
			ToastUtils2.showToastDirect(BaseApplication.getInstance2(), "请登录", 300);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			// Concatenating with "" turns a null lawyerId into the text "null" instead of leaving
			// the key out.
			map.put("lawyerId", ""+ lawyerId);
			map.put("consaultantsId", ""+ getInstance().getCurrentUserId());
			JsonUtils.toJson(map);
			RequestHelper.getWithParams(ApiEndpoints.notiLawyerOpenLiveUrl, map, new ResponseCallback<AbsResponse<LiveIdObject>>() {
				@Override
				public void onResponse(AbsResponse<LiveIdObject> response) {
					// Only a successful response with non-null data leads to a toast or a room
					// launch.
					if (response != null && response.isSuccess()) {
						if (response.getData() != null) {
							// A liveId of 0 means no room exists yet, so the user is told to wait.
							// Any other id, for example 57, is passed on as the string "57".
							if (response.getData().getLiveId() == 0) {
								ToastUtils2.showToastDirect(BaseApplication.getInstance2(), "正在等待律师开通直播间，请等待", 300);
							} else {
								openLiveRoom(context, "" + response.getData().getLiveId());
							}
						}
					} else if (response != null && response.getHeader() != null && "2000".equals(response.getHeader().getCode())) {
					} else if (response != null && response.getHeader() != null && "1003".equals(response.getHeader().getCode())) {
					} else {
					}
				}

				@Override
				public void onError(Request request, Exception e) {
				}
			});
		}
	}


	/**
	 * Posts liveId as a form to liveBaseUrl and, on success with data, opens LiveMemberActy. The
	 * Live object travels as a Serializable under "liveInfo" inside a Bundle stored as the
	 * "liveBundle" extra. FLAG_ACTIVITY_NEW_TASK is required because context may be a non-Activity
	 * context such as the application.
	 */
	public void openLiveRoom(final Context context, String liveId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("liveId", liveId);
		RequestHelper.postForm(ApiEndpoints.liveBaseUrl, map, new ResponseCallback<AbsResponse<Live>>() {
			@Override
			public void onResponse(AbsResponse<Live> response) {
				if (response != null && response.isSuccess() && response.getData() != null) {
					//跳转到直播间
					if(response.getData().getType() == 4){
						if (AppSessionManager.getInstance().getCurrentUser() == null) {
							ToastUtils2.showToastDirect(BaseApplication.getInstance2(), "请登录", 300);
							// Leaves without launching, because the stream URL set below is built
							// from the current user's id.
							return;
						}
						Intent intent = new Intent(context, LiveMemberActy.class);
						// These static settings are written before startActivity, so they are
						// already in place when the new screen starts.
						LiveState.getInstance().setMode(0);
						LiveState.getInstance().setRunning(false);
						LiveState.getInstance().setStreamUrl(StringUtils.serializeToBase64(AppSessionManager.getInstance().getCurrentUser().getuId()));
						LiveSettings.setTitle(StringUtils.serializeToBase64(response.getData().getPublisherId()));
						LiveSettings.setCoverUrl("" + response.getData().getPublisherId());
						LiveSettings.setNotice(response.getData().getAdvisoringAvatar());
						// The (int) cast keeps only the low 32 bits if the room id is wider than
						// an int.
						LiveSettings.setVideoMode((int) response.getData().getRoomId());

						Bundle bundle = new Bundle();
						bundle.putSerializable("liveInfo", response.getData());
						intent.putExtra("liveBundle", bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, LiveMemberActy.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("liveInfo", response.getData());
						intent.putExtra("liveBundle", bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			}

			@Override
			public void onError(Request request, Exception e) {
			}
		});
	}

	/**
	 * Broadcasts EventMessage code 16. Subscribers pick out the events they handle by this code.
	 */
	public void postRefreshEvent(){
		EventBus.getDefault().post(new EventMessage(16));
	}

	/**
	 * Sends the consult settings for the current user as JSON to userUrl plus the user id. Each
	 * empty argument falls back to the value already held on the cached user. Prices are
	 * multiplied by 100, so charge "5" is sent as "500", and an empty charge with a stored charge
	 * of 3 is sent as "300". A logged-in user is required: the first getuId call dereferences the
	 * user. Non-numeric text makes Integer.valueOf throw NumberFormatException.
	 */
	public void updateConsultSettings(final String charge, final String onlineState, final String startingMinute, final String startingPrice) {
		// Going through the getter first reloads the user from preferences if the field is still
		// null.
		currentUser = getInstance().getCurrentUser();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uId", "" + currentUser.getuId());
		if(!TextUtils.isEmpty(charge)) {
			map.put("charge", "" + Integer.valueOf(charge) * 100);
		} else {
			map.put("charge", "" + currentUser.getCharge() * 100);
		}
		if(!TextUtils.isEmpty(onlineState)) {
			map.put("onlineState", ""+ onlineState);
		} else {
			map.put("onlineState", ""+ currentUser.getOnlineState());
		}
		if(!TextUtils.isEmpty(startingPrice)) {
			map.put("startingPrice", ""+ Integer.valueOf(startingPrice) * 100);
		} else {
			map.put("startingPrice", ""+ currentUser.getStartingPrice() * 100);
		}
		if(!TextUtils.isEmpty(startingMinute)) {
			map.put("startingMinute", ""+ Integer.valueOf(startingMinute));
		} else {
			map.put("startingMinute", ""+ currentUser.getStartingMinute());
		}

		// On success the response body is not used. refreshCurrentUser fetches the user again, and
		// a toast is shown only when onlineState was explicitly passed.
		RequestHelper.postBody(ApiEndpoints.userUrl +  String.valueOf(currentUser.getuId()), JsonUtils.toJson(map), new ResponseCallback<AbsResponse<User>>() {

			@Override
			public void onResponse(AbsResponse<User> response) {
				if (response != null && response.isSuccess()) {
					// The refresh is asynchronous, so the cached user still holds the old values
					// when this callback returns.
					refreshCurrentUser(); // 刷新更新之后的用户信息

					if(!TextUtils.isEmpty(onlineState)) {
						ToastUtils2.showToastDirect(BaseApplication.getInstance2().getAppContext(), "设置成功", 300);
					}
				}
			}

			@Override
			public void onError(Request request, Exception e) {

			}
		});
	}

	/**
	 * 从服务器重新获取当前用户信息并更新
	 */
	public void refreshCurrentUser() {
		// Does nothing when logged out. Otherwise it posts the uId to userPathUrl plus that id. A
		// successful, non-null result goes through updateCurrentUser, which merges local fields,
		// saves the user and posts events.
		if (getInstance().getCurrentUser() != null) {
			User user = getInstance().getCurrentUser();
			Map<String, String> map = new HashMap<String, String>();
			map.put("uId", "" + user.getuId());
			RequestHelper.postForm(ApiEndpoints.userPathUrl + user.getuId(), map, new ResponseCallback<AbsResponse<User>>() {

				@Override
				public void onResponse(AbsResponse<User> response) {
					if (response != null && response.isSuccess() && response.getData() != null) {
						AppSessionManager.getInstance().updateCurrentUser(response.getData());
					}
				}

				@Override
				public void onError(Request request, Exception e) {

				}
			});
		}
	}

	/**
	 * Forwards eventId to the analytics SDK's custom-event counter.
	 */
	public void logEvent(Context context, String eventId) {
		// 友盟统计
		MobclickAgent.onEvent(context, eventId);
	}

	/**
	 * 保存首页视频播放位置
	 * @param context
	 * @param map
	 */
	public void saveMainVideoPosition(Context context, Map<Integer, Integer> map) {
		// Stores the map as a Base64 string produced by StringUtils.serializeToBase64. Both the
		// file and the key are named "main_video_ponsition".
		SharedPreferences pref = context.getSharedPreferences("main_video_ponsition", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putString("main_video_ponsition", StringUtils.serializeToBase64(map));
		// commit writes synchronously and returns only after the file is written. Every save
		// method in this class uses commit this way.
		editor.commit(); // 提交修改
	}

	/**
	 * 保存视频播放记录
	 * @param context
	 * @param map
	 */
	public void saveContentVideoPosition(Context context, Map<Integer, Integer> map) {
		// Written counterpart of getContentVideoPosition. The file and the key share the same
		// name.
		SharedPreferences pref = context.getSharedPreferences("content_video_ponsition", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putString("content_video_ponsition", StringUtils.serializeToBase64(map));
		editor.commit(); // 提交修改
	}

	/**
	 * 获取视频播放记录
	 * @param context
	 * @return
	 */
	public Map<Integer, Integer> getContentVideoPosition(Context context) {
		// Reverses saveContentVideoPosition. The cast is unchecked, so a stored map holding other
		// key or value types only fails when a caller reads its entries.
		SharedPreferences pref = context.getSharedPreferences("content_video_ponsition", 0); // 获取共享参数实例，0代表私有数据
		String data = pref.getString("content_video_ponsition", "");
		@SuppressWarnings("unchecked")
		Map<Integer, Integer> result  = (Map<Integer, Integer>) StringUtils.deserializeFromBase64(data);

		return result;
	}

	/**
	 * 获取网络类型
	 * @param context
	 * @return
	 */
	public int getNetWorkType(Context context){
		// Returns 0 until saveNetWorkType has stored a value in the same file.
		SharedPreferences pref = context.getSharedPreferences("net_work_type", 0); // 获取共享参数实例，0代表私有数据

		int result = pref.getInt("net_work_type", 0);

		return result;
	}

	/**
	 * 保存不再提醒设置
	 * @param context
	 * @param map
	 */
	public void saveNoRemind(Context context, Map<String, Object> map) {
		// isRemindEnabled reads this map back and expects a Long under "uId" and a Boolean under
		// "isRemind".
		SharedPreferences pref = context.getSharedPreferences("no_remind", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putString("no_remind", StringUtils.serializeToBase64(map));
		editor.commit(); // 提交修改
	}

	/**
	 * 保存用户手机号
	 * @param context
	 * @param phoneNum
	 */
	public void saveUserPhoneNum(Context context, String phoneNum) {
		// Stored as plain text. getUserPhoneNum returns "" until something has been saved.
		SharedPreferences pref = context.getSharedPreferences("UserPhoneNum", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putString("UserPhoneNum", phoneNum);
		editor.commit(); // 提交修改
	}

	/**
	 * 获取用户手机号
	 * @param context
	 * @return
	 */
	public String getUserPhoneNum(Context context) {
		SharedPreferences pref = context.getSharedPreferences("UserPhoneNum", 0); // 获取共享参数实例，0代表私有数据
		String result = pref.getString("UserPhoneNum", "");

		return result;
	}

	/**
	 * 保存H5地址
	 * @param context
	 * @param phoneNum
	 */
	public void saveH5Url(Context context, String phoneNum) {
		// The value passed as phoneNum is what gets stored under "H5Url". getH5Url reads it back.
		SharedPreferences pref = context.getSharedPreferences("H5Url", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putString("H5Url", phoneNum);
		editor.commit(); // 提交修改
	}

	/**
	 * 获取H5地址
	 * @param context
	 * @return
	 */
	public String getH5Url(Context context) {
		SharedPreferences pref = context.getSharedPreferences("H5Url", 0); // 获取共享参数实例，0代表私有数据
		String result = pref.getString("H5Url", "");

		return result;
	}

	/**
	 * 保存发布问题的内容
	 * @param context
	 * @param map
	 */
	public void savePublishQuestionContent(Context context, Map<Object, Object> map) {
		// Read back by getPublishQuestionContent through the same Base64 serialization.
		SharedPreferences pref = context.getSharedPreferences("publish_question_content", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putString("publish_question_content", StringUtils.serializeToBase64(map));
		editor.commit(); // 提交修改
	}

	/**
	 * 保存二级页面数据
	 * @param context
	 * @param map
	 */
	public void saveSecondaryMap(Context context, Map<String, Object> map) {
		// handleUrl's "/issue-lawyer-no-answer" branch writes the parent tag name and id here
		// before it opens the tag screen.
		SharedPreferences pref = context.getSharedPreferences("isSecondaryMap", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putString("isSecondaryMap", StringUtils.serializeToBase64(map));
		editor.commit(); // 提交修改
	}

	/**
	 * 保存审核消息
	 * @param context
	 * @param map
	 */
	public void saveCheckMsg(Context context, Map<String, Object> map) {
		// Paired with getCheckMsg, which casts the deserialized object back to Map<String,
		// Object>.
		SharedPreferences pref = context.getSharedPreferences("checkMsg", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putString("checkMsg", StringUtils.serializeToBase64(map));
		editor.commit(); // 提交修改
	}

	/**
	 * 获取审核消息
	 * @param context
	 * @return
	 */
	public Map<String, Object> getCheckMsg(Context context) {
		SharedPreferences pref = context.getSharedPreferences("checkMsg", 0); // 获取共享参数实例，0代表私有数据
		String data = pref.getString("checkMsg", "");
		@SuppressWarnings("unchecked")
		Map<String, Object> result  = (Map<String, Object>) StringUtils.deserializeFromBase64(data);

		return result;
	}

	/**
	 * 保存系统配置
	 * @param context
	 * @param map
	 */
	public void saveSysConfig(Context context, ConfigBean map) {
		// ConfigBean is stored as JSON rather than Java-serialized like the maps. getSysConfig
		// parses it back with JsonUtils.fromJson.
		SharedPreferences pref = context.getSharedPreferences("sys_config", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putString("sys_config", JsonUtils.toJson(map));
		editor.commit(); // 提交修改
	}

	/**
	 * 保存第二份系统配置
	 * @param context
	 * @param map
	 */
	public void saveSysConfigTwo(Context context, ConfigBean map) {
		// A second, independent slot with its own file and key, "sys_config_two". It never
		// overwrites "sys_config".
		SharedPreferences pref = context.getSharedPreferences("sys_config_two", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putString("sys_config_two", JsonUtils.toJson(map));
		editor.commit(); // 提交修改
	}

	/**
	 * 获取系统配置
	 * @param context
	 * @return
	 */
	public ConfigBean getSysConfig(Context context) {
		// Parses whatever was saved by saveSysConfig. When nothing was saved, the empty default
		// string is what gets handed to the parser.
		SharedPreferences pref = context.getSharedPreferences("sys_config", 0); // 获取共享参数实例，0代表私有数据
		String data = pref.getString("sys_config", "");
		ConfigBean result  = JsonUtils.fromJson(data, ConfigBean.class);

		return result;
	}

	/**
	 * 获取第二份系统配置
	 * @param context
	 * @return
	 */
	public ConfigBean getSysConfigTwo(Context context) {
		// Reads the slot written by saveSysConfigTwo.
		SharedPreferences pref = context.getSharedPreferences("sys_config_two", 0); // 获取共享参数实例，0代表私有数据
		String data = pref.getString("sys_config_two", "");
		ConfigBean result  = JsonUtils.fromJson(data, ConfigBean.class);

		return result;
	}

	/**
	 * 获取二级页面数据
	 * @param context
	 * @return
	 */
	public Map<String, Object> getSecondaryMap(Context context) {
		// Returns the map last written by saveSecondaryMap, for example {tag_name=..., tag_id=12}
		// after a tag link was handled.
		SharedPreferences pref = context.getSharedPreferences("isSecondaryMap", 0); // 获取共享参数实例，0代表私有数据
		String data = pref.getString("isSecondaryMap", "");
		@SuppressWarnings("unchecked")
		Map<String, Object> result  = (Map<String, Object>) StringUtils.deserializeFromBase64(data);

		return result;
	}

	/**
	 * 获取发布问题的内容
	 * @param context
	 * @return
	 */
	public Map<Object, Object> getPublishQuestionContent(Context context) {
		// Casts the deserialized object to Map<Object, Object> without a check.
		SharedPreferences pref = context.getSharedPreferences("publish_question_content", 0); // 获取共享参数实例，0代表私有数据
		String data = pref.getString("publish_question_content", "");
		@SuppressWarnings("unchecked")
		Map<Object, Object> result  = (Map<Object, Object>) StringUtils.deserializeFromBase64(data);

		return result;
	}

	/**
	 * 获取当前登录用户的提醒设置
	 * @param context
	 * @return
	 */
	public boolean isRemindEnabled(Context context) {
		// Returns the saved isRemind flag only when the map was saved for the user who is logged
		// in now. With {uId=42, isRemind=true} stored, user 42 gets true and user 7 gets false.
		// When nothing was saved, the result is false. When a map exists, a logged-in user is
		// required, and "uId" must hold a Long for the (long) cast to succeed.
		SharedPreferences pref = context.getSharedPreferences("no_remind", 0); // 获取共享参数实例，0代表私有数据
		String data = pref.getString("no_remind", "");
		@SuppressWarnings("unchecked")
		Map<String, Object> map  = (Map<String, Object>) StringUtils.deserializeFromBase64(data);
		boolean result = false;
		if(map != null) {
			long uId = (long) map.get("uId"); // 登录用户
			if(uId == getInstance().getCurrentUser().getuId()) {
				result = (boolean) map.get("isRemind");
			}
		}

		return result;
	}

	/**
	 * 保存用户登录状态
	 * @param context
	 * @param loginType
	 */
	public void saveLoginType(Context context, int loginType) {
		// Overwrites the single int under "LoginType". getLoginType returns 0 when nothing was
		// saved.
		SharedPreferences pref = context.getSharedPreferences("LoginType", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putInt("LoginType", loginType);
		editor.commit(); // 提交修改
	}

	/**
	 * 获取用户登录状态
	 * @param context
	 * @return
	 */
	public int getLoginType(Context context) {
		// Defaults to 0 when saveLoginType has not run.
		SharedPreferences pref = context.getSharedPreferences("LoginType", 0); // 获取共享参数实例，0代表私有数据
		int loginType = pref.getInt("LoginType", 0);
		return loginType;
	}

	/**
	 * 保存用户绑定状态
	 * @param context
	 * @param loginType
	 */
	public void saveBindedPhoneFlag(Context context, int loginType) {
		// The parameter named loginType is what is stored under "isBindedRegistedPhone".
		SharedPreferences pref = context.getSharedPreferences("isBindedRegistedPhone", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putInt("isBindedRegistedPhone", loginType);
		editor.commit(); // 提交修改
	}

	/**
	 * 获取用户绑定状态
	 * @param context
	 * @return
	 */
	public int getBindedPhoneFlag(Context context) {
		// Defaults to 0 until saveBindedPhoneFlag runs.
		SharedPreferences pref = context.getSharedPreferences("isBindedRegistedPhone", 0); // 获取共享参数实例，0代表私有数据
		int bindedRegistedPhone = pref.getInt("isBindedRegistedPhone", 0);
		return bindedRegistedPhone;
	}

	/**
	 * 保存无用户标记
	 * @param context
	 * @param isNoUser
	 */
	public void saveNoUser(Context context, int isNoUser) {
		// Int flag in its own "noUser" file. getNoUser reads it back with default 0.
		SharedPreferences pref = context.getSharedPreferences("noUser", 0); // 获取共享参数实例，0代表私有数据
		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putInt("noUser", isNoUser);
		editor.commit(); // 提交修改
	}

	/**
	 * 获取无用户标记
	 * @param context
	 * @return
	 */
	public int getNoUser(Context context) {
		// Defaults to 0 when no value was stored.
		SharedPreferences pref = context.getSharedPreferences("noUser", 0); // 获取共享参数实例，0代表私有数据
		int noUser = pref.getInt("noUser", 0);
		return noUser;
	}

	/**
	 * 保存微信首次登录标记
	 * @param context
	 * @param isFirstLogin
	 */
	public void saveFirstLoginWx(Context context, int isFirstLogin) {
		// Int flag in its own "first_login_wx" file.
		SharedPreferences pref = context.getSharedPreferences("first_login_wx", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putInt("first_login_wx", isFirstLogin);
		editor.commit(); // 提交修改
	}

	/**
	 * 保存网络类型
	 * @param context
	 * @param netWork
	 */
	public void saveNetWorkType(Context context, int netWork) {
		// Written counterpart of getNetWorkType.
		SharedPreferences pref = context.getSharedPreferences("net_work_type", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putInt("net_work_type", netWork);
		editor.commit(); // 提交修改
	}

	/**
	 * 保存消息数
	 * @param context
	 * @param msgNum
	 */
	public void saveMsgNum(Context context, int msgNum) {
		// Overwrites the stored count. getMsgNum reads it back with default 0.
		SharedPreferences pref = context.getSharedPreferences("msgNum", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putInt("msgNum", msgNum);
		editor.commit(); // 提交修改
	}

	/**
	 * 保存isMain标记
	 * @param context
	 * @param isMain
	 */
	public void saveIsMain(Context context, int isMain) {
		// Int flag in its own "isMain" file.
		SharedPreferences pref = context.getSharedPreferences("isMain", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putInt("isMain", isMain);
		editor.commit(); // 提交修改
	}

	/**
	 * 保存isSecondary标记
	 * @param context
	 * @param isSecondary
	 */
	public void saveIsSecondary(Context context, int isSecondary) {
		// Read back by getIsSecondary with default 0.
		SharedPreferences pref = context.getSharedPreferences("isSecondary", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putInt("isSecondary", isSecondary);
		editor.commit(); // 提交修改
	}

	/**
	 * 获取首次呼叫标记
	 * @param context
	 * @return
	 */
	public int getFirstCall(Context context) {
		// Default 0 until saveFirstCall stores a value.
		SharedPreferences pref = context.getSharedPreferences("firstCall", 0); // 获取共享参数实例，0代表私有数据
		int firstCall = pref.getInt("firstCall", 0);
		return firstCall;
	}

	/**
	 * 获取消息数
	 * @param context
	 * @return
	 */
	public int getMsgNum(Context context) {
		// Returns 0 when saveMsgNum has not run.
		SharedPreferences pref = context.getSharedPreferences("msgNum", 0); // 获取共享参数实例，0代表私有数据
		int msgNum = pref.getInt("msgNum", 0);
		return msgNum;
	}

	/**
	 * 获取lifewifi标记
	 * @param context
	 * @return
	 */
	public int getLifeWifi(Context context) {
		// Default 0 until saveLifeWifi stores a value.
		SharedPreferences pref = context.getSharedPreferences("lifewifi", 0); // 获取共享参数实例，0代表私有数据
		int lifeWifi = pref.getInt("lifewifi", 0);
		return lifeWifi;
	}

	/**
	 * 保存lifewifi标记
	 * @param context
	 * @param lifeWifi
	 */
	public void saveLifeWifi(Context context, int lifeWifi) {
		// Written counterpart of getLifeWifi.
		SharedPreferences pref = context.getSharedPreferences("lifewifi", 0); // 获取共享参数实例，0代表私有数据
		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putInt("lifewifi", lifeWifi);
		editor.commit(); // 提交修改
	}

	/**
	 * 保存上次心跳时间
	 * @param context
	 * @param time
	 */
	public void saveLastHeartTime(Context context, int time) {
		// The value is stored as an int, so it must lie within the int range of ±2147483647. A raw
		// currentTimeMillis value is larger than that.
		SharedPreferences pref = context.getSharedPreferences("last_heart_time", 0); // 获取共享参数实例，0代表私有数据
		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putInt("last_heart_time", time);
		editor.commit(); // 提交修改
	}

	/**
	 * 获取上次心跳时间
	 * @param context
	 * @return
	 */
	public long getLastHeartTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("last_heart_time", 0); // 获取共享参数实例，0代表私有数据
		// Read with getInt and widened to long, mirroring the int write in saveLastHeartTime.
		long time = pref.getInt("last_heart_time", 0);
		return time;
	}

	/**
	 * 保存首次呼叫标记
	 * @param context
	 * @param firstCall
	 */
	public void saveFirstCall(Context context, int firstCall) {
		// Written counterpart of getFirstCall.
		SharedPreferences pref = context.getSharedPreferences("firstCall", 0); // 获取共享参数实例，0代表私有数据
		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putInt("firstCall", firstCall);
		editor.commit(); // 提交修改
	}

	/**
	 * 保存微信unionId
	 * @param context
	 * @param unionId
	 */
	public void saveWechatUnionId(Context context, String unionId) {
		// Stored as plain text. getWechatUnionId returns "" until it is set.
		SharedPreferences pref = context.getSharedPreferences("wechatUnionId", 0); // 获取共享参数实例，0代表私有数据

		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putString("wechatUnionId", unionId);
		editor.commit(); // 提交修改
	}

	/**
	 * 获取微信unionId
	 * @param context
	 * @return
	 */
	public String getWechatUnionId(Context context) {
		SharedPreferences pref = context.getSharedPreferences("wechatUnionId", 0); // 获取共享参数实例，0代表私有数据
		String unionId = pref.getString("wechatUnionId", "");
		return unionId;
	}

	/**
	 * 获取isSecondary标记
	 * @param context
	 * @return
	 */
	public int getIsSecondary(Context context) {
		// Returns 0 when saveIsSecondary has not run.
		SharedPreferences pref = context.getSharedPreferences("isSecondary", 0); // 获取共享参数实例，0代表私有数据
		int isSecondary = pref.getInt("isSecondary", 0);
		return isSecondary;
	}

	/**
	 * 获取上次登录时间
	 * @param context
	 * @return
	 */
	public long getLastLoginTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("last_login_time", 0); // 获取共享参数实例，0代表私有数据
		// Despite the local's name, this is the last login time, read as an int and widened to
		// long.
		long isSecondary = pref.getInt("last_login_time", 0);
		return isSecondary;
	}

	/**
	 * 保存上次登录时间
	 * @param context
	 * @param time
	 */
	public void saveLastLoginTime(Context context, int time) {
		// Same int range as saveLastHeartTime, since getLastLoginTime reads with getInt.
		SharedPreferences pref = context.getSharedPreferences("last_login_time", 0); // 获取共享参数实例，0代表私有数据
		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putInt("last_login_time", time);
		editor.commit(); // 提交修改
	}

	/**
	 * 保存跳转源
	 * @param context
	 * @param from
	 */
	public void saveJumpFrom(Context context, int from) {
		// Persists a value under "jumpFrom". This is separate from the in-memory jumpSource that
		// handleUrl sets.
		SharedPreferences pref = context.getSharedPreferences("jumpFrom", 0); // 获取共享参数实例，0代表私有数据
		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putInt("jumpFrom", from);
		editor.commit(); // 提交修改
	}

	/**
	 * Writes false under "is_share" in its own file, rather than removing the key.
	 */
	public void clearShareFlag(Context context){

		SharedPreferences pref = context.getSharedPreferences("is_share", 0); // 获取共享参数实例，0代表私有数据
		SharedPreferences.Editor editor = pref.edit(); // 获得编辑器
		editor.putBoolean("is_share", false);
		editor.commit(); // 提交修改
	}

	/**
	 * Loads the user from the "wsx_user" preference while the cached field is null. If nothing is
	 * stored or deserialization fails, it returns null and tries again on the next call.
	 */
	public User getCurrentUser() {
		if (currentUser == null) {
			currentUser = loadUser("wsx_user");
		}
		return currentUser;
	}

	/**
	 * Same lazy load as getCurrentUser, using the "wsx_nonymous_user" key.
	 */
	public User getAnonymousUser() {
		if (anonymousUser == null) {
			anonymousUser = loadUser("wsx_nonymous_user");
		}
		return anonymousUser;
	}

	/**
	 * 将用户序列化后保存到sharepreference中
	 * 
	 * @param user
	 * @param storeKey
	 */
	protected void saveUser(User user, String storeKey) {
		// Writes the encoded user into the application preferences under storeKey. A null user is
		// serialized as a null reference, which loadUser reads back as null. Any exception is
		// printed and leaves the previously stored value in place.
		try {
			SharedPreferences pref = BaseApplication.getInstance2().getPreferences();
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(storeKey, serializeUser(user));
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新当前用户的相关信息
	 * 
	 * @param user
	 */
	public void updateCurrentUser(User user) {
		// Sets the current user and persists it. A null user means logout. Callers such as
		// refreshCurrentUser pass in fresh server data, and this method carries over a few fields
		// that exist only locally.
		boolean isNew = false;
		if (user == null) {
			// On logout the notification and consult counters return to 0 and notifications are
			// switched back on. Those setters also post events 8 and 9.
			resetNotifications();
		}
		// The user counts as new when there was no previous user, on logout, or when the id
		// differs. Going from id 10 to 10 posts only event 6, while going from 10 to 11 posts
		// event 5 and then event 6.
		if (getCurrentUser() == null || user == null || getCurrentUser().getuId() != user.getuId()) {
			isNew = true;
		}

		// These fields are copied from the cached user into the incoming one, replacing whatever
		// the incoming object holds. This must happen before the assignment below, which discards
		// the old object.
		if (user != null && currentUser != null) {
			if (currentUser.getPassword() != null) {
				user.setPassword(currentUser.getPassword());
			}
            
            if(currentUser.getServiceType() != null) {
                user.setServiceType(currentUser.getServiceType());
                user.setAfterSale(currentUser.isAfterSale());
            }
			if(currentUser.getThirdAuthToken()!=null){
                user.setThirdAuthToken(currentUser.getThirdAuthToken());
                user.setThirdAuthId(currentUser.getThirdAuthId());
                user.setThirdAuthType(currentUser.getThirdAuthType());
                // The union id is carried over only inside the third-party token branch, and only
                // when it is non-empty.
                if(!TextUtils.isEmpty(currentUser.getUnionid())){
                    user.setUnionid(currentUser.getUnionid());
                }
            }
        }

		if (user != null) {
			// The avatar thumbnail is saved under a key built from the user's phone number; see
			// saveHeadUrl.
			saveHeadUrl(user);
		}

		// Assigned before saving, so listeners of the events below already see the new user
		// through getCurrentUser.
		currentUser = user;
		saveUser(currentUser, "wsx_user");

		if (isNew) {
            // 更改用户后发送事件
            EventBus.getDefault().post(new EventMessage(5));
        }

		// Event 6 is posted on every update, including logout, after which the application reports
		// the user info.
		EventBus.getDefault().post(new EventMessage(6));
        BaseApplication.getInstance2().reportUserInfo();
	}

	/**
	 * Stores the avatar thumbnail under "head_url_" plus the phone number. Phone number 12345
	 * gives the key "head_url_12345", and a null number gives "head_url_null".
	 */
	private void saveHeadUrl(User user) {
		SharedPreferences pref = BaseApplication.getInstance2().getPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("head_url_" + user.getPhoneNumber(), user.getAvatarThubmnail());
		editor.commit();
	}

	/**
	 * 设置匿名用户信息。
	 * 
	 * @param anonymousUser
	 */
	public void setAnonymousUser(User anonymousUser) {
		// Caches and persists the anonymous user, then posts event 7.
		this.anonymousUser = anonymousUser;
		saveUser(this.anonymousUser, "wsx_nonymous_user");

		EventBus.getDefault().post(new EventMessage(7));
	}

	/**
	 * Returns 0 when nobody is logged in.
	 */
	public long getCurrentUserId() {
		return getCurrentUser() == null ? 0 : currentUser.getuId();
	}

	public boolean isLoggedIn() {
		return getCurrentUser() != null;
	}

	/**
	 * Java-serializes the user and maps each byte to one ISO-8859-1 character, which is a
	 * one-to-one mapping. The result is then URL-encoded as UTF-8, so non-ASCII characters become
	 * %XX escapes. For example, byte 0xE9 becomes the character é, which becomes "%C3%A9".
	 * loadUser undoes these steps in reverse order.
	 */
	private String serializeUser(User user) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		ObjectOutputStream obs = new ObjectOutputStream(stream);
		obs.writeObject(user);
		String encoded = URLEncoder.encode(stream.toString("ISO-8859-1"), "UTF-8");
		obs.close();
		stream.close();
		return encoded;
	}

	/**
	 * Reverses serializeUser by URL-decoding, turning characters back into ISO-8859-1 bytes and
	 * reading the object. It returns null when preferences are unavailable or the key is absent.
	 * Any failure, such as changed User class data, is printed and also yields null.
	 */
	private User loadUser(String userKey) {
		User user = null;
		try {
			SharedPreferences preferences = BaseApplication.getInstance2().getPreferences();
			if (preferences == null || !preferences.contains(userKey)) {
				return null;
			}

			String string = URLDecoder.decode(preferences.getString(userKey, null), "UTF-8");
			ByteArrayInputStream bais = new ByteArrayInputStream(string.getBytes("ISO-8859-1"));
			ObjectInputStream ois = new ObjectInputStream(bais);
			user = (User) ois.readObject();
			ois.close();
			bais.close();
			return user;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return user;
	}

	/**
	 * Resets the counters through their setters, so the values are also persisted and events 8 and
	 * 9 are posted.
	 */
	private void resetNotifications() {
		setNewNotificationCount(0);
		setNotificationOn(true);

		setNewConsultCount(0);
	}

	/**
	 * Read from preferences once, defaulting to true, and then served from the field.
	 */
	public boolean isNotificationOn() {
		if (notificationOn == null) {
			notificationOn = BaseApplication.getInstance2().getPreferences()
					.getBoolean("notification_on", true);
		}
		return notificationOn;
	}

	/**
	 * Defaults to 0 the first time, then served from the field.
	 */
	public Integer getNewNotificationCount() {
		if (newNotificationCount == null) {
			newNotificationCount = BaseApplication.getInstance2().getPreferences()
					.getInt("new_notification_count", 0);
		}
		return newNotificationCount;
	}

	/**
	 * Re-reads preferences on every call, so changes written elsewhere to "new_consult_count" are
	 * always seen.
	 */
	public Integer getNewConsultCount() {
		newConsultCount = BaseApplication.getInstance2().getPreferences().getInt("new_consult_count", 0);
		return newConsultCount;
	}

	public Integer getNewIssueCount() {
		newIssueCount = BaseApplication.getInstance2().getPreferences().getInt("new_issue_count", 0);
		return newIssueCount;
	}

	/**
	 * Persists the count without posting an event. A null argument throws NullPointerException
	 * when it is unboxed for putInt.
	 */
	public void setNewIssueCount(Integer newIssueCount) {
		this.newIssueCount = newIssueCount;
		SharedPreferences pref = BaseApplication.getInstance2().getPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("new_issue_count", newIssueCount);
		editor.commit();
	}

	/**
	 * Updates the cached flag and the "notification_on" preference together, so isNotificationOn
	 * stays consistent with the stored value.
	 */
	public void setNotificationOn(boolean notificationOn) {
		this.notificationOn = notificationOn;
		SharedPreferences pref = BaseApplication.getInstance2().getPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("notification_on", notificationOn);
		editor.commit();
	}

	/**
	 * 设置新通知的数目。当数目大于0时，表示有新通知有未读
	 * 
	 * @param newNotiCount
	 */
	public void setNewNotificationCount(Integer newNotiCount) {
		this.newNotificationCount = newNotiCount;
		SharedPreferences pref = BaseApplication.getInstance2().getPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("new_notification_count", newNotiCount);
		editor.commit();

		EventBus.getDefault().post(new EventMessage(8));
	}

	/**
	 * Persists the count and then posts event 9. A null argument fails when it is unboxed for
	 * putInt.
	 */
	public void setNewConsultCount(Integer newConsultCount) {
		this.newConsultCount = newConsultCount;
		SharedPreferences pref = BaseApplication.getInstance2().getPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("new_consult_count", newConsultCount);
		editor.commit();

		EventBus.getDefault().post(new EventMessage(9));
	}


	/**
	 * Held in memory only. Event 20 tells subscribers to re-read the value.
	 */
	public void setUnreadCount(Integer unreadCount) {
		this.unreadCount = unreadCount;

		EventBus.getDefault().post(new EventMessage(20));
	}

	/**
	 * Held in memory only, with no event posted.
	 */
	public void setPendingCount(Integer pendingCount) {
		this.pendingCount = pendingCount;
	}

	/**
	 * 发送刷新未读消息的事件。
	 */
	public void postUnreadEvents() {
		EventBus.getDefault().post(new EventMessage(8));
		EventBus.getDefault().post(new EventMessage(46));
	}

	/**
	 * Posts event 50 only. No state changes.
	 */
	public void postChatEvent() {
		EventBus.getDefault().post(new EventMessage(50));
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Persists the content and then posts event 17.
	 */
	public void setNewConsultContent(String consultContent) {
		newConsultContent = consultContent;
		SharedPreferences pref = BaseApplication.getInstance2().getPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("new_consult_content", consultContent);
		editor.commit();
		EventBus.getDefault().post(new EventMessage(17));
	}

	/**
	 * Persists the URL without posting an event.
	 */
	public void setNewConsultUrl(String newConsultUrl) {
		this.newConsultUrl = newConsultUrl;
		SharedPreferences pref = BaseApplication.getInstance2().getPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("new_consult_url", this.newConsultUrl);
		editor.commit();
	}

	/**
	 * Stores the count and logs it. Event 15 is posted only when flag is true, so callers can
	 * update the value without notifying anyone.
	 */
	public void saveFreezeNotificationCount(int count, boolean flag) {
		SharedPreferences pref = BaseApplication.getInstance2().getPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("freeze_notification_count", count);

		LogUtils.info("freeZeCount", "freeZeCount" + "==" + count);
		editor.commit();
		if (flag) {
			EventBus.getDefault().post(new EventMessage(15));
		}
	}

	/**
	 * 根据URL跳转到指定模块
	 * @param context
	 * @param url
	 * @param jumpType
	 */
	public void handleUrl(Context context, String url, int jumpType) {
		// jumpSource is read only by the "/real-name-auth" branch below. A jumpType of 1 gives 0,
		// and any other value gives 1.
		if (jumpType == 1) {
			jumpSource = 0;
		} else {
			jumpSource = 1;
		}

		LogUtils.info(logTag, "url==" + url);

		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();

			LogUtils.info(logTag, "uri.getPath()." + "==" + uri.getPath());

			// Both paths read the room id from "liveId" and go through openLiveRoom.
			if (uri.getPath().equals("/live") || uri.getPath().equals("/auto-pull-consaultants-in-live")) {
				String liveId = uri.getQueryParameter("liveId");
				if (!StringUtils.isBlank(liveId)) {
					openLiveRoom(context, liveId);
				}
			} else if (uri.getPath().equals("/wait-for-consualtants")) {
				// The "livePubId" value is sent as the lawyerId in requestLiveForLawyer.
				String liveId = uri.getQueryParameter("livePubId");
				if (!StringUtils.isBlank(liveId)) {
					requestLiveForLawyer(context, liveId);
				}
			} else if (uri.getPath().equals("/user-followers")) {
				// 关注和粉丝页面
				String consultId = uri.getQueryParameter("followedId");
				// The followedId value must be present, and the user must be logged in, but the
				// value itself is not forwarded. The extra is formatted as
				// "fans,uid,following,fans": uid 42 with 3 followings and 9 fans gives
				// "fans,42,3,9".
				User user = AppSessionManager.getInstance().getCurrentUser();
				if(!StringUtils.isBlank(consultId) && user != null) {
					Intent intent = new Intent(context, RelationShipActy.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("string_data", "fans" + "," + user.getuId() + "," +  user.getFollowingNum() + "," + user.getFansNum());
					context.startActivity(intent);
				}
			} else if (uri.getPath().equals("/guests-apply")) {
				String uId = uri.getQueryParameter("guestsId");
			} else if (uri.getPath().equals("/av-detail")) {
				// The detail screen opens even when avId is missing, in which case it receives
				// null.
				String videoId = uri.getQueryParameter("avId");
				//跳转到音视频详情页面
				Intent intent = new Intent(context, MediaDetailActy.class);
				intent.putExtra("string_data", videoId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				Intent intent = new Intent(context, WebView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				context.startActivity(intent);
			} else if (uri.getPath().equals("/lawyer-reservation")) {
				// 律师预约不做跳转
			} else if (uri.getPath().equals("/consult-list")) {
				//首页-咨询列表
				if (!(context instanceof MainActy)) {
					Intent intent = new Intent(context, MainActy.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("string_data", "2");
					context.startActivity(intent);
				}
			} else if (uri.getPath().equals("/user_message")) {
				// With a prevueId, the detail screen opens. Without one, a logged-in user gets the
				// "focus" relationship list and a logged-out user gets the main screen.
				String prevueId = uri.getQueryParameter("prevueId");
				if (!TextUtils.isEmpty(prevueId)) {
					Intent intent = new Intent(context, AdNoticeDetailActy.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("string_data", prevueId);
					context.startActivity(intent);
				} else {
					User user = AppSessionManager.getInstance().getCurrentUser();
					if (user != null) {
						Intent intent = new Intent(context, RelationShipActy.class);
						intent.putExtra("string_data", "focus" + "," + user.getuId() + "," +  user.getFollowingNum() + "," + user.getFansNum());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, MainActy.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			}  else if (uri.getPath().equals("/issue-lawyer-no-answer")) {
				// parseInt throws NumberFormatException when tagId, defaultStatus or parentId is
				// missing or not numeric. The parent tag is saved to the secondary map before the
				// activity starts.
				Intent intent = new Intent(context, MainTagDetailActy.class);
				String tagName = uri.getQueryParameter("tagName");
				String tagId = uri.getQueryParameter("tagId");
				String parentName = uri.getQueryParameter("parentName");
				String parentId = uri.getQueryParameter("parentId");
				String defaultStatus = uri.getQueryParameter("defaultStatus");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("tag_name", tagName);
				intent.putExtra("tag_id", Integer.parseInt(tagId));
				intent.putExtra("defaultStatus", Integer.parseInt(defaultStatus));
				intent.putExtra("from", 1);
				Map<String, Object> map = new HashMap<>();
				map.put("tag_name", parentName);
				map.put("tag_id", Integer.parseInt(parentId));
				saveSecondaryMap(context, map);
				context.startActivity(intent);
			} else if (uri.getPath().equals("/bill")) {
			    //一对一咨询
				Intent intent = new Intent(context, One2OneConsultActy.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("string_data", "1");
				context.startActivity(intent);
			} else if (uri.getPath().equals("/issue-detail")) {
				// Launches only when issueId is present. groupId may be null and is passed on as
				// it is.
				String issueId = uri.getQueryParameter("issueId");
				String groupId = uri.getQueryParameter("groupId");
				Intent intent = null;
				if(!TextUtils.isEmpty(issueId)) {
					intent = new Intent(context, MessageChatGroupActivity.class);
					intent.putExtra("from", 2);
					intent.putExtra("jumpType", jumpType);
					intent.putExtra("groupId", groupId);
					intent.putExtra("issueId", issueId);
				}
				if (intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} else if (uri.getPath().equals("/issue-list")) {
				//首页-咨询列表
				Intent intent = new Intent(context, MainActy.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("string_data", "2");
				context.startActivity(intent);
			} else if (uri.getPath().equals("/bill-unconnect")) {
				// With a groupId, the chat opens with sender and receiver ids. Otherwise the main
				// screen opens with "3".
				String groupId = uri.getQueryParameter("groupId");
				String issueId = uri.getQueryParameter("issueId");
				String senderUid = uri.getQueryParameter("senderUid");
                String receiverUid = uri.getQueryParameter("receiverUid");
				Intent intent;
				if(!TextUtils.isEmpty(groupId)) {
					intent = new Intent(context, MessageChatActivity.class);
					intent.putExtra("senderUid", senderUid);
					intent.putExtra("receiverUid", receiverUid);
					intent.putExtra("from", 2);
					intent.putExtra("groupId", groupId);
					intent.putExtra("issueId", issueId);
				} else {
					intent = new Intent(context, MainActy.class);
					intent.putExtra("string_data", "3");
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (uri.getPath().equals("/bill-unconnect-callback")) {
				// Handled exactly like "/bill-unconnect".
				String groupId = uri.getQueryParameter("groupId");
				String issueId = uri.getQueryParameter("issueId");
				String senderUid = uri.getQueryParameter("senderUid");
                String receiverUid = uri.getQueryParameter("receiverUid");
				Intent intent;
				if(!TextUtils.isEmpty(groupId)) {
					intent = new Intent(context, MessageChatActivity.class);
					intent.putExtra("senderUid", senderUid);
					intent.putExtra("receiverUid", receiverUid);
					intent.putExtra("from", 2);
					intent.putExtra("groupId", groupId);
					intent.putExtra("issueId", issueId);
				} else {
					intent = new Intent(context, MainActy.class);
					intent.putExtra("string_data", "3");
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (uri.getPath().equals("/liveLaunch")) {
				//首页-发起直播
				if(AppSessionManager.getInstance().getCurrentUser() != null) {
					Intent intent = new Intent(context, PublishLiveActy.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, MainActy.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("string_data", "1");
					context.startActivity(intent);
				}
			} else if (uri.getPath().equals("/my-consult")) {
				//首页-我的咨询
				if(AppSessionManager.getInstance().getCurrentUser() != null) {
					// The same login gate as "/liveLaunch", leading to the one-to-one consult
					// list.
					Intent intent = new Intent(context, One2OneConsultActy.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, MainActy.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("string_data", "1");
					context.startActivity(intent);
				}
			}  else if (uri.getPath().equals("/real-name-auth")) {
				// Status "1" opens AboutActy, and "2" or "3" opens CheckChooseActivity with
				// jumpSource as "from". Any other status does nothing. Logged-out users go to the
				// main screen with "1".
				if (AppSessionManager.getInstance().getCurrentUser() != null){
					String status = uri.getQueryParameter("status");
					if ("1".equals(status)) {
						Intent intent = new Intent(context, AboutActy.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else if("2".equals(status) || "3".equals(status)) {
						Intent intent = new Intent(context, CheckChooseActivity.class);
						intent.putExtra("from", jumpSource);//我的跳转源
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(context, MainActy.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("string_data", "1");
					context.startActivity(intent);
				}
			} else if (uri.getPath().equals("/jiangyou-web")) {

				// Opens WebView on a fixed address. The link's query parameters are ignored.
				Intent intent = new Intent(context, WebView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", "http://www.promo.example/choujiang/tourIndex.html");
				context.startActivity(intent);

			} else if (uri.getPath().equals("/private-message")) {
				// groupType is required: parseInt on a missing value throws NumberFormatException.
				// Type 1 opens the group chat, type 3 opens the service chat, and any other number
				// opens the one-to-one chat. All three receive the same from, jumpType, groupId
				// and issueId extras.
				String type = uri.getQueryParameter("groupType");
				String groupId = uri.getQueryParameter("groupId");
				String issueId = uri.getQueryParameter("issueId");
				String senderUid = uri.getQueryParameter("senderUid");
				String receiverUid = uri.getQueryParameter("receiverUid");
                Intent intent;
				if (Integer.parseInt(type) == 1) {
                    intent = new Intent(context, MessageChatGroupActivity.class);
                } else if (Integer.parseInt(type) == 3){
                    intent = new Intent(context, MessageChatServiceActivity.class);
                    intent.putExtra("senderUid", senderUid);
                    intent.putExtra("receiverUid", receiverUid);
                } else {
                    intent = new Intent(context, MessageChatActivity.class);
                    intent.putExtra("senderUid", senderUid);
                    intent.putExtra("receiverUid", receiverUid);
                }
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("from", 2);
				intent.putExtra("jumpType", jumpType);
				intent.putExtra("groupId", groupId);
				intent.putExtra("issueId", issueId);
				context.startActivity(intent);
			} else if (uri.getPath().equals("/message-page")) {
				//我的信息
				Intent intent = new Intent(context, MainActy.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("string_data", "2");
				context.startActivity(intent);
			} else if (uri.getPath().equals("/homepage")) {
				//首页
				Intent intent = new Intent(context, MainActy.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (uri.getPath().equals("/prevue-list")) {
				Intent intent = new Intent(context, MyAdNoticeActy.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (uri.getPath().equals("/message-list")) {
				//系统消息
				Intent intent = new Intent(context, SystemMessageActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (uri.getPath().equals("/invite-friend")) {
				//邀请朋友
				Intent intent = new Intent(context, InviteActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (uri.getPath().equals("/billOrder-list6")) {
				// Same screen as "/invite-friend", with from set to 4.
				Intent intent = new Intent(context, InviteActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("from", 4);
				context.startActivity(intent);
			} else if (uri.getPath().equals("/interaction")) {
                //互动直播
                if(getCurrentUser() != null){
                    // getCurrentUser has already loaded the field, so currentUser is non-null
                    // here.
                    loginAndOpenMain(currentUser, context);
                }
            } else if (uri.getPath().equals("/unpaid-billOrder")) {
				//未支付跳转
				String appointmentPayTime = uri.getQueryParameter("appointmentPayTime");
				// All three query values are passed on as strings and may be null.
				String orderId = uri.getQueryParameter("orderId");
				String expertId = uri.getQueryParameter("expertId");
				Intent intent = new Intent(context, UnPaidActy.class);
				intent.putExtra("type", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("appointmentPayTime", appointmentPayTime);
				intent.putExtra("orderId", orderId);
				intent.putExtra("expertId", expertId);
				context.startActivity(intent);
			} else if (uri.getPath().equals("/personal-homepage")) {
				//个人主页
				Intent intent = new Intent(context, MineActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

    /**
     * Logs in to the live SDK with the user's sig name and signature only when the SDK has no user
     * id yet. The main screen opens in every outcome, including a failed login.
     */
    private void loginAndOpenMain(User user, final Context context) {
        if(TextUtils.isEmpty(ILiveLoginManager.getInstance().getMyUserId())){
            ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    openMainActivity(context);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    openMainActivity(context);
                }
            });
        } else {
            openMainActivity(context);
        }
    }

    /**
     * Starts MainActy as a new task from any kind of context.
     */
    private void openMainActivity(Context context) {
        Intent i = new Intent(context, MainActy.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

	/**
	 * Returns true only for "/interaction" links that carry all six non-empty parameters: callId,
	 * lawyerName, lawyerSig, senderId, senderName and senderSig.
	 */
	public boolean isInteractionUrl(String url) {
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();

			LogUtils.info("freeZeCount", "freeZeCount uri.getPath().==" + uri.getPath());
			if (uri.getPath().equals("/interaction")) {
				String callId = uri.getQueryParameter("callId");
				String lawyerName = uri.getQueryParameter("lawyerName");
				String lawyerSig = uri.getQueryParameter("lawyerSig");
				String senderId = uri.getQueryParameter("senderId");
				String senderName = uri.getQueryParameter("senderName");
				String senderSig = uri.getQueryParameter("senderSig");
				if (!TextUtils.isEmpty(callId) && !TextUtils.isEmpty(lawyerName) && !TextUtils.isEmpty(lawyerSig)
						&& !TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(senderName) && !TextUtils.isEmpty(senderSig)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Path-only test. Query parameters are not checked.
	 */
	public boolean isIssueListUrl(String url) {
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();
			
			LogUtils.info("freeZeCount", "freeZeCount uri.getPath().==" + uri.getPath());
			if (uri.getPath().equals("/issue-list")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Path-only test for "/consult-list".
	 */
	public boolean isConsultListUrl(String url) {
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();

			LogUtils.info("freeZeCount", "freeZeCount uri.getPath().==" + uri.getPath());
			if (uri.getPath().equals("/consult-list")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requires a non-empty "uId" parameter, which handleUrl's "/bill-unconnect" branch does not
	 * read.
	 */
	public boolean isBillUnconnectUrl(String url) {
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();
			
			LogUtils.info("freeZeCount", "freeZeCount uri.getPath().==" + uri.getPath());
			if (uri.getPath().equals("/bill-unconnect") && !TextUtils.isEmpty(uri.getQueryParameter("uId"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when "livePubId" is present, matching what handleUrl needs before it requests a
	 * room.
	 */
	public boolean isWaitForConsultantsUrl(String url) {
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();

			LogUtils.info("freeZeCount", "freeZeCount uri.getPath().==" + uri.getPath());
			if (uri.getPath().equals("/wait-for-consualtants")&& !TextUtils.isEmpty(uri.getQueryParameter("livePubId"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when "liveId" is present.
	 */
	public boolean isAutoPullUrl(String url) {
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();

			LogUtils.info("freeZeCount", "freeZeCount uri.getPath().==" + uri.getPath());
			if (uri.getPath().equals("/auto-pull-consaultants-in-live")&& !TextUtils.isEmpty(uri.getQueryParameter("liveId"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * handleUrl has no branch for "/lawyer-open-live-auto". This test requires a non-empty
	 * "consaultantsId".
	 */
	public boolean isLawyerOpenLiveUrl(String url) {
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();

			LogUtils.info("freeZeCount", "freeZeCount uri.getPath().==" + uri.getPath());
			if (uri.getPath().equals("/lawyer-open-live-auto") && !TextUtils.isEmpty(uri.getQueryParameter("consaultantsId"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only for "/live" links whose type parameter is exactly "1".
	 */
	public boolean isLiveTypeOneUrl(String url) {
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();

			LogUtils.info("freeZeCount", "freeZeCount uri.getPath().==" + uri.getPath());
			if (uri.getPath().equals("/live")) {
				String type = uri.getQueryParameter("type");
				if (!TextUtils.isEmpty(type) && "1".equals(type)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Matches any "/live" link, whatever its parameters.
	 */
	public boolean isLiveUrl(String url) {
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();

			LogUtils.info("freeZeCount", "freeZeCount uri.getPath().==" + uri.getPath());
			if (uri.getPath().equals("/live")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 1 for issue-detail and live links and 0 for everything else, including blank urls.
	 */
	public int getIssueDetailFlag(String url) {
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();
			
			if (uri.getPath().equals("/issue-detail") || uri.getPath().equals("/live")) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Returns 1 only when an unpaid-order link carries reloadMine=1.
	 */
	public int getUnpaidReloadFlag(String url) {
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();
			
			if (uri.getPath().equals("/unpaid-billOrder") && "1".equals(uri.getQueryParameter("reloadMine"))) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Returns 1 for the three bill-related paths that handleUrl routes to consult or chat screens.
	 */
	public int getBillFlag(String url) {
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();
			
			if (uri.getPath().equals("/bill") || uri.getPath().equals("/bill-unconnect-callback") || uri.getPath().equals("/bill-unconnect")) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Returns the status for "1", "2" or "3". Any other status, a missing one, another path or a
	 * blank url gives -1. Non-numeric text makes Integer.valueOf throw NumberFormatException.
	 */
	public int getRealNameStatus(String url) {
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();

			if (uri.getPath().equals("/real-name-auth")) {
				String status = uri.getQueryParameter("status");
				if (!TextUtils.isEmpty(status)) {
					if (Integer.valueOf(status) == 1) {
						return 1;
					} else if (Integer.valueOf(status) == 2) {
						return 2;
					} else if (Integer.valueOf(status) == 3) {
						return 3;
					}
				}

			}
		}
		return -1;
	}

	/**
	 * Maps groupType as follows: 0 or 3 gives 0, -1 gives -1, 1 gives 1, and any other number
	 * gives 2. For example, "3" gives 0 and "5" gives 2. Non-private paths and blank urls also
	 * give 2. A missing groupType throws NumberFormatException.
	 */
	public int getPrivateMessageType(String url) {
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();

			if (uri.getPath().equals("/private-message")) {
				String groupType = uri.getQueryParameter("groupType");
				if (Integer.parseInt(groupType) == 0 || Integer.parseInt(groupType) == 3) {
					return 0;
				} else if (Integer.parseInt(groupType) == -1) {
					return -1;
				} else {
					if (Integer.parseInt(groupType) == 1) {
						return 1;
					} else {
						return 2;
					}
				}
			}
		}
		return 2;
	}

	/**
	 * Returns the freezeDuration parameter of a "/freeze-user" link, or 0 when it is absent.
	 * Non-numeric text throws NumberFormatException.
	 */
	public int getFreezeDuration(String url) {
		int freezeDuration = 0;
		if (!StringUtils.isBlank(url)) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String path = uri.getPath();
			
			LogUtils.info("freeZeCount", "freeZeCount uri.getPath().==" + uri.getPath());
			if (uri.getPath().equals("/freeze-user")) {
				String str = uri.getQueryParameter("freezeDuration");
				if(!StringUtils.isBlank(str)){
					return Integer.parseInt(str);
				}
			}
		}
		return freezeDuration;
	}

	/**
	 * Stored in memory only. A null argument breaks getTertiaryCount on unboxing.
	 */
	public void setTertiaryCount(Integer count) {
		tertiaryCount = count;
	}

	public int getTertiaryCount() {
		return tertiaryCount;
	}

	/**
	 * Stored in memory only. A null argument breaks getSecondaryCount on unboxing.
	 */
	public void setSecondaryCount(Integer count) {
		secondaryCount = count;
	}

	public int getSecondaryCount() {
		return secondaryCount;
	}

    /**
     * 保存注册时间
     */
    public void saveRegisterTime() {
        // Stores the current epoch milliseconds under "new_register_count" for
        // getRegisterCountdown.
        SharedPreferences pref = BaseApplication.getInstance2().getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("new_register_count", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 距注册时间120秒的剩余秒数
     */
    public Integer getRegisterCountdown() {
        // Returns 120 minus the whole seconds elapsed since saveRegisterTime, truncated by integer
        // division. After 45300 ms it returns 75, and after 120 s it goes negative. If nothing was
        // saved, tick is 0 and the result is a large negative number.
        long tick = BaseApplication.getInstance2().getPreferences().getLong("new_register_count", 0);
        return (int)((120L - (System.currentTimeMillis() - tick)/1000));
    }

}
