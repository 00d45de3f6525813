/*
 * Runs a two-party chat screen. It reads from the launching Intent who the conversation is with,
 * loads paged message history and the current bill order from the server, and renders them into a
 * RecyclerView and a set of status bars that switch with the order state. A message is sent
 * through sendMessage, or first through sendToOneToOneGroup when no group id exists yet, and each
 * successful send reloads page 1 after a delay. A call passes through a chain of asynchronous
 * steps: network check, optional live relogin, permission request, loadOtherUser,
 * checkCallBalance, connectToUser and presenter.openChatGroup. The shared calling flag guards that
 * chain, and most failing steps reset it. The ChatPresenter reports back through the ChatCallback
 * methods such as onBillOrderSent and onGroupOpened, and page 1 is cached per partner so it can be
 * shown at once on the next open.
 */
package com.garritia.dwqw.ui.acty.message;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.FileUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.util.UriUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.FileData;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.message.MessageBase;
import com.garritia.dwqw.bean.message.MessageModel;
import com.garritia.dwqw.bean.message.OneToOneInfo;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.CallActy;
import com.garritia.dwqw.ui.acty.MainActy;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.acty.dialogstyle.ReservationDialogActivity;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.ui.acty.message.chat.ChatCallback;
import com.garritia.dwqw.ui.acty.message.chat.ChatPresenter;
import com.garritia.dwqw.ui.acty.userinfo2.UserEvaluationActivity;
import com.garritia.dwqw.ui.message.adapter.MessageAdapter;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.utils.MediaFileUtils;
import com.garritia.dwqw.view.dialog.ImagePickDialog;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.garritia.dwqw.view.pulltorefresh.WrapContentLinearLayoutManager;
import com.garritia.dwqw.view.pulltorefresh.animator.ChatItemAnimator;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MessageChatActivity extends InputValidationActivity implements View.OnClickListener, ItemClickListener,
        ChatCallback {
	private LinearLayout bottomContainer;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RelativeLayout tongbaoLayout;
	public TextView lawyerMsgText;
	private TextView chatCallbackPic;
	private TextView chatCallLawyerTime;
	private LinearLayout msgChatLawyerBottom;
	private TextView msgChatLawyerText;
	private TextView chatCallbackUser;
	private LinearLayout msgChatUserBottom;
	private TextView msgChatUserText;
	private TextView chatCallbackLawyer;
	private LinearLayout chatUserTipLayout;
	private TextView chatUserTip;
	private LinearLayout unconfirmedTipLayout;
	private TextView lawyerMessageContent;
	private TextView lawyerMessageCreateTime;
	private LinearLayout lawyerTipButtons;
	private TextView lawyerMessageRefuse;
	private TextView lawyerMessageAccept;
	private LinearLayout chatMessageTipLayout;
	private LinearLayout userMessageTipLayout;
	private TextView userMessageRemainingTime;
	private LinearLayout userMessageRemainingHead;
	private TextView lawyerMessageRemainingTime;
	private TextView lawyerMessageEndTime;
	private RelativeLayout customerServiceLayout;
	private TextView customerServiceName;
	private LinearLayout messageGroupLayout;
	private EditText messageGroupInput;
	private TextView confirmButton;
	private LinearLayout userStatusOne;
	private LinearLayout userStatusTwo;
	private LinearLayout callLawyerStatusTime;
	private TextView callbackLawyerStatusButton;
	private LinearLayout userStatusThree;
	private LinearLayout contactServiceBottom;
	private TextView callbackLawyerStatusButtonThree;
	private TextView callbackLawyerStatusButtonFour;
	private LinearLayout actionBarLayout;
	private ImageView toolbarLeft;
	private TextView toolbarTitle;

	private MessageAdapter adapter;
	private ChatPresenter presenter;

	private ImagePickDialog photoDialog;
	private String capturePath;
	private int navigationBarHeight;
	/**
	 * Minimum change, in pixels, in the bottom edge of tongbaoLayout that counts as the soft
	 * keyboard opening or closing; initData sets it to a third of the navigation bar height.
	 */
	private int keyboardThreshold = 0;

	private ACache cache;
	private WrapContentLinearLayoutManager layoutManager;

	/**
	 * Backing list handed to MessageAdapter in initAdapter; it is only mutated in place, so the
	 * adapter keeps seeing the same list and must be notified after each change.
	 */
	public ArrayList<MessageModel> displayMessages = new ArrayList<>();
	/**
	 * Holds the messages of the page just fetched. onBillOrderSent appends to it and, for older
	 * pages, adds the current display after it before copying everything into displayMessages.
	 */
	public ArrayList<MessageModel> allMessages = new ArrayList<>();
	/**
	 * Number of messages in the older page just merged; ChatHandler scrolls to previousCount - 1,
	 * the last of those older items, so the view stays at the join with the history already shown.
	 */
	public int previousCount;
	/**
	 * 1-based page number sent to the server; a pull to refresh increments it, and it is
	 * decremented again when that page fails or comes back empty.
	 */
	private int pageNum = 1;
	/**
	 * Paging marker supplied by the server, copied from each successful response and sent with the
	 * next request; it is 0 before the first response.
	 */
	private long pageTime = 0;

	/**
	 * How the screen was opened, from the "from" Intent extra. initData reads different extras for
	 * 0, 1, 3 and the rest, loadMessages sends comeFrom 1 for 0 and 3, and only 2 makes the back
	 * button start MainActy.
	 */
	private int fromType = 0;
	/**
	 * 0 means no chat group exists yet; sends then go through sendToOneToOneGroup, which stores
	 * the group id returned by the server so that later sends use it directly.
	 */
	private int groupId = 0;
	private int groupType = 0;
	/**
	 * Never assigned in this class, so every sendMessage request carries issueId 0.
	 */
	private int issueId = 0;

	private int senderUid = 0;
	private int receiverUid = 0;
	/**
	 * Uid of the conversation partner; it keys the cache entries, the partner profile lookup and
	 * the one-to-one dialogs.
	 */
	private int otherUid = 0;

	private ChatHandler handler;
	private MessageModel messageInfo;
	private User currentUser;
	private User otherUser;
	private BillOrderInfo billOrder;
	/**
	 * Set once the user sends a message or starts a call or consultation; on back it triggers
	 * postUnreadEvents.
	 */
	private boolean messageSent = false;
	/**
	 * True only while updateOrderView has shown the customer service bar; the keyboard listener
	 * uses it to hide that bar and show it again.
	 */
	private boolean hasCustomerService = false;

	/**
	 * Guards against starting two calls at once. It is set when a call flow begins and reset to
	 * false by startCall and by the failure branches of the chain.
	 */
	private boolean calling = false;
	/**
	 * False only while the bill order is unconfirmed; updateOrderView resets it to true on every
	 * refresh, and onBillOrderResult sets it to true when the order is accepted.
	 */
	private boolean callAllowed = true;

	/**
	 * Binds every view field from activity_group_chat; onCreate calls it before initAdapter and
	 * initData, which use recyclerView, tongbaoLayout and the other views.
	 */
	protected void initViews() {
		bottomContainer = (LinearLayout) findViewById(R.id.bottom_container_ll);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refreshlayout);
		tongbaoLayout = (RelativeLayout) findViewById(R.id.layout_tongbao_rl);
		lawyerMsgText = (TextView) findViewById(R.id.lawyer_msg_text);
		chatCallbackPic = (TextView) findViewById(R.id.chat_callback_pic);
		chatCallLawyerTime = (TextView) findViewById(R.id.chat_call_lawyer_time);
		msgChatLawyerBottom = (LinearLayout) findViewById(R.id.msg_chat_lawyer_bottomll);
		msgChatLawyerText = (TextView) findViewById(R.id.msg_chat_lawyer_text);
		chatCallbackUser = (TextView) findViewById(R.id.chat_callback_user);
		msgChatUserBottom = (LinearLayout) findViewById(R.id.msg_chat_user_bottomll);
		msgChatUserText = (TextView) findViewById(R.id.msg_chat_user_text);
		chatCallbackLawyer = (TextView) findViewById(R.id.chat_callback_lawyer);
		chatUserTipLayout = (LinearLayout) findViewById(R.id.chat_user_tip_ll);
		chatUserTip = (TextView) findViewById(R.id.chat_user_tip);
		unconfirmedTipLayout = (LinearLayout) findViewById(R.id.chat_message_unconfirmed_tip_ll);
		lawyerMessageContent = (TextView) findViewById(R.id.lawyer_message_content);
		lawyerMessageCreateTime = (TextView) findViewById(R.id.lawyer_message_create_time);
		lawyerTipButtons = (LinearLayout) findViewById(R.id.lawyer_tip_btn_ll);
		lawyerMessageRefuse = (TextView) findViewById(R.id.lawyer_message_refuse);
		lawyerMessageAccept = (TextView) findViewById(R.id.lawyer_message_accept);
		chatMessageTipLayout = (LinearLayout) findViewById(R.id.chat_message_tip_ll);
		userMessageTipLayout = (LinearLayout) findViewById(R.id.user_message_tip_ll);
		userMessageRemainingTime = (TextView) findViewById(R.id.user_message_remaining_time);
		userMessageRemainingHead = (LinearLayout) findViewById(R.id.user_message_remaining_head);
		lawyerMessageRemainingTime = (TextView) findViewById(R.id.lawyer_message_remaining_time);
		lawyerMessageEndTime = (TextView) findViewById(R.id.lawyer_message_end_time);
		customerServiceLayout = (RelativeLayout) findViewById(R.id.customer_service_rl);
		customerServiceName = (TextView) findViewById(R.id.customer_service_name);
		messageGroupLayout = (LinearLayout) findViewById(R.id.message_group_ll);
		messageGroupInput = (EditText) findViewById(R.id.message_group_input);
		confirmButton = (TextView) findViewById(R.id.confrim_btn);
		userStatusOne = (LinearLayout) findViewById(R.id.msg_chat_user_status_one);
		userStatusTwo = (LinearLayout) findViewById(R.id.msg_chat_user_status_two);
		callLawyerStatusTime = (LinearLayout) findViewById(R.id.chat_call_lawyer_status_time);
		callbackLawyerStatusButton = (TextView) findViewById(R.id.chat_callback_lawyer_status_btn);
		userStatusThree = (LinearLayout) findViewById(R.id.msg_chat_user_status_three);
		contactServiceBottom = (LinearLayout) findViewById(R.id.contact_service_bottom);
		callbackLawyerStatusButtonThree = (TextView) findViewById(R.id.chat_callback_lawyer_status_btn_three);
		callbackLawyerStatusButtonFour = (TextView) findViewById(R.id.chat_callback_lawyer_status_btn_four);
		actionBarLayout = (LinearLayout) findViewById(R.id.action_bar_rl);
		toolbarLeft = (ImageView) findViewById(R.id.tb_left);
		toolbarTitle = (TextView) findViewById(R.id.tb_tv);
	}

	@Override
	public void onQuickReplySelected(String text) {
		// Quick reply text is sent with messageType 8. The two send methods take their arguments
		// in different orders: sendMessage takes width and height before the type.
		if (groupId != 0) {
			sendMessage(text, 0, 0, 8);
		} else {
			sendToOneToOneGroup(text, 8, 0, 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a press start is checked, so one tap outside the focused input hides the keyboard
		// once; other actions go to the window first and fall back to onTouchEvent when the window
		// does not consume them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			//获得当前得到焦点的View
			final View view = getCurrentFocus();
			if (isOutsideEditText(view, ev)) {
				// The hide is posted 100 ms later, after the super call below has dispatched this
				// touch.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
					}
				}, 100);
			}
			// The touch is still dispatched normally, so the tapped view gets its click whether or
			// not the keyboard is hidden.
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when v is an EditText and the event lies outside its rectangle in window
	 * coordinates; a null view or one that is not an EditText gives false, so nothing is hidden.
	 * The bounds are strict, so a touch exactly on an edge counts as outside: for an input at top
	 * 1500 with height 120, a touch at y 1620 is outside.
	 */
	public boolean isOutsideEditText(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Must run after initViews and initAdapter. It registers for EventBus events and works out the
	 * group and both uids from the Intent, then starts the read marker, the partner profile load
	 * and the first page load.
	 */
	protected void initData() {
		ImmersionBar.setTitleBar(this, actionBarLayout);
		eventBus.register(this);
		cache = ACache.get(this);
		handler = new ChatHandler(this);
		currentUser = AppSessionManager.getInstance().getCurrentUser();
		pageNum = 1;
		calling = false;

		// Mode 0 takes everything from a serialized MessageModel. Modes 1, 3 and the others read
		// numeric strings, and Integer.parseInt throws NumberFormatException if any of those
		// extras is absent or not a number.
		fromType = getIntent().getIntExtra("from", 0);
		if (fromType == 0) {
			messageInfo = (MessageModel) getIntent().getSerializableExtra("messageNewInfo");
			groupId = messageInfo.getGroupId();
			groupType = 0;
			senderUid = messageInfo.getUserUid();
			receiverUid = messageInfo.getLawyerUid();

			if (currentUser.isChecked()) {
				// When the current user is checked, the partner is the message's user side;
				// otherwise it is the lawyer side.
				otherUid = messageInfo.getUserUid();
			} else {
				otherUid = messageInfo.getLawyerUid();
			}
		} else if (fromType == 1) {
			// Mode 1 has no group yet: groupId 0 makes the send methods create one first, and
			// groupType -1 is sent with the history and read requests.
			groupId = 0;
			groupType = -1;
			otherUid = Integer.parseInt(getIntent().getStringExtra("otherID"));
			senderUid = Integer.parseInt(getIntent().getStringExtra("senderUid"));
			receiverUid = Integer.parseInt(getIntent().getStringExtra("receiverUid"));

		} else if (fromType == 3) {
			groupId = Integer.parseInt(getIntent().getStringExtra("groupId"));
			groupType = 0;
			senderUid = Integer.parseInt(getIntent().getStringExtra("senderUid"));
			receiverUid = Integer.parseInt(getIntent().getStringExtra("receiverUid"));

			// The partner is whichever of the two uids is not the current user: for sender 12 and
			// receiver 34 with current uid 34, otherUid becomes 12. If currentUser is null,
			// otherUid stays 0.
			if (currentUser != null) {
				if (currentUser.getuId() == senderUid) {
					otherUid = receiverUid;
				} else {
					otherUid = senderUid;
				}
			}
		} else {
			groupId = Integer.parseInt(getIntent().getStringExtra("groupId"));
			groupType = 0;
			senderUid = Integer.parseInt(getIntent().getStringExtra("senderUid"));
			receiverUid = Integer.parseInt(getIntent().getStringExtra("receiverUid"));

			if (currentUser != null) {
				if (currentUser.getuId() == senderUid) {
					otherUid = receiverUid;
				} else {
					otherUid = senderUid;
				}
			}
		}

		presenter = new ChatPresenter(this, this, this, fromType);
		notifyGroupRead(groupId, groupType, senderUid, receiverUid);
		navigationBarHeight = CommonUtil.getNavigationBarHeight(this);
		// Example: a 144 px navigation bar gives a threshold of 48 px; with no navigation bar the
		// threshold is 0 and any shrink of the layout counts.
		keyboardThreshold = navigationBarHeight / 3;

		tongbaoLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// A zero old or new bottom is skipped, so the first layout pass is not read as a
				// keyboard event. A bottom that moves up by more than the threshold, such as from
				// 1920 to 1100, counts as the keyboard opening: the list jumps to the last message
				// and the bottom bars are hidden.
				if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
					// 键盘弹出
					recyclerView.scrollToPosition(adapter.getItemCount() - 1);
					bottomContainer.setVisibility(View.GONE);
					if (hasCustomerService) {
						customerServiceLayout.setVisibility(View.GONE);
					}
				} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
					// 键盘收起
					bottomContainer.setVisibility(View.VISIBLE);
					// When the keyboard closes, the inline input box opened by lawyer_msg_text or
					// chat_call_lawyer_time is hidden again and the normal bottom bar returns.
					messageGroupLayout.setVisibility(View.GONE);
					if (hasCustomerService) {
						customerServiceLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// Both requests run in parallel. otherUser is set only in onUserSelected and
		// loadOtherUser, so the click handlers that read it rely on one of those having run.
		presenter.loadUserInfo(otherUid);
		loadMessages(pageNum);
	}

	/**
	 * Requests one history page for this conversation. This method never touches displayMessages,
	 * which is refilled only in onBillOrderSent; the response data goes to
	 * presenter.createBillOrder.
	 */
	private void loadMessages(final int pageNum) {
		// Page 1 restarts paging: the buffer is emptied and the field is reset, because callers
		// such as the delayed reloads pass 1 whatever the current page is.
		if (pageNum == 1) {
			allMessages.clear();
			this.pageNum = 1;
		}
		if (currentUser != null) {
			currentUser = AppSessionManager.getInstance().getCurrentUser();
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("uId", "" + currentUser.getuId());
		map.put("groupId", "" + groupId);
		map.put("groupType", "" + groupType);
		map.put("senderUid", "" + senderUid);
		map.put("receiverUid", "" + receiverUid);
		map.put("verifiedType", "" + currentUser.getVerifiedType());
		map.put("issueId", "" + 0);
		map.put("pageNum", "" + pageNum);
		map.put("pageTime", "" + pageTime);
		// comeFrom is 1 for modes 0 and 3 and 0 for every other mode.
		if (fromType == 0 || fromType == 3) {
			map.put("comeFrom", "1");
		} else {
			map.put("comeFrom", "" + 0);
		}

		RequestHelper.postForm(
				String.format(ApiEndpoints.commonMessageDetailUrl,
						AppSessionManager.getInstance().getCurrentUser().getuId()),
				map, new ResponseCallback<AbsResponse<MessageBase>>() {
					@Override
					public void onResponse(AbsResponse<MessageBase> response) {
						// pageTime is stored before the data is handed on, so the next page
						// request carries the marker from this response.
						if (response != null && response.isSuccess() && response.getData() != null) {
							pageTime = response.getData().getPageTime();
							presenter.createBillOrder(senderUid, receiverUid, response.getData());
						} else if (response != null && response.getHeader() != null && !response.getHeader().getCode()
								.equals("1000")) {
							// A header code of "1000" shows nothing; any other failing header
							// shows its description as a toast.
							ToastUtils2.showToast(MessageChatActivity.this, response.getHeader().getDescription());
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						dismissInteractingProgressDialog();
						ToastUtils2.showToast(MessageChatActivity.this, "服务器开小差");
						// Undoes the increment made by the pull to refresh, so the next pull asks
						// for the same page again; page 1 is never decremented.
						if (pageNum > 1) {
							MessageChatActivity.this.pageNum--;
						}
						swipeRefreshLayout.setRefreshing(false);
					}
				});

	}

	@Override
	protected void onDestroy() {
		// Empties both lists and notifies the adapter before teardown, and removes queued
		// ChatHandler messages so that a pending scroll message never runs against a destroyed
		// view.
		displayMessages.clear();
		allMessages.clear();
		adapter.notifyDataSetChanged();
		handler.removeCallbacksAndMessages(null);
		// A photo dialog that is still showing is dismissed, so its window does not outlive the
		// activity.
		if (photoDialog != null && photoDialog.isShowing()) {
			photoDialog.dismiss();
		}
		super.onDestroy();
		eventBus.unregister(this);
		calling = false;
		hasCustomerService = false;
	}

	/**
	 * Rebuilds the status bars from scratch for the given order. Each branch sets only its own
	 * views, so the defaults below must run first, or a gray or hidden state from the previous
	 * refresh would remain. Order id 0 means no order, status 0 unconfirmed, 1 accepted, and any
	 * other status takes the rejected branch.
	 */
	private void updateOrderView(BillOrderInfo billOrder, MessageBase messageBase, User user) {
		String tip = messageBase.getTip();
		int professionId = messageBase.getProfessionId();

		this.billOrder = billOrder;
		//点击拍照、我要咨询重置
		callAllowed = true;

		//重置颜色
		callbackLawyerStatusButtonThree.setBackgroundColor(getResources().getColor(R.color.post_qus_text));
		// Restores the normal colors and icons that the unconfirmed branch below grays out.
		chatCallbackLawyer.setBackgroundColor(getResources().getColor(R.color.post_qus_text));
		chatCallbackUser.setBackgroundColor(getResources().getColor(R.color.post_qus_text));
		Drawable now = getResources().getDrawable(R.drawable.call_lawyer_time);
		//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		now.setBounds(0, 0, now.getMinimumWidth(), now.getMinimumHeight());
		chatCallLawyerTime.setCompoundDrawables(now, null, null, null);

		Drawable now2 = getResources().getDrawable(R.drawable.call_lawyer_pic);
		now2.setBounds(0, 0, now2.getMinimumWidth(), now2.getMinimumHeight());
		chatCallbackPic.setCompoundDrawables(now2, null, null, null);

		// The customer service bar starts hidden; only the unconfirmed and accepted branches show
		// it again, and only when the server sends a non-empty customer service name.
		customerServiceLayout.setVisibility(View.GONE);
		hasCustomerService = false;

		if (billOrder.getOrderId() == 0) {//无订单
			// When the device's profession id equals the one in the response, the third status
			// layout is used instead of the second; with no order, only button four, which leads
			// to customer service, is shown in it.
			if (DeviceUtil.getProfessionId() == professionId) {
				userStatusTwo.setVisibility(View.GONE);
				userStatusThree.setVisibility(View.VISIBLE);
				contactServiceBottom.setVisibility(View.GONE);
				callbackLawyerStatusButtonThree.setVisibility(View.GONE);
				callbackLawyerStatusButtonFour.setVisibility(View.VISIBLE);
			} else {
				userStatusTwo.setVisibility(View.VISIBLE);
				userStatusThree.setVisibility(View.GONE);
			}
			userStatusOne.setVisibility(View.GONE);

			unconfirmedTipLayout.setVisibility(View.GONE);
			chatMessageTipLayout.setVisibility(View.GONE);

			// An empty or null tip hides the whole tip row.
			if (!TextUtils.isEmpty(tip)) {
				chatUserTipLayout.setVisibility(View.VISIBLE);
				chatUserTip.setVisibility(View.VISIBLE);
				chatUserTip.setText(tip);
			} else {
				chatUserTipLayout.setVisibility(View.GONE);
			}
		} else {
			chatUserTipLayout.setVisibility(View.VISIBLE);
			chatUserTip.setVisibility(View.GONE);
			// Unconfirmed order: calls, consultations and photos are blocked through callAllowed
			// until onBillOrderResult or a later refresh reports acceptance.
			if (billOrder.getStatus() == 0) {//未确认
				this.unconfirmedTipLayout.setVisibility(View.VISIBLE);
				this.chatMessageTipLayout.setVisibility(View.GONE);
				this.chatUserTip.setVisibility(View.GONE);
				this.userStatusTwo.setVisibility(View.GONE);
				if (DeviceUtil.getProfessionId() == professionId) {
					userStatusOne.setVisibility(View.GONE);
					userStatusThree.setVisibility(View.VISIBLE);
					contactServiceBottom.setVisibility(View.VISIBLE);
					callbackLawyerStatusButtonThree.setVisibility(View.VISIBLE);
					callbackLawyerStatusButtonThree.setBackgroundColor(getResources().getColor(R.color.search_hint_tx));
					callbackLawyerStatusButtonFour.setVisibility(View.GONE);
				} else {
					userStatusOne.setVisibility(View.VISIBLE);
					userStatusThree.setVisibility(View.GONE);
					chatCallbackLawyer.setBackgroundColor(getResources().getColor(R.color.search_hint_tx));
					chatCallbackUser.setBackgroundColor(getResources().getColor(R.color.search_hint_tx));
					Drawable now3 = getResources().getDrawable(R.drawable.call_lawyer_time_gray);
					//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
					now3.setBounds(0, 0, now3.getMinimumWidth(), now3.getMinimumHeight());
					chatCallLawyerTime.setCompoundDrawables(now3, null, null, null);

					Drawable now4 = getResources().getDrawable(R.drawable.call_lawyer_pic_gray);
					now4.setBounds(0, 0, now4.getMinimumWidth(), now4.getMinimumHeight());
					chatCallbackPic.setCompoundDrawables(now4, null, null, null);

					if (!TextUtils.isEmpty(messageBase.getCustomerService())) {
						customerServiceLayout.setVisibility(View.VISIBLE);
						customerServiceName.setText(messageBase.getCustomerService());
						hasCustomerService = true;
					} else {
						customerServiceLayout.setVisibility(View.GONE);
						hasCustomerService = false;
					}
				}

				//用户不允许点击电话咨询
				callAllowed = false;

				// A checked user sees the accept and refuse buttons with a text that waits for
				// them; any other user sees only a text that waits for the other side. Both see
				// the creation time.
				if (user.isChecked()) {
					lawyerTipButtons.setVisibility(View.VISIBLE);
					lawyerMessageContent.setText("等待您的接受...");
					lawyerMessageCreateTime.setText(DateUtils.formatDateTime(billOrder.getCreated()));
				} else {
					lawyerTipButtons.setVisibility(View.GONE);
					lawyerMessageContent.setText("等待对方接受...");
					lawyerMessageCreateTime.setText(DateUtils.formatDateTime(billOrder.getCreated()));
				}
			} else if (billOrder.getStatus() == 1) {//已接受
				// Accepted order: the layout is chosen by profession id as above, and the customer
				// service bar appears only with the second layout and a non-empty name.
				if (DeviceUtil.getProfessionId() == professionId) {
					userStatusOne.setVisibility(View.GONE);
					userStatusThree.setVisibility(View.VISIBLE);
					contactServiceBottom.setVisibility(View.VISIBLE);
					callbackLawyerStatusButtonThree.setVisibility(View.VISIBLE);
					callbackLawyerStatusButtonFour.setVisibility(View.GONE);
				} else {
					userStatusOne.setVisibility(View.VISIBLE);
					userStatusThree.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(messageBase.getCustomerService())) {
						customerServiceLayout.setVisibility(View.VISIBLE);
						customerServiceName.setText(messageBase.getCustomerService());
						hasCustomerService = true;
					} else {
						customerServiceLayout.setVisibility(View.GONE);
						hasCustomerService = false;
					}
				}

				this.userStatusTwo.setVisibility(View.GONE);
				this.unconfirmedTipLayout.setVisibility(View.GONE);
				this.chatMessageTipLayout.setVisibility(View.VISIBLE);

				// Each side sees the remaining minutes in its own tip view; getMinuteBalance is
				// shown as it is, so 30 gives 30 minutes.
				if (user.isChecked()) {
					userMessageTipLayout.setVisibility(View.GONE);
					lawyerMessageRemainingTime.setVisibility(View.VISIBLE);
					lawyerMessageRemainingTime.setText("当前可用直连时长(可累计):" + billOrder.getMinuteBalance() + "分钟");
					msgChatLawyerText.setVisibility(View.VISIBLE);
				} else {
					userMessageTipLayout.setVisibility(View.VISIBLE);
					lawyerMessageRemainingTime.setVisibility(View.GONE);
					userMessageRemainingTime.setText("当前可用直连时长(可累计):" + billOrder.getMinuteBalance() + "分钟");
					msgChatUserText.setVisibility(View.VISIBLE);
				}

				// The end line is chosen in this order: a set appointment start time wins, then
				// order type 1 shows the order deadline, and any other order shows the reservation
				// deadline. Order type 1 is also the only case that hides the remaining-time
				// header and uses the appointment tip text on the time button.
				if (billOrder.getAppointmentStartTime() != 0) {//指定具体时间时显示该字段
					userMessageRemainingHead.setVisibility(View.VISIBLE);
					lawyerMessageEndTime.setText("约定沟通时间:" + DateUtils.formatDateTime(billOrder.getAppointmentStartTime()));
					chatCallLawyerTime.setText(getResources().getString(R.string.appointment_specific_time));
				} else if (billOrder.getOrderType() == 1) {
					userMessageRemainingHead.setVisibility(View.GONE);
					lawyerMessageEndTime.setText("订单截止期:" + DateUtils.formatDateTime(billOrder.getEffectiveEndTime()));
					chatCallLawyerTime.setText("  " + getResources().getString(R.string.appointment_tip));
				} else {
					userMessageRemainingHead.setVisibility(View.VISIBLE);
					lawyerMessageEndTime.setText("预约订单截止期:" + DateUtils.formatDateTime(billOrder.getEffectiveEndTime()));
					chatCallLawyerTime.setText(getResources().getString(R.string.appointment_specific_time));
				}
			} else {//未被接受，被驳回
				// Rejected or any other status: the layout matches the no-order case, but the tip
				// row is INVISIBLE rather than GONE, so it keeps its space.
				if (DeviceUtil.getProfessionId() == professionId) {
					userStatusTwo.setVisibility(View.GONE);
					userStatusThree.setVisibility(View.VISIBLE);
					contactServiceBottom.setVisibility(View.GONE);
					callbackLawyerStatusButtonThree.setVisibility(View.GONE);
					callbackLawyerStatusButtonFour.setVisibility(View.VISIBLE);
				} else {
					userStatusTwo.setVisibility(View.VISIBLE);
					userStatusThree.setVisibility(View.GONE);
				}

				this.userStatusOne.setVisibility(View.GONE);
				this.chatUserTipLayout.setVisibility(View.INVISIBLE);
				this.unconfirmedTipLayout.setVisibility(View.GONE);
				this.chatMessageTipLayout.setVisibility(View.GONE);
				this.chatUserTip.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks the server for the longest call the pair can afford and, if that is enough, starts the
	 * connection. loadOtherUser passes the partner as userId and the current user as lawyerId.
	 * Each branch that does not reach connectToUser resets calling, so the call button works
	 * again.
	 */
	private void checkCallBalance(final String userId, String lawyerId) {
		Map<String, String> params = new HashMap<>();
		params.put("userId", userId);
		params.put("lawyerId", lawyerId);

		RequestHelper.postForm(ApiEndpoints.calcBillMaxTimeUrl, params, new ResponseCallback<AbsResponse<Integer>>() {
			@Override
			public void onResponse(AbsResponse<Integer> response) {
				if (response != null && response.isSuccess() && response.getData() != null) {
					// The result must exceed 1, so a result of exactly 1 is treated as an
					// insufficient balance. A partner online state of 1 stops the call with a busy
					// toast.
					if (response.getData() > 1) {
						if (otherUser.getOnlineState() == 1) {
							calling = false;
							ToastUtils2.showToast(MessageChatActivity.this, "对方直连中，请稍后再试....");
						} else {
							connectToUser("" + otherUser.getuId());
						}
					} else {
						calling = false;
						ToastUtils2.showToast(MessageChatActivity.this, "对方余额不足");
					}
				} else {
					calling = false;
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				calling = false;
				ToastUtils2.showToast(MessageChatActivity.this, "服务器开小差");
			}
		});
	}

	/**
	 * Order matters: views must be bound before the adapter is attached, and the adapter must
	 * exist before initData adds the layout listener and restoreCachedMessages fills the list.
	 * initData must also set cache, currentUser and otherUid before the cache is read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat);
		initViews();
		initAdapter();
		bindClickListeners();
		initData();
		restoreCachedMessages();
		initRefresh();
	}

	/**
	 * Shows the locally cached conversation before the network page arrives. It is only shown when
	 * the "uId" cached with this conversation matches the current user, so another account's cached
	 * chat never appears.
	 * onBillOrderSent writes this cache on page 1.
	 */
	private void restoreCachedMessages() {
		// The cache keys are built from otherUid, so each conversation partner has its own entry.
		// The cached uId string is parsed with Integer.parseInt and compared with the current
		// user.
		if (cache != null && cache.getAsObject("message" + otherUid + "ChatData") != null && cache.getAsString("uId"
				+ otherUid) != null) {
			if (currentUser.getuId() == Integer.parseInt(cache.getAsString("uId" + otherUid))) {
				ArrayList<MessageModel> arrayList = (ArrayList<MessageModel>) cache.getAsObject("message" + otherUid
						+ "ChatData");

				// Cached items are appended before the network page arrives; onBillOrderSent later
				// clears displayMessages on page 1 and replaces them.
				displayMessages.addAll(arrayList);

				if (adapter.getItemCount() > 0) {
					recyclerView.scrollToPosition(adapter.getItemCount() - 1);
				}

				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Every button routes to onClick, which switches on the view id.
	 */
	private void bindClickListeners() {
		chatCallLawyerTime.setOnClickListener(this);
		chatCallbackPic.setOnClickListener(this);
		chatCallbackUser.setOnClickListener(this);
		chatCallbackLawyer.setOnClickListener(this);
		toolbarLeft.setOnClickListener(this);
		customerServiceLayout.setOnClickListener(this);
		lawyerMessageRefuse.setOnClickListener(this);
		lawyerMessageAccept.setOnClickListener(this);
		callLawyerStatusTime.setOnClickListener(this);
		callbackLawyerStatusButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		lawyerMsgText.setOnClickListener(this);
		contactServiceBottom.setOnClickListener(this);
		callbackLawyerStatusButtonThree.setOnClickListener(this);
		callbackLawyerStatusButtonFour.setOnClickListener(this);
	}

	//重连
	private void logoutLive() {
		// Runs on the first call after the first-call flag was set: it logs out of the live SDK
		// and logs in again, and the flow moves on to loginLive whether the logout succeeded or
		// failed.
		ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
			@Override
			public void onSuccess(Object data) {
				// The success path switches to the UI thread before logging in again; the error
				// path logs in directly.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loginLive(AppSessionManager.getInstance().getCurrentUser());
					}
				});
			}

			@Override
			public void onError(String module, int errCode, String errMsg) {
				loginLive(AppSessionManager.getInstance().getCurrentUser());
			}
		});
	}

	//重连
	private void loginLive(final User user) {
		// Both outcomes continue with requestCallPermissions, so a failed login still lets the
		// call flow go on.
		ILiveLoginManager.getInstance().iLiveLogin(user.getSigName(), user.getTencentYunSig(), new ILiveCallBack() {
			@Override
			public void onSuccess(Object data) {
				requestCallPermissions();
			}

			@Override
			public void onError(String module, int errCode, String errMsg) {
				requestCallPermissions();
			}
		});
	}

	/**
	 * Called back with a local image path and its size; it starts the upload that ends in an image
	 * message.
	 */
	@Override
	public void onImageReady(String path, int width, int height) {
		uploadAndSendImage(path, width, height);
	}

	protected void onImagePicked(Uri imageUri) {
		// Turns the content or file URI into a file system path for the presenter.
		String inputPath = UriUtils.getPath(this, imageUri);
		presenter.sendImage(inputPath);
	}

	private void uploadAndSendImage(final String filePath, final int imageWidth, final int imageHeight) {
		// A null path skips the upload without any message. Only the URI of the first uploaded
		// file entry is sent, as messageType 1 with the given width and height, and the local file
		// is then deleted through MediaFileUtils.
		if (filePath != null) {
			RequestHelper.uploadFile(ApiEndpoints.fileImageUrl, null, new Pair<String, File>("file", new File
							(filePath)),
					new ResponseCallback<AbsResponse<ArrayList<FileData>>>() {
						@Override
						public void onResponse(AbsResponse<ArrayList<FileData>> response) {
							if (response != null && response.isSuccess() && response.getData() != null) {
								String url = response.getData().get(0).getUri();

								if (groupId != 0) {
									sendMessage(url, imageWidth, imageHeight, 1);
								} else {
									sendToOneToOneGroup(url, 1, imageWidth, imageHeight);
								}
								MediaFileUtils.deleteAndScanFile(filePath, MessageChatActivity.this);

							}
						}

						@Override
						public void onError(Request request, Exception e) {
							ToastUtils2.showToast(MessageChatActivity.this, "上传图片失败");
						}
					});
		}
	}

	/**
	 * The input is cleared before the request is made, so the text is gone even when sending
	 * fails. Plain text uses messageType 0.
	 */
	protected void sendInputText(EditText textInput) {
		String content = textInput.getText().toString();
		if (content.contains("<expert>")) {
		}
		textInput.setText("");
		if (groupId != 0) {
			sendMessage(content, 0, 0, 0);
		} else {
			sendToOneToOneGroup(content, 0, 0, 0);
		}
	}

	/**
	 * Pushes one message to the existing group as a GET with query parameters. On success it sets
	 * messageSent and reloads page 1 after 1000 ms, so the list shows the server's copy of the
	 * message; a failure only shows the exception message.
	 */
	private void sendMessage(String content, int imageWidth, int imageHeight, int messageType) {
		User user = AppSessionManager.getInstance().getCurrentUser();
		Map<String, String> params = new HashMap<>();
		params.put("uId", "" + user.getuId());
		params.put("groupId", "" + groupId);
		params.put("content", "" + content);
		params.put("issueId", "" + issueId);
		params.put("imageWidth", "" + imageWidth);
		params.put("imageHeight", "" + imageHeight);
		params.put("messageType", "" + messageType);
		RequestHelper.getWithParams(ApiEndpoints.pushMessageToGroupUrl, params,
				new ResponseCallback<AbsResponse<String>>() {
					@Override
					public void onResponse(AbsResponse<String> response) {
						if (response != null && response.isSuccess() && response.getData() != null) {
							messageSent = true;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									loadMessages(1);
								}
							}, 1000);

						}
					}

					@Override
					public void onError(Request request, Exception e) {
						ToastUtils2.showToast(MessageChatActivity.this, e.getMessage());
					}
				});
	}

	/**
	 * Asks the server for the group between the two sides, stores its id in groupId and then sends
	 * through sendMessage, so only the first send of a conversation takes this path. The checked
	 * side is always sent as receiverUid: for a checked current user 34 and partner 12, senderUid
	 * is 12 and receiverUid is 34.
	 */
	public void sendToOneToOneGroup(final String content, final int messageType, final int imageWidth,
			final int imageHeight) {
		HashMap<String, String> params = new HashMap<>();
		if (currentUser.isChecked()) {
			params.put("senderUid", String.valueOf(otherUid));
			params.put("receiverUid", String.valueOf(currentUser.getuId()));
		} else {
			params.put("senderUid", String.valueOf(currentUser.getuId()));
			params.put("receiverUid", String.valueOf(otherUid));
		}
		RequestHelper.getWithParams(ApiEndpoints.addGroupMessageUrl, params,
				new ResponseCallback<AbsResponse<OneToOneInfo>>() {
					@Override
					public void onResponse(AbsResponse<OneToOneInfo> response) {
						if (response != null && response.isSuccess()) {
							groupId = response.getData().getGroupId();
							sendMessage(content, imageWidth, imageHeight, messageType);
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						ToastUtils2.showToast(MessageChatActivity.this, e.getMessage());
					}
				});
	}

	/**
	 * Looks up a user record for the call, with the partner's uid as currentUid and the current
	 * user as lawyerId, then asks the presenter to open a call group of openType 1 for the partner
	 * and the returned user.
	 */
	public void connectToUser(String currentUid) {
		Map<String, String> params = new HashMap<>();
		params.put("currentUid", currentUid);
		params.put("lawyerId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
		RequestHelper.postForm(
				String.format(ApiEndpoints.lawyerDetailUrl,
						AppSessionManager.getInstance().getCurrentUser().getuId()),
				params, new ResponseCallback<AbsResponse<User>>() {
					@Override
					public void onResponse(AbsResponse<User> response) {
						if (response != null && response.isSuccess() && response.getData() != null) {
							User data = response.getData();
							presenter.openChatGroup(otherUser.getuId(), data.getuId(), 1, otherUser.getSigName(), data);
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						calling = false;
					}
				});
	}

	/**
	 * EventBus delivers onEvent on the posting thread, so the work is moved to the UI thread. Only
	 * code 48 acts here: it reloads page 1 after 2500 ms.
	 */
	public void onEvent(final EventMessage message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (message.getCode() == 48) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							LogUtils.error("刷新ui", "刷新");
							loadMessages(1);
						}
					}, 2500);
				}
			}
		});
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		// Starts the call chain. callAllowed and the recent-click check gate it, calling blocks a
		// second start, and messageSent makes the back button refresh unread counts.
		case R.id.chat_callback_user:
			if (callAllowed) {
				if (!ClickUtils.isRecentClick(MessageChatActivity.this) && !calling) {
					calling = true;
					messageSent = true;

					if (NetworkUtils.isNetworkConnected(MessageChatActivity.this)) {
						// On 2G a warning dialog is shown and no call starts; confirming it resets
						// calling.
						if (NetworkUtils.getNetworkType(MessageChatActivity.this).equals("2G")) {
							CommonUtils.showCenterDialog(MessageChatActivity.this, getResources().getString(R
									.string.net_bad), getResources().getString(R.string.confirm), null, new
									CommonUtils.ConfirmListener() {
										@Override
										public void onConfirm() {
											calling = false;
										}

										@Override
										public void onCancel() {

										}
									});
						} else {
							// A first-call flag of 1 is cleared and a live relogin runs before
							// permissions are asked; otherwise permissions are asked at once.
							if (AppSessionManager.getInstance().getFirstCall(MessageChatActivity.this) == 1) {
								AppSessionManager.getInstance().saveFirstCall(MessageChatActivity.this, 0);
								logoutLive();
							} else {
								requestCallPermissions();
							}
						}
					} else {
						calling = false;
						ToastUtils2.showToastDirect(MessageChatActivity.this, "无可用网络");
					}
				}
			} else {
				ToastUtils2.showToast(MessageChatActivity.this, getResources().getString(R.string
						.lawyer_call_error_tip));
			}
			break;
		// Shows the inline input box in place of the bottom bar and toggles the keyboard; the
		// layout listener in initData hides the box again when the keyboard closes.
		case R.id.lawyer_msg_text:
			messageGroupLayout.setVisibility(View.VISIBLE);
			bottomContainer.setVisibility(View.GONE);
			messageGroupInput.setFocusable(true);
			messageGroupInput.setFocusableInTouchMode(true);
			messageGroupInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		// When the partner takes appointments (getAppointment is 1), the action depends on the
		// order. Unconfirmed opens quick replies, an accepted type 1 order shows an info dialog,
		// and other accepted orders open the inline input. No order, or any other status, opens
		// ReservationDialogActivity with request code 8091, and its result reloads page 1. A
		// partner without appointments gets quick replies.
		case R.id.chat_call_lawyer_time:
			if (callAllowed) {
				if (otherUser.getAppointment() == 1) {
					if (billOrder != null && billOrder.getOrderId() != 0) {
						if (billOrder.getStatus() == 0) {
							presenter.showQuickReplyDialog();
						} else if (billOrder.getStatus() == 1) {
							if (billOrder.getOrderType() == 1) {
								CommonUtils.showCenterDialog(MessageChatActivity.this, getResources().getString
										(R.string.accept_no_ok_tip), getResources().getString(R.string.got_it),
										"", new CommonUtils
												.ConfirmListener() {
											@Override
											public void onConfirm() {

											}

											@Override
											public void onCancel() {

											}
										});
							} else {
								messageGroupLayout.setVisibility(View.VISIBLE);
								bottomContainer.setVisibility(View.GONE);
								messageGroupInput.setFocusable(true);
								messageGroupInput.setFocusableInTouchMode(true);
								messageGroupInput.requestFocus();
								InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							}
						} else {
							Intent mainIntent = new Intent(this, ReservationDialogActivity.class);
							mainIntent.putExtra("user", otherUser);
							mainIntent.putExtra("fromActivity", 1);
							startActivityForResult(mainIntent, 8091);
						}
					} else {
						Intent mainIntent = new Intent(this, ReservationDialogActivity.class);
						mainIntent.putExtra("user", otherUser);
						mainIntent.putExtra("fromActivity", 1);
						startActivityForResult(mainIntent, 8091);
					}
				} else {
					presenter.showQuickReplyDialog();
				}
			} else {
				ToastUtils2.showToast(MessageChatActivity.this, getResources().getString(R.string
						.user_call_error_tip));
			}
			break;
		// Same decision as chat_call_lawyer_time, but without the callAllowed gate and without the
		// separate dialog for accepted type 1 orders.
		case R.id.chat_call_lawyer_status_time:
			if (otherUser.getAppointment() == 1) {
				if (billOrder != null && billOrder.getOrderId() != 0) {
					if (billOrder.getStatus() == 0) {
						presenter.showQuickReplyDialog();
					} else if (billOrder.getStatus() == 1) {
						messageGroupLayout.setVisibility(View.VISIBLE);
						bottomContainer.setVisibility(View.GONE);
						messageGroupInput.setFocusable(true);
						messageGroupInput.setFocusableInTouchMode(true);
						messageGroupInput.requestFocus();
						InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						Intent mainIntent = new Intent(this, ReservationDialogActivity.class);
						mainIntent.putExtra("user", otherUser);
						mainIntent.putExtra("fromActivity", 1);
						startActivityForResult(mainIntent, 8091);
					}
				} else {
					Intent mainIntent = new Intent(this, ReservationDialogActivity.class);
					mainIntent.putExtra("user", otherUser);
					mainIntent.putExtra("fromActivity", 1);
					startActivityForResult(mainIntent, 8091);
				}
			} else {
				presenter.showQuickReplyDialog();
			}
			break;
		// Refusing is handed to the presenter's bill dialog for the current order.
		case R.id.lawyer_message_refuse:
			presenter.showBillDialog(billOrder);
			break;
		case R.id.lawyer_message_accept:
			// Uses the confirmation text from the server configuration when it is present and
			// non-empty, and the built-in accept text otherwise; confirming shows a progress
			// dialog and reports status 1 for the current order.
			if (AppSessionManager.getInstance().getSysConfig(this) != null
					&& !TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(this).getAcceptBillOrderMsg())) {
				CommonUtils.showConfirmDialog(
						MessageChatActivity.this,
						AppSessionManager.getInstance().getSysConfig(this).getAcceptBillOrderMsg(),
						new CommonUtils
								.ConfirmListener() {
							@Override
							public void onConfirm() {
								showLoading2();
								presenter.handleOrderResult(
										billOrder.getOrderId(),
										currentUser.getuId(), 1,
										"");
							}

							@Override
							public void onCancel() {

							}
						}, 1, getResources().getString(R.string.cancel), getResources().getString(R.string.accept_ok_tip));
			} else {
				CommonUtils.showConfirmDialog(MessageChatActivity.this, getResources().getString(R.string
						.accept_tip), new CommonUtils
						.ConfirmListener() {
					@Override
					public void onConfirm() {
						showLoading2();
						presenter.handleOrderResult(
								billOrder.getOrderId(),
								currentUser.getuId(), 1,
								"");
					}

					@Override
					public void onCancel() {

					}
				}, 1, getResources().getString(R.string.cancel), getResources().getString(R.string.accept_ok_tip));
			}
			break;
		case R.id.confrim_btn:
			sendInputText(messageGroupInput);
			break;
		// The three consultation buttons share one handler that opens OneToOneDialog for the
		// partner, unless the order is unconfirmed.
		case R.id.chat_callback_lawyer:
		case R.id.chat_callback_lawyer_status_btn:
		case R.id.chat_callback_lawyer_status_btn_three:
			if (callAllowed) {
				messageSent = true;
				OneToOneDialog dialog = new OneToOneDialog(this, otherUid, 1);
				dialog.show();
			} else {
				ToastUtils2.showToast(MessageChatActivity.this, getResources().getString(R.string
						.user_call_error_tip));
			}
			break;
		// Customer service entries ask the presenter for service users of type 2; onServiceUsers
		// then picks one of them.
		case R.id.customer_service_rl:
		case R.id.contact_service_bottom:
		case R.id.chat_callback_lawyer_status_btn_four:
			presenter.loadServiceUsers(2);
			break;
		// Sending a photo first needs storage and camera permissions, and it is blocked while the
		// order is unconfirmed.
		case R.id.chat_callback_pic:
			if (callAllowed) {
				requestPhotoPermissions();
			} else {
				ToastUtils2.showToast(MessageChatActivity.this, getResources().getString(R.string
						.user_call_error_tip));
			}
			break;
		case R.id.tb_left:
			// Mode 2 starts MainActy with "string_data" set to "2" before finishing; the other
			// modes only refresh unread counts when something was sent or started here.
			if (fromType == 2) {
				Intent personalIntent = new Intent(this, MainActy.class);
				personalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				personalIntent.putExtra("string_data", "2");
				startActivity(personalIntent);
			} else {
				if (messageSent) {
					AppSessionManager.getInstance().postUnreadEvents();
				}
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * On API 23 and up the permissions are requested with code 101, and the result arrives in
	 * permissionListener; on older versions permissions are granted at install time, so the
	 * profile load starts directly.
	 */
	public void requestCallPermissions() {
		if (Build.VERSION.SDK_INT >= 23) {
			AndPermission.with(MessageChatActivity.this)
					.requestCode(101)
					.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest
							.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
					.callback(permissionListener)
					.rationale(new RationaleListener() {
						@Override
						public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
							AndPermission.rationaleDialog(MessageChatActivity.this, rationale).show();
						}
					})
					.start();
		} else {
			loadOtherUser();
		}
	}

	/**
	 * Same pattern as requestCallPermissions, with code 103 and only storage and camera; success
	 * opens the photo dialog.
	 */
	public void requestPhotoPermissions() {
		if (Build.VERSION.SDK_INT >= 23) {
			AndPermission.with(MessageChatActivity.this)
					.requestCode(103)
					.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
					.callback(permissionListener)
					.rationale(new RationaleListener() {
						@Override
						public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
							AndPermission.rationaleDialog(MessageChatActivity.this, rationale).show();
						}
					})
					.start();
		} else {
			showPhotoDialog();
		}
	}

	/**
	 * Shared result handler for both requests, told apart by request code. A denial resets calling
	 * for either code, and a permanent denial also shows the dialog that leads to the system
	 * settings.
	 */
	private PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			switch (requestCode) {
			case 101:
				loadOtherUser();
				break;
			case 103:
				showPhotoDialog();
				break;
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			switch (requestCode) {
			case 101:
			case 103:
				calling = false;
				VdsAgent.showToast(Toast.makeText(MessageChatActivity.this, "请求权限失败", Toast.LENGTH_SHORT));
				break;
			}

			if (AndPermission.hasAlwaysDeniedPermission(MessageChatActivity.this, deniedPermissions)) {
				AndPermission.defaultSettingDialog((Context) MessageChatActivity.this).show();
			}
		}
	};

	/**
	 * Reloads the partner profile, replacing otherUser, and passes the ids to checkCallBalance
	 * with the partner first; a network error resets calling.
	 */
	private void loadOtherUser() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uId", String.valueOf(otherUid));
		RequestHelper.postForm(ApiEndpoints.userPathUrl + otherUid, params, new ResponseCallback<AbsResponse<User>>() {
			@Override
			public void onResponse(AbsResponse<User> response) {
				if (response != null && response.isSuccess() && response.getData() != null) {
					otherUser = response.getData();
					checkCallBalance(String.valueOf(otherUser.getuId()), String.valueOf(currentUser.getuId()));
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				calling = false;
			}
		});
	}

	/**
	 * Any earlier dialog is dismissed before a new one replaces the field, so only one is tracked
	 * and onDestroy can dismiss it.
	 */
	private void showPhotoDialog() {
		if (photoDialog != null && photoDialog.isShowing()) {
			photoDialog.dismiss();
		}

		photoDialog = new ImagePickDialog(this);
		photoDialog.setListener(new ImagePickDialog.OnPicSelectListener() {
			@Override
			public void onPicSelected(int type) {
				// Type 0 takes a photo: the old camera avatar file is deleted, a new capture path
				// is made and passed as EXTRA_OUTPUT, and the result comes back as request 8081,
				// which reads the file at capturePath.
				if (type == 0) {
					FileUtils.deleteFileOrDir(AppConfig.CAMERA_AVATAR_PATH);

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					capturePath = MediaFileUtils.newImagePath();
					Uri photoUri;
					// From Android N a file URI passed to another app is rejected, so a
					// FileProvider content URI with the package name plus ".fileprovider" as
					// authority is used, and read access is granted to the camera app.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						photoUri = FileProvider.getUriForFile(MessageChatActivity.this, getApplicationContext()
								.getPackageName() + ".fileprovider", FileUtils.createFile(capturePath));
					} else {
						photoUri = Uri.fromFile(FileUtils.createFile(capturePath));
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent, 8081);
				} else if (type == 1) {
					// Type 1 picks from the gallery, but only when external storage is mounted.
					// KitKat and up use ACTION_OPEN_DOCUMENT and older versions
					// ACTION_GET_CONTENT; the result comes back as request 8080.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Intent photoPickerIntent = new Intent();
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
						} else {
							photoPickerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
							photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
							photoPickerIntent.putExtra("crop", "true");
							photoPickerIntent.putExtra("scale", "true");
							photoPickerIntent.putExtra("scaleUpIfNeeded", true);
						}
						photoPickerIntent.setType("image/*");
						startActivityForResult(photoPickerIntent, 8080);
					} else {
						ToastUtils2.showToast(MessageChatActivity.this, "没有SD卡");

					}

				}
			}
		});
		photoDialog.show();
	}

	@Override
	public void onBillOrderShow(BillOrderInfo billOrder) {

	}

	/**
	 * Applies an accept or refuse result without reloading. Status 1 shows the remaining minutes
	 * and the end line with the same order of precedence as updateOrderView and lifts the call
	 * block; status 8 hides the tips. Every status hides the unconfirmed row and restores the call
	 * button color.
	 */
	@Override
	public void onBillOrderResult(BillOrderInfo billOrder, int status) {
		unconfirmedTipLayout.setVisibility(View.GONE);
		if (status == 1) {//被接受
			chatMessageTipLayout.setVisibility(View.VISIBLE);
			userMessageTipLayout.setVisibility(View.GONE);

			lawyerMessageRemainingTime.setVisibility(View.VISIBLE);
			lawyerMessageRemainingTime.setText("当前可用直连时长(可累计):" + billOrder.getMinuteBalance() + "分钟");

			if (billOrder.getAppointmentStartTime() != 0) {
				lawyerMessageEndTime.setText("约定沟通时间:" + DateUtils.formatDateTime(billOrder
						.getAppointmentStartTime()));
			} else if (billOrder.getOrderType() == 1) {
				lawyerMessageEndTime.setText("订单截止期:" + DateUtils.formatDateTime(billOrder.getEffectiveEndTime()));
			} else {
				lawyerMessageEndTime.setText("预约订单截止期:" + DateUtils.formatDateTime(billOrder
						.getEffectiveEndTime()));
			}

			callAllowed = true;
		} else if (status == 8) {//被驳回
			chatMessageTipLayout.setVisibility(View.GONE);
			chatUserTip.setVisibility(View.GONE);
		}

		chatCallbackUser.setBackgroundColor(getResources().getColor(R.color.post_qus_text));
	}

	/**
	 * Receives one fetched page with its order. It refreshes the status bars first, then tags each
	 * message for the adapter and appends it to allMessages.
	 */
	@Override
	public void onBillOrderSent(BillOrderInfo billOrder, MessageBase messageBase) {
		User user = AppSessionManager.getInstance().getCurrentUser();
		updateOrderView(billOrder, messageBase, user);

		for (int j = 0; j < messageBase.getMessageList().size(); j++) {
			MessageModel message = (MessageModel) messageBase.getMessageList().get(j);
			// Types 7 and 10 get display type 3; every other message gets 0 when the current user
			// sent it and 1 otherwise.
			if (message.getType() == 7 || message.getType() == 10) {
				message.setMsgType(3);
			} else {
				if (user.getuId() == message.getSenderUid()) {
					message.setMsgType(0);
				} else {
					message.setMsgType(1);
				}
			}
			message.setOtherId(otherUid);
			allMessages.add(message);
		}

		// Page 1 replaces the whole list, scrolls to the newest item and saves the list to the
		// cache, along with the owner uid that restoreCachedMessages checks. The tip is cached
		// only when it is non-empty.
		if (pageNum == 1) {
			displayMessages.clear();
			displayMessages.addAll(allMessages);
			LogUtils.error("一对一消息", "" + displayMessages.size());
			adapter.notifyDataSetChanged();

			if (adapter.getItemCount() > 0) {
				recyclerView.scrollToPosition(adapter.getItemCount() - 1);
			}

			if (cache != null) {
				cache.put("message" + otherUid + "ChatData", displayMessages);
				cache.put("uId" + otherUid, "" + AppSessionManager.getInstance().getCurrentUser().getuId());

				if (!TextUtils.isEmpty(messageBase.getTip())) {
					cache.put("tip" + otherUid, messageBase.getTip());
				}
			}

		} else {
			// Older page: allMessages holds only this page, because the refresh cleared it, so
			// adding the displayed messages after it puts the history in order. With 20 older and
			// 30 shown, the list becomes 50 and ChatHandler scrolls to index 19. An empty page
			// rolls pageNum back, so the next pull retries it.
			previousCount = allMessages.size();
			if (allMessages.size() != 0) {
				allMessages.addAll(displayMessages);
				displayMessages.clear();
				displayMessages.addAll(allMessages);
				swipeRefreshLayout.setRefreshing(false);
				handler.sendEmptyMessage(273);
			} else {
				pageNum--;
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	}

	public void showLoading2() {
		showInteractingProgressDialog();
	}

	public void hideLoading() {
		dismissInteractingProgressDialog();
	}

	/**
	 * Attaches the adapter to displayMessages and sets this activity as the item click listener,
	 * so taps on rows arrive in onItemClick.
	 */
	private void initAdapter() {
		adapter = new MessageAdapter(MessageChatActivity.this, displayMessages);
		adapter.setItemListener(this);

		layoutManager = new WrapContentLinearLayoutManager(this, 1, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new ChatItemAnimator(recyclerView));
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Pulling down loads the next older page; allMessages is emptied first so that onBillOrderSent
	 * can tell how many older items arrived.
	 */
	private void initRefresh() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (allMessages != null) {
					allMessages.clear();
				}
				pageNum++;
				loadMessages(pageNum);
			}
		});
	}

	/**
	 * Results other than RESULT_OK are ignored. Request 8080 carries the picked URI, 8081 reads
	 * capturePath, restored in onRestoreInstanceState if the activity was recreated, and 8091
	 * reloads page 1 after 2500 ms.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 8080) {
				onImagePicked(data.getData());
			} else if (requestCode == 8081) {
				onImagePicked(Uri.fromFile(new File(capturePath)));
			} else if (requestCode == 8091) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMessages(1);
					}
				}, 2500);
			} else if (requestCode == 8092) {
				// Result 8092 names an adapter position (0 if missing) whose content marker is
				// switched from unclicked to clicked, so the next tap on that message opens the
				// evaluation screen instead of loading the bill.
				int position = data.getIntExtra("position", 0);

				((MessageModel) adapter.getMessages().get(position)).setContent(((MessageModel) adapter.getMessages()
						.get(position)).getContent().replace("#link-unclicked#", "#link-clicked#"));
				adapter.notifyItemChanged(position);
			}
		}
	}

	/**
	 * capturePath is saved so that a camera result can still find its file after the activity is
	 * recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("capturePath", capturePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		capturePath = savedInstanceState.getString("capturePath");
	}

	/**
	 * Marks the conversation read on the server and, on success, posts EventMessage code 8 on the
	 * default bus; nothing is sent when currentUser is null, and errors are ignored.
	 */
	public void notifyGroupRead(int groupId, int groupType, int userUid, int lawyerUid) {
		if (currentUser != null) {
			HashMap<String, String> params = new HashMap<>();
			params.put("uId", "" + currentUser.getuId());
			params.put("groupId", "" + groupId);
			params.put("userUid", "" + userUid);
			params.put("lawyerUid", "" + lawyerUid);
			params.put("groupType", "" + groupType);
			RequestHelper.getWithParams(ApiEndpoints.updateCommonMessageUnreadUrl, params,
					new ResponseCallback<AbsResponse<String>>() {
						@Override
						public void onResponse(AbsResponse<String> response) {
							if (response != null && response.isSuccess() && response.getData() != null) {
								EventBus.getDefault().post(new EventMessage(8));
							}
						}

						@Override
						public void onError(Request request, Exception e) {
						}
					});
		}
	}

	/**
	 * Open type 0 only records the group id. Type 2 opens the customer service chat after 800 ms,
	 * with the service user as sender and as the other side and the current user as receiver. Any
	 * other type starts a call of type 2.
	 */
	@Override
	public void onGroupOpened(final int groupId, final int openType, final String callNumber, final User user) {
		if (openType == 0) {
			this.groupId = groupId;
		} else if (openType == 2) {//客服
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent chatIntent = new Intent(MessageChatActivity.this, MessageChatServiceActivity.class);
					chatIntent.putExtra("senderUid", "" + user.getuId());
					chatIntent.putExtra("receiverUid", "" + currentUser.getuId());
					chatIntent.putExtra("from", 1);
					chatIntent.putExtra("otherID", "" + user.getuId());
					chatIntent.putExtra("groupId", "" + groupId);
					startActivity(chatIntent);
				}
			}, 800);
		} else {
			startCall(2, callNumber, user);
		}
	}

	/**
	 * For a checked partner the real name is shown, or the nickname when the real name is empty;
	 * an unchecked partner always shows the nickname. The user becomes otherUser, which the click
	 * handlers read later.
	 */
	@Override
	public void onUserSelected(User user) {
		if (user.isChecked()) {
			if (!TextUtils.isEmpty(user.getRealName())) {
				toolbarTitle.setText(user.getRealName());
			} else {
				toolbarTitle.setText(user.getNickName());
			}
		} else {
			toolbarTitle.setText(user.getNickName());
		}
		otherUser = user;
		updateBottomBar(user);
	}

	/**
	 * A checked current user always gets the lawyer bar; an unchecked user gets the user bar only
	 * when the partner is checked, and no bar when both are unchecked.
	 */
	private void updateBottomBar(User otherUser) {
		if (currentUser.isChecked()) {//当前为专家
			msgChatLawyerBottom.setVisibility(View.VISIBLE);
			msgChatUserBottom.setVisibility(View.GONE);
			msgChatLawyerText.setVisibility(View.GONE);
		} else {//当前为用户
			msgChatUserText.setVisibility(View.GONE);
			if (!otherUser.isChecked()) {//对方也为用户
				msgChatLawyerBottom.setVisibility(View.GONE);
				msgChatUserBottom.setVisibility(View.GONE);
			} else {//对方为专家
				msgChatLawyerBottom.setVisibility(View.GONE);
				msgChatUserBottom.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(View view, Object data, int position) {
		MessageModel info = (MessageModel) data;
		switch (view.getId()) {
		case R.id.msg_user_call_ll:
		case R.id.msg_lawyer_call_ll:
			// Call rows react only when one side is checked and the tap is not a quick repeat. A
			// checked current user goes through the same call chain as chat_callback_user.
			if (!ClickUtils.isRecentClick(MessageChatActivity.this) && (currentUser.isChecked() || otherUser
					.isChecked())) {
				messageSent = true;
				if (currentUser.isChecked()) {
					if (callAllowed) {
						if (!calling) {
							calling = true;
							if (NetworkUtils.isNetworkConnected(MessageChatActivity.this)) {
								if (NetworkUtils.getNetworkType(MessageChatActivity.this).equals("2G")) {
									CommonUtils.showCenterDialog(MessageChatActivity.this, getResources().getString(R
											.string.net_bad), getResources().getString(R.string.confirm), null, new
											CommonUtils.ConfirmListener() {
												@Override
												public void onConfirm() {
													calling = false;
												}

												@Override
												public void onCancel() {

												}
											});
								} else {
									if (AppSessionManager.getInstance().getFirstCall(MessageChatActivity.this) == 1) {
										AppSessionManager.getInstance().saveFirstCall(MessageChatActivity.this, 0);
										logoutLive();
									} else {
										requestCallPermissions();
									}
								}
							} else {
								calling = false;
								ToastUtils2.showToastDirect(MessageChatActivity.this, "无可用网络");
							}
						}
					} else {
						ToastUtils2.showToast(MessageChatActivity.this, getResources().getString(R.string
								.lawyer_call_error_tip));
					}
				} else {
					if (callAllowed) {
						// For an unchecked current user, button four is visible only in the
						// same-profession layout with no order or a rejected one, and in that case
						// the row leads to customer service instead of the consultation dialog.
						if (DeviceUtil.getProfessionId() == otherUser.getProfessionId()) {
							if (callbackLawyerStatusButtonFour.getVisibility() == View.VISIBLE) {
								presenter.loadServiceUsers(2);
							} else {
								OneToOneDialog dialog = new OneToOneDialog(this, otherUid, 1);
								dialog.show();
							}
						} else {
							OneToOneDialog dialog = new OneToOneDialog(this, otherUid, 1);
							dialog.show();
						}
					} else {
						ToastUtils2.showToast(MessageChatActivity.this, getResources().getString(R.string
								.user_call_error_tip));
					}
				}
			}
			break;
		case R.id.msg_lawyer_content:
			// The message's action URL decides what happens. Only the path /comment-on-bill is
			// handled, and its billId query parameter must be numeric for Integer.parseInt.
			Uri data2 = Uri.parse(info.getActionUrl());
			String scheme = data2.getHost();
			String params = data2.getPath();

			if (data2.getPath().equals("/comment-on-bill")) {
				String expertId = data2.getQueryParameter("billId");

				// The content marker records whether the link was used: unclicked loads the bill
				// for this position, and clicked opens UserEvaluationActivity for the partner.
				if (info.getContent().contains("#link-unclicked#")) {
					presenter.loadBillInfo(Integer.parseInt(expertId), position);
				} else if (info.getContent().contains("#link-clicked#")) {
					Intent mainIntent = new Intent(this, UserEvaluationActivity.class);
					mainIntent.putExtra("lawyerId", Long.valueOf(otherUid));
					startActivity(mainIntent);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Launches CallActy as a call back, with the live SDK's own user id as host, call id 0 and
	 * both users in a bundle, then clears calling as the last step of the call chain.
	 */
	private void startCall(int callType, String callNumber, User user) {
		Intent intent = new Intent();
		intent.setClass(MessageChatActivity.this, CallActy.class);
		intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
		intent.putExtra("CallId", 0);
		intent.putExtra("CallType", callType);
		intent.putExtra("CallNumber", callNumber);
		intent.putExtra("isCallBack", true);
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		bundle.putSerializable("call_user", otherUser);
		intent.putExtra("one_to_one_msg", bundle);
		startActivity(intent);
		calling = false;
	}

	/**
	 * Picks one service user at random and opens a group of type 2 with that user; the list must
	 * not be empty, since Random.nextInt(0) throws IllegalArgumentException.
	 */
	@Override
	public void onServiceUsers(List<User> users) {
		User user = users.get(new Random().nextInt(users.size()));
		presenter.openChatGroup(user.getuId(), currentUser.getuId(), 2, "", user);
	}

	/**
	 * Holds the activity weakly, so a queued message does not keep a finished activity alive; once
	 * the reference is cleared, the message is dropped.
	 */
	static class ChatHandler extends Handler {
		WeakReference<MessageChatActivity> activityRef;

		ChatHandler(MessageChatActivity activity) {
			activityRef = new WeakReference<MessageChatActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MessageChatActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				// onBillOrderSent sends message 273 after it merges an older page; it redraws the
				// list and scrolls to the last item of that page.
				case 273:
					activity.adapter.notifyDataSetChanged();
					activity.recyclerView.smoothScrollToPosition(activity.previousCount - 1);
					break;
				default:
					break;
				}
			}
		}
	}
}
