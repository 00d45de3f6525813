/*
 * Builds the question detail screen as a single RecyclerView of typed rows. initData wires up the
 * views, the video manager and the listeners, then calls loadIssueDetail. That request adds the
 * question, supplement, live-audio and publish rows, picks the top-right action and bottom bars
 * from the user's role, and then calls loadComments(true), which adds a comment-count row and the
 * comment rows and hands everything to the adapter. Later pages come through loadMoreData. Playing
 * video in a row is tracked through playingPosition, currentMedia and the row views captured in
 * onMediaPlay, which scroll, completion and close callbacks use to rebind or float the player.
 */
package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.NetworkUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.IssueDetailInfo;
import com.garritia.dwqw.bean.IssueDetailLiveAudio;
import com.garritia.dwqw.bean.IssueReply;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.TextComment;
import com.garritia.dwqw.bean.TextCommentInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.adapter.QuestionDetailAdapter;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.video.VideoEventAdapter;
import com.garritia.dwqw.view.BottomCommentBar;
import com.garritia.dwqw.view.dialog.ShareDialog3;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuestionDetailActy extends BaseListActivity {

	private RecyclerView recyclerView3;
	private LinearLayout topBar;
	private TextView publishButton;
	private ImageView leftBackView;
	private TextView topRightText;
	private LinearLayout bottomView;
	private QuestionDetailAdapter adapter7;
	public int selectedPosition =-1;
	/**
	 * Set to the first visible adapter position whenever scrolling comes to rest, and reset to 0
	 * when a new media action starts.
	 */
	public int idlePosition;
	private User currentUser; //当前用户
	private BottomCommentBar  bottomCommentBar;
	private FrameLayout listItemContainer;
	private ImageView coverImage;
	private TextView durationView;
	private ImageView upRoundImageView;
	private TextView mediaTagView;
	private ImageView listItemPlayBtn;
	/**
	 * Bounty taken from the loaded consult and passed as the "currentMoney" extra to the live
	 * publish screen.
	 */
	private double currentMoney;	//当前赏金
	/**
	 * Read from the "isOffList" intent extra. When it is 1, the report action is hidden and a
	 * logged-out user sees the comment bar.
	 */
	private int offListFlag = 0; //0不是，1是
	/**
	 * Set as soon as a logged-in user sends a report, so a second tap only shows a toast. A failed
	 * request clears it again.
	 */
	private boolean reported = false;
	/**
	 * True when the player was shrunk because its visible rect slid past the top bar. While it is
	 * set, the "scrolled below last visible row" rule in the scroll listener is skipped.
	 */
	private boolean smallByRect = false;
	/**
	 * Static handle to the live screen, set in initData and onResume and cleared in onDestroy.
	 */
	public static QuestionDetailActy instance;
	/**
	 * Adapter position of the row whose video is attached to the player, or -1 when none is.
	 */
	private int playingPosition = -1;
	private Media currentMedia;
	/**
	 * Maps a play position to the playback offset it had reached when another row started playing.
	 * It is exposed through getPositionMap.
	 */
	private Map<Integer,Integer> positionMap;
	private FrameLayout fullViewContainer;
	CenterDialogHelper videoManager;
	private ShareDialog3 shareDialog;
	int firstVisiblePos, lastVisiblePos;

	/**
	 * Handles the result of the permission request with code 101 from startLivePublish. A grant
	 * opens the live publish screen for this issue; a denial shows a toast.
	 */
	private PermissionListener permissionCallback = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			switch (requestCode) {
				case 101: {
					Intent intent = new Intent(QuestionDetailActy.this,PublishLiveActy.class);
					// After a load, index 0 of issueDetails is always the question row, so its
					// consult carries the title and tag.
					if (issueDetails.get(0) != null) {
						intent.putExtra("title",issueDetails.get(0).getConsult().getContent());
						intent.putExtra("tagName",issueDetails.get(0).getConsult().getLawTag());
					}
					//发布直播
					intent.putExtra("issueId",issueId);
					intent.putExtra("currentMoney",currentMoney);
					intent.putExtra("questionContent",issueDetails.get(0).getConsult().getContent());
					intent.putExtra("type",2);
					startActivity(intent);
					break;
				}
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			switch (requestCode) {
				case 101: {
					Toast.makeText(QuestionDetailActy.this, "请求权限失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// If any denied permission was permanently refused, AndPermission's settings dialog is
			// opened with request code 300.
			if (AndPermission.hasAlwaysDeniedPermission(QuestionDetailActy.this, deniedPermissions)) {
				AndPermission.defaultSettingDialog(QuestionDetailActy.this, 300)
						.show();
			}
		}
	};

	private void showMediaDialog(Media media){
		// Any dialog still showing is dismissed first, so only one share dialog is on screen at a
		// time.
		if (shareDialog != null && shareDialog.isShowing()){
			shareDialog.dismiss();
		}
		shareDialog = new ShareDialog3(this, media);
		shareDialog.show();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.acty_question_detail;
	}

	/**
	 * 设置上面和下面的布局显示
	 */

	public  void setActionText(String text,int visibility){
		topRightText.setText(text);
		topRightText.setVisibility(visibility);
		// A report action on an off-list question stays hidden even when the caller passed
		// VISIBLE.
		if(text.equals("举报")&&offListFlag == 1){
			topRightText.setVisibility(View.GONE);
		}
	}

	/**
	 * flag drives the publish bottom view and falgBar drives the comment bar, but only for a
	 * logged-in user. With no user both arguments are ignored and offListFlag alone decides: 1
	 * shows only the comment bar, anything else hides both.
	 */
	public void setBottomVisibility(boolean  flag,boolean  falgBar){
		if(currentUser == null){
			if(offListFlag == 1){
				bottomView.setVisibility(View.GONE);
				bottomCommentBar.setVisibility(View.VISIBLE);
			}else{
				bottomView.setVisibility(View.GONE);
				bottomCommentBar.setVisibility(View.GONE);
			}
		}else{
			if(flag){
				bottomView.setVisibility(View.VISIBLE);

			}else{
				bottomView.setVisibility(View.GONE);

			}
			if(falgBar){
				bottomCommentBar.setVisibility(View.VISIBLE);
			}else{
				bottomCommentBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initData() {
		// Nothing is bound to the player yet. The scroll logic tests this value against -1.
		playingPosition = -1;
		// Paired with unregister in onDestroy. onEvent reloads the screen on event types 27 and
		// 39.
		eventBus.register(this);
		// Screen size is stored in MediaDetailActy's static fields for later use.
		MediaDetailActy.screenWidth = DeviceUtil.getScreenWidth(this);
		MediaDetailActy.screenHeight = DeviceUtil.getScreenHeight(this);
		Intent intent = getIntent();
		issueId = intent.getIntExtra("issueId",0);
		offListFlag = intent.getIntExtra("isOffList",0);
		issueDetails = new ArrayList<IssueDetailInfo>();
		// A missing issueId extra reads as 0, which calls finishActivity.
		if (issueId == 0) {
			finishActivity();
		}

		topBar = (LinearLayout) findViewById(R.id.bar);
		leftBackView = (ImageView)findViewById(R.id.tb_left);
		leftBackView.setOnClickListener(this);

		topRightText = (TextView) findViewById(R.id.tb_right);
		topRightText.setOnClickListener(this);


		bottomView = (LinearLayout) findViewById(R.id.bottom_view);
		fullViewContainer = (FrameLayout) findViewById(R.id.video_full_container);
		publishButton = (TextView)findViewById(R.id.start_publish_btn);
		publishButton.setOnClickListener(this);
		bottomCommentBar  = (BottomCommentBar)findViewById(R.id.bottombar);
		currentUser = AppSessionManager.getInstance().getCurrentUser();
		instance = this;
		positionMap = new HashMap<>();
		// Logged-in users start with the publish view shown and the comment bar hidden, whatever
		// their verified status. loadIssueDetail resets both once the role is known.
		if(currentUser != null){
			if(currentUser.getVerifiedStatus() == 2){
				bottomView.setVisibility(View.VISIBLE);
				bottomCommentBar.setVisibility(View.GONE);
			}else{
				bottomView.setVisibility(View.VISIBLE);
				bottomCommentBar.setVisibility(View.GONE);
			}
		}else{
			if(offListFlag == 1){
				bottomView.setVisibility(View.GONE);
				bottomCommentBar.setVisibility(View.VISIBLE);

			}else{
				bottomView.setVisibility(View.GONE);
				bottomCommentBar.setVisibility(View.GONE);
			}
		}

		ImmersionBar.setTitleBar(this, topBar);
		recyclerView3 = getRecyclerView();
		recyclerView3.setHasFixedSize(true);

		// Must run after fullViewContainer is found, which it reads. It must also run before the
		// adapter is built, because videoManager is handed to the adapter and used by every
		// listener below.
		initVideoPlayer();
		adapter7 = new QuestionDetailAdapter(this,issueId,bottomCommentBar,bottomView);
		adapter7.setShowLoadMore(false);
		adapter7.setVideoPlayerManager(videoManager);

		setAdapter(adapter7);
		recyclerView3.setAdapter(adapter7);
		final LinearLayoutManager layoutManager3 = new LinearLayoutManager(this);
		recyclerView3.setLayoutManager(layoutManager3);
		// Floats or restores the player as the list moves, but only while the manager has a play
		// position of at least 0 under the "RecyclerView2List" tag and playingPosition is set.
		// Example: with a top bar 120 px tall and the player's local visible rect top at 200, the
		// player is shrunk to screen width by post_media_height and smallByRect is set. A rect top
		// of 80 restores it.
		recyclerView3.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				firstVisiblePos = layoutManager3.findFirstVisibleItemPosition();

				lastVisiblePos = layoutManager3.findLastVisibleItemPosition();
				if (videoManager.getPlayPosition() >= 0 && videoManager.getPlayTAG().equals("RecyclerView2List")) {

					if (playingPosition != -1) {

						Rect rect = new Rect();
						videoManager.getGsyVideoPlayer().getLocalVisibleRect(rect);
						if (layoutManager3.findViewByPosition(playingPosition) != null) {
							if (rect.top >= 0) {
								if (rect.top > topBar.getHeight()) {
									if (!videoManager.isSmall() && !videoManager.isFull()) {
										smallByRect = true;
										int size = CommonUtil.getScreenWidth(QuestionDetailActy.this);

										videoManager.showSmallVideo(new Point(size, (int) getResources().getDimension(R.dimen.post_media_height)));
									}
								} else {
									smallByRect = false;
									if (videoManager.isSmall()) {
										videoManager.smallVideoToNormal();
									}
								}
							}
						}

						// Second rule, used only when the rect rule did not shrink the player. If
						// the playing row is past the last visible row it is floated; otherwise a
						// small player returns to normal.
						int currentPosition = videoManager.getPlayPosition();
						if (!smallByRect) {
							if (currentPosition > lastVisiblePos) {
								if (!videoManager.isSmall() && !videoManager.isFull()) {
									int size = CommonUtil.getScreenWidth(QuestionDetailActy.this);
									videoManager.showSmallVideo(new Point(size, (int) getResources().getDimension(R.dimen.post_media_height)));
								}
							} else {
								if (videoManager.isSmall()) {
									videoManager.smallVideoToNormal();
								}
							}
						}
					}
				}

			}
		});

		// RecyclerView keeps this single listener apart from the list filled by
		// addOnScrollListener, so both run on every scroll.
		recyclerView3.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				switch (newState) {
					case RecyclerView.SCROLL_STATE_IDLE:
						idlePosition = layoutManager3.findFirstVisibleItemPosition();
						break;
					default:
						break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		// onMediaActionStart tears down current playback: it restores a small player, releases all
		// videos, rebinds the old row's cover while playingPosition still holds its index, then
		// clears the position. onMediaPlay records the row's position, its media and the views
		// that bindVideoPlayer will later attach to.
		adapter7.setMediaActionListener(new QuestionDetailAdapter.MediaActionListener() {
			@Override
			public void onMediaActionStart() {
				idlePosition = 0;
				if(videoManager.isSmall()){
					videoManager.smallVideoToNormal();
					}
				GSYVideoPlayer.releaseAllVideos();
				if(currentMedia != null){
					bindVideoPlayer(true);
				}
				videoManager.setPlayPositionAndTag(-1,"RecyclerView2List");
				playingPosition = -1;
			}

			@Override
			public void onMediaPlay(int position, Media media, Map<Object, Object> mapView) {
				playingPosition = position;
				currentMedia = media;
				coverImage = (ImageView) mapView.get("imageView");
				listItemContainer = (FrameLayout) mapView.get("list_item_container");
				listItemPlayBtn = (ImageView) mapView.get("listItemBtn");
				mediaTagView = (TextView) mapView.get("media_tag");
				durationView = (TextView) mapView.get("durationTv");
				upRoundImageView = (ImageView) mapView.get("upRoundImageView");
				//2：正在播放
				if(videoManager.getGsyVideoPlayer().getCurrentState() == 2){
					positionMap.put(videoManager.getPlayPosition(),videoManager.getGsyVideoPlayer().getCurrentPositionWhenPlaying());
				}
			}
		});

		//关闭自动播放下一个视频
		videoManager.setVideoAllCallBack(new VideoEventAdapter() {
			@Override
			public void onAutoComplete(String url, Object... objects) {
				super.onAutoComplete(url, objects);
				if(videoManager.isSmall()){
					videoManager.smallVideoToNormal();
				}
				bindVideoPlayer(false);
			}

			@Override
			public void onPrepared(String url, Object... objects) {
				super.onPrepared(url, objects);
				Debuger.printfLog("Duration " + videoManager.getDuration() + " CurrentPosition " + videoManager.getCurrentPositionWhenPlaying());
			}

			@Override
			public void onQuitSmallWidget(String url, Object... objects) {
				super.onQuitSmallWidget(url, objects);
				if (videoManager.getPlayPosition() >= 0 && videoManager.getPlayTAG().equals("RecyclerView2List")) {
					int position = videoManager.getPlayPosition();
					if (position < firstVisiblePos || position > lastVisiblePos) {
						videoManager.releaseVideoPlayer();
						adapter7.notifyDataSetChanged();
					}
				}
			}
		});

		// Closing the small player rebinds it to its row before clearing the play position. Share
		// opens the share dialog for the current media.
		videoManager.getGsyVideoPlayer().setOnClickShareMediaListener(new GSYBaseVideoPlayer.OnClickShareMediaListener() {
			@Override
			public void clickCloseSmallMedia() {
				bindVideoPlayer(true);
				playingPosition = -1;
				videoManager.setPlayPositionAndTag(-1,"RecyclerView2List");
			}

			@Override
			public void clickShareMedia() {
				if(currentMedia != null){
					showMediaDialog(currentMedia);
				}
			}
		});

		//播放弹的提示小窗
		videoManager.getGsyVideoPlayer().setOnMediaPlayListener(new GSYVideoControlView.OnMediaPlayListener() {
			@Override
			public void onMediaPlay(int playing, final String url) {
				if(playing > 0){
					if(url.startsWith("file") || CommonUtil.isWifiConnected(QuestionDetailActy.this )){
						if(NetworkUtils.isNetworkAvailable(QuestionDetailActy.this)  && CommonUtil.isWifiConnected(QuestionDetailActy.this )){
							if(!BaseApplication2.getInstance().loggedIn){
								BaseApplication2.getInstance().setLoggedIn(true);
							}
						}
					}else{
						// On mobile data with the flag true, playback is paused and a dialog asks
						// whether to keep playing on mobile data. Confirm sets the flag and
						// rebinds the row; cancel clears the flag and resumes.
						if(BaseApplication2.getInstance().loggedIn && NetworkUtils.isNetworkAvailable(QuestionDetailActy.this) && NetworkUtils.isMobileConnected(QuestionDetailActy.this )){
							// If the dialog already exists and is showing, playback is not paused
							// a second time.
							if(videoManager.dialog != null){
								if (!videoManager.dialog.isShowing()){
									GSYVideoManager.onPause();
									LogUtils.debug("后面的暂停", "1");
								}
							}else{
								GSYVideoManager.onPause();
								LogUtils.debug("第一次暂停", "1");
							}

							videoManager.showDialog(QuestionDetailActy.this, "正在使用移动网络流量，是否继续播放", "取消", "确定", new CenterDialogHelper.DialogCallback() {
								@Override
								public void onConfirm() {
									BaseApplication2.getInstance().setLoggedIn(true);
									GSYVideoPlayer.releaseAllVideos();
									bindVideoPlayer(false);
									playingPosition = -1;
									videoManager.setPlayPositionAndTag(-1,"RecyclerView2List");
								}

								@Override
								public void onCancel() {
									BaseApplication2.getInstance().setLoggedIn(false);
									GSYVideoManager.onResume();
								}
							});
						}
					}

				}

			}
		});

		// After a comment is posted, a progress dialog is shown and the whole list is rebuilt
		// through loadIssueDetail one second later.
		adapter7.setCommentPostedListener(new QuestionDetailAdapter.CommentPostedListener() {
			@Override
			public void onCommentPosted(int index) {
				showInteractingProgressDialog("加载中");
				recyclerView3.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadIssueDetail();
					}
				}, 1000);
			}
		});
		// First load. The progress dialog stays up until loadComments, or the error path of
		// loadIssueDetail, dismisses it.
		showInteractingProgressDialog("加载中");
		loadIssueDetail();
	}
	/**
	 * Needs currentMedia and the row views captured in onMediaPlay. It reloads the cover and
	 * reattaches the player at playingPosition under the "RecyclerView2List" tag, so callers reset
	 * playingPosition only after calling it.
	 */
	private void bindVideoPlayer(boolean  playOrNo){
		AppHelper.loadContextImagePlain((Context) this,coverImage,currentMedia.getCoverUrl());
		videoManager.addVideoPlayer(playingPosition,coverImage,"RecyclerView2List",listItemContainer,listItemPlayBtn,mediaTagView, durationView,upRoundImageView,playOrNo);
		adapter7.notifyDataSetChanged();

	}
	/**
	 * Copy of the adapter's rows, with the question row at index 0. The report and publish actions
	 * read it.
	 */
	List<IssueDetailInfo> issueDetails;
	/**
	 * Scratch list for one load. loadIssueDetail fills the top rows and loadComments appends to
	 * them.
	 */
	List<IssueDetailInfo> detailItems = new ArrayList<IssueDetailInfo>();
	private int issueId; //从上一页跳转过来的issueId

	private int pageNum = 1;
	/**
	 * Paging cursor returned with each comment page and sent back with the next one. A refresh
	 * resets it to 0.
	 */
	private long pageTime = 0;
	/**
	 * A refresh restarts at page 1 and keeps the rows loadIssueDetail already put in detailItems;
	 * loading more moves to the next page and clears detailItems first. Example: two supplements
	 * and no live audio give question (0), supplements at 1 and 2, publish row at 3, count row
	 * (type 7) at 4, and the first comment at 5, so replyPosition becomes 5.
	 */
	private void loadComments(final boolean refresh){
		if(refresh){
			pageNum = 1;
			pageTime = 0;
		}else{
			pageNum++;
			detailItems.clear();
		}

		Map<String, String> params = new LinkedHashMap<>();
		params.put("issueId", String.valueOf(issueId));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageTime", ""+pageTime);
		RequestHelper.postForm( ApiEndpoints.issueRootUrl+issueId+"/comment-list", params, new ResponseCallback<AbsResponse<TextCommentInfo>>() {
			@Override
			public void onResponse(AbsResponse<TextCommentInfo> response) {
				if (response != null && response.isSuccess() && response.getData() != null){
					pageTime = response.getData().getPageTime();
					if(refresh){
						//刷新列表
						//加入评论总数
						IssueDetailInfo detailInfo = new IssueDetailInfo();
						detailInfo.setType(7);
						detailInfo.setTotalCount(response.getData().getTotalCount());
						detailItems.add(detailInfo);
						adapter7.commentCount = response.getData().getTotalCount();
					}
					for(int i=0;i<response.getData().getCommentList().size();i++){
						// replyPosition is set only on a refresh that returns at least one
						// comment. It is the index the first comment row will take.
						if(i == 0&&refresh){
							//如果是第一次刷新并且有评论那就添加评论标题
							adapter7.replyPosition = detailItems.size();
						}
						IssueDetailInfo detail = new IssueDetailInfo();
						detail.setTextComment((TextComment) response.getData().getCommentList().get(i));
						detail.setType(6);
						detailItems.add(detail);
					}

					if(refresh){

						for (int i = 0; i < detailItems.size(); i++) {
							if(detailItems.get(i).getTextComment() !=null){
								LogUtils.debug("评论详情"+i, detailItems.get(i).getTextComment().getContent());
							}
						}
						// A refresh replaces both the adapter data and issueDetails. A later page
						// appends to both.
						refreshData(detailItems);
						issueDetails.clear();
						issueDetails.addAll(detailItems);
					}else{
						if(detailItems.size()>0){
							issueDetails.addAll(detailItems);
						}
						appendData(detailItems);
					}

				}else{
					onLoadError();
				}
				dismissInteractingProgressDialog();
			}

			@Override
			public void onError(Request request, Exception e) {
				if(!refresh){
					// Rolling back the page number makes the next load-more request ask for the
					// same page again.
					pageNum--;
				}
				onLoadError();
				dismissInteractingProgressDialog();

			}
		});

	}

	private void initVideoPlayer(){
		// Reads fullViewContainer, so it must run after that view is found.
		videoManager = new CenterDialogHelper(this);

		videoManager.setFullViewContainer(fullViewContainer);
		videoManager.setHideStatusBar(true);
	}
	private void loadIssueDetail(){
		// Each load rebuilds the list from scratch. A logged-out user is sent as uId 0.
		detailItems.clear();
		Map<String, String> params = new HashMap<>();
		if(currentUser == null){
			params.put("uId", String.valueOf(0));
		}else{
			params.put("uId", ""+currentUser.getuId());
		}
		params.put("issueId", String.valueOf(issueId));
		RequestHelper.postForm( String.format(ApiEndpoints.issueBaseUrl, String.valueOf(issueId)), params, new ResponseCallback<AbsResponse<IssueDetailInfo>>() {
			@Override
			public void onResponse(AbsResponse<IssueDetailInfo> response) {
				if (response != null && response.isSuccess() && response.getData() != null){
					IssueDetailInfo issueDetailInfo = response.getData();
					currentMoney = response.getData().getConsult().getCurrentMoney();
					int  liveFlag = response.getData().getConsult().getIssueLiveFailed();
					response.getData().getConsult().getMyEarnedReward();
					User userInfo = response.getData().getConsult().getSender();
					if(currentUser != null){
						// Role split. The outer test fails only for the question's own sender,
						// whose type is not 84, on a consult whose source is not "2"; that case
						// gets the supplement action. In the other cases verified status 2 gets
						// the publish button; unverified users get report, users of type 84 get
						// reply or supplement.
						if(issueDetailInfo.getConsult().getSource().equals("2")||currentUser.getuId() != userInfo.getuId()||currentUser.getType() == 84){
							if(!issueDetailInfo.getConsult().getSource().equals("2")&&currentUser.getuId() != userInfo.getuId()&&currentUser.getType() != 84){

								if(currentUser.getVerifiedStatus() == 2){
									//设置是回复，举报显示或者隐藏
									setActionText("",View.INVISIBLE);
									// The button shows the bounty amount only when liveFlag is not
									// 1, currentMoney is nonzero and myEarnedReward is 0.
									// Otherwise it shows the plain live-answer label.
									if(liveFlag == 1){
										publishButton.setText("直播回答");
									}else {

										if (issueDetailInfo.getConsult().getCurrentMoney() == 0) {
											publishButton.setText("直播回答");
										} else {
											publishButton.setText("￥" + issueDetailInfo.getConsult().getCurrentMoneyShow() + "元" + "  直播回答 抢悬赏");
										}
										if (issueDetailInfo.getConsult().getMyEarnedReward() != 0) {

											publishButton.setText("直播回答");
										}
									}
									setBottomVisibility(true,false);
								}else{
									//设置是回复，举报显示或者隐藏
									setActionText("举报",View.VISIBLE);
									setBottomVisibility(false,false);
								}

							}else if(!issueDetailInfo.getConsult().getSource().equals("2")&&currentUser.getType() == 84){
								setActionText("回复",View.VISIBLE);
								setBottomVisibility(false,false);
							}else if((issueDetailInfo.getConsult().getSource().equals("2")&& currentUser.getType() != 84)){
								if(currentUser.getVerifiedStatus() == 2){
									publishButton.setText("直播回答");
									//设置是回复，举报显示或者隐藏
									setActionText("",View.INVISIBLE);
									setBottomVisibility(true,false);
								}else{
									//设置是回复，举报显示或者隐藏
									setActionText("举报",View.VISIBLE);
									setBottomVisibility(false,true);
								}
							}else if(issueDetailInfo.getConsult().getSource().equals("2")&& currentUser.getType() == 84){
								//设置是回复，举报显示或者隐藏
								setActionText("补充",View.VISIBLE);
								setBottomVisibility(false,false);
							}
						}else{
							//设置是回复，举报显示或者隐藏
							//根据用户的实时金额是否有显示隐藏
							if(currentUser.isChecked()){
								//设置是回复，举报显示或者隐藏
								setActionText("补充",View.VISIBLE);
								if(liveFlag == 1){
									publishButton.setText("直播回答");
								}else {

									if (issueDetailInfo.getConsult().getCurrentMoney() == 0) {
										publishButton.setText("直播回答");
									} else {
										publishButton.setText("￥" + issueDetailInfo.getConsult().getCurrentMoneyShow() + "元" + "  直播回答 抢悬赏");
									}
									if (issueDetailInfo.getConsult().getMyEarnedReward() != 0) {

										publishButton.setText("直播回答");
									}

								}
								setBottomVisibility(true,false);
							}else{
								setActionText("补充",View.VISIBLE);
								setBottomVisibility(false,false);
							}
						}
					}else{
						//用户未登录
						setActionText("举报",View.VISIBLE);
						setBottomVisibility(false,true);
					}


					// With live audio, the rows are: question (type 0), supplements (type 5), a
					// live template row (type 8), then one row per audio. liveFlag 0 gives type 1,
					// liveFlag 2 gives type 2, any other value gives type 3.
					if(issueDetailInfo.getLiveAudio() != null && issueDetailInfo.getLiveAudio().size()!=0){
						//将问题详情放进listview
						IssueDetailInfo questionInfo   = new IssueDetailInfo();
						questionInfo.setConsult(issueDetailInfo.getConsult());
						questionInfo.setType(0);
						detailItems.add(0,questionInfo);

						for (int i=0;i<response.getData().getConsult().getSupplyList().size();i++){
							IssueDetailInfo supplyInfo = new IssueDetailInfo();
							supplyInfo.setIssueReply((IssueReply) response.getData().getConsult().getSupplyList().get(i));
							supplyInfo.setType(5);
							detailItems.add(supplyInfo);
						}
						//直播模板
						IssueDetailInfo liveInfo = new IssueDetailInfo();
						liveInfo.setConsult(issueDetailInfo.getConsult());
						liveInfo.setType(8);
						detailItems.add(liveInfo);

						// i starts at 0 but is skipped, and each row reads element i-1. Example:
						// with 2 audios, i = 1 and 2 add elements 0 and 1.
						for (int i=0;i<=issueDetailInfo.getLiveAudio().size();i++){
							if(i!=0){
								IssueDetailInfo issueDetailInfo1 = new IssueDetailInfo();
								issueDetailInfo1.setIssueDetailLiveAudio((IssueDetailLiveAudio) issueDetailInfo.getLiveAudio().get(i-1));
								if(((IssueDetailLiveAudio) issueDetailInfo.getLiveAudio().get(i-1)).getLiveFlag() == 0){
									issueDetailInfo1.setType(1);
								}else if(((IssueDetailLiveAudio) issueDetailInfo.getLiveAudio().get(i-1)).getLiveFlag() == 2){
									issueDetailInfo1.setType(2);
								}else{
									issueDetailInfo1.setType(3);
								}
								detailItems.add(issueDetailInfo1);
							}

						}
					}else{
						//问题详情
						IssueDetailInfo questionInfo   = new IssueDetailInfo();
						questionInfo.setConsult(issueDetailInfo.getConsult());
						questionInfo.setType(0);
						questionInfo.setIsOffList(offListFlag);
						detailItems.add(0,questionInfo);
						//用户回复
						for (int i=0;i<response.getData().getConsult().getSupplyList().size();i++){
							IssueDetailInfo supplyInfo = new IssueDetailInfo();
							supplyInfo.setConsult(issueDetailInfo.getConsult());

							supplyInfo.setIssueReply((IssueReply) response.getData().getConsult().getSupplyList().get(i));
							supplyInfo.setType(5);
							detailItems.add(supplyInfo);
						}
						if(!issueDetailInfo.getConsult().getSource().equals("2")){
							IssueDetailInfo publishReply = new IssueDetailInfo();
							publishReply.setConsult(issueDetailInfo.getConsult());
							publishReply.setType(4);
							// Inserted right after the supplement rows, which sit at indexes 1..n.
							// It is added only when the source is not "2".
							detailItems.add(issueDetailInfo.getConsult().getSupplyList().size()+1,publishReply);

						}

					}
					// Comments load only after the detail rows are built. loadComments(true) then
					// publishes the whole list.
					loadComments(true);

				}else {
					ToastUtils2.showToast(QuestionDetailActy.this,"加载列表失败，请稍后重试！");
					dismissInteractingProgressDialog();
				}



			}

			@Override
			public void onError(Request request, Exception e) {
				ToastUtils2.showToast(QuestionDetailActy.this,"加载列表失败，请稍后重试！");
				dismissInteractingProgressDialog();
			}
		});
	}



	@Override
	public void loadMoreData() {
		// Fetches the next comment page and appends it.
		loadComments (false);
	}

	@Override
	protected void requestRefresh() {
		showInteractingProgressDialog("加载中");
		loadIssueDetail();
	}

	public Map<Integer, Integer> getPositionMap() {
		return positionMap;
	}

	public void startLivePublish(){
		// Does nothing until a load has filled issueDetails.
		if (issueDetails.isEmpty()) {
			return;
		}
		// From API 23, runtime permissions go through AndPermission with code 101 and
		// permissionCallback opens the screen. Older versions open the publish screen directly
		// with the same extras.
		if(Build.VERSION.SDK_INT >= 23){
			AndPermission.with(this)
					.requestCode(101)
					.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.CAMERA,
							Manifest.permission.RECORD_AUDIO)
					.callback(permissionCallback)
					.rationale(new RationaleListener() {
						@Override
						public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
							AndPermission.rationaleDialog(QuestionDetailActy.this, rationale).show();
						}
					})
					.start();
		}else{
			Intent startIntent = new Intent(QuestionDetailActy.this, PublishLiveActy.class);
			startIntent.putExtra("title",issueDetails.get(0).getConsult().getContent());
			startIntent.putExtra("tagName",issueDetails.get(0).getConsult().getLawTag());
			//普通发布
			startIntent.putExtra("questionContent",issueDetails.get(0).getConsult().getContent());
			startIntent.putExtra("issueId",issueId);
			startIntent.putExtra("currentMoney",currentMoney);
			startIntent.putExtra("type",2);
			startActivity(startIntent);
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.tb_left:
				finishActivityWithOk();
				break;

			case R.id.start_publish_btn:

				startLivePublish();
				break;
			case R.id.tb_right:
				// The action is chosen by the label text. A logged-out user sends a short report
				// on every tap, while a logged-in user is limited by reported. Any other label
				// opens QuestionReply with the label as its title.
				if("举报".equals(topRightText.getText().toString().trim())){
					if (issueDetails.isEmpty()) {
						break;
					}
					if(currentUser == null){
						reportIssue(issueDetails.get(0).getConsult().getIssueId()+  "问题被人举报违规");
					}else{
						if(reported==false){
							//ID为：+传过来一个userId+的用户举报+问题id+问题违规，内容为（问题内容）
							reportIssue("ID为："+issueDetails.get(0).getConsult().getSender().getuId()+  "的用户举报"
									+issueDetails.get(0).getConsult().getIssueId()+
									"问题违规，内容为:"+issueDetails.get(0).getConsult().getContent() );
							// Set before the response arrives. reportIssue clears it on failure.
							reported= true;
						}else{
							ToastUtils2.showToast(this,"您已经举报了！");
						}

					}
				}else{
					intent = new Intent();
					intent.setClass(this, QuestionReply.class);
					intent.putExtra("title", topRightText.getText().toString());
					intent.putExtra("issueId", issueId);
					startActivity(intent);
				}
				break;
		}
	}

	private void reportIssue(String reportContent){
		Map<String, String> params = new HashMap<>();
		// Empty report text sends nothing. uid is added only for a logged-in user.
		if(!TextUtils.isEmpty(reportContent)){
			params.put("content",reportContent);
			if(currentUser != null){
				params.put("uid", currentUser.getuId()+"");
			}
			RequestHelper.getWithParams(ApiEndpoints.feedbackUrl, params, new ResponseCallback<AbsResponse<String>>() {
				@Override
				public void onResponse(AbsResponse <String> response) {
					if (response != null && response.isSuccess() && response.getData() != null){
						ToastUtils2.showToast(QuestionDetailActy.this,"举报成功！！");
					}else {
						reported = false;
						ToastUtils2.showToast(QuestionDetailActy.this,"举报失败！！！");
					}
				}

				// A failed request shows a message and allows reporting again.
				@Override
				public void onError(Request request, Exception e) {
					reported = false;
					ToastUtils2.showToast(QuestionDetailActy.this,"举报失败！！！");
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player before the event bus is dropped.
		videoManager.releaseVideoPlayer();

		GSYVideoPlayer.releaseAllVideos();
		eventBus.unregister(this);
		// Only clears the static handle if it still points at this screen, so a newer instance set
		// in onResume is kept.
		if (instance == this) {
			instance = null;
		}
	}

	public void onEvent(final EventMessage eventMessage) {
		// Posted to the UI thread because requestRefresh touches views. Event types 27 and 39
		// reload the screen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (eventMessage.getType() == 27||eventMessage.getType() == 39){
					requestRefresh();
				}
			}
		});

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean  flag = false;
		// Back exits full screen first, does nothing while the player is small, and otherwise
		// closes the screen. A back press is always consumed; other keys return false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN){
			if(!videoManager.isSmall()){
				if(videoManager.isFull()){
					videoManager.resolveFullBtn();
				}else{
					finish();
				}
			}

			flag = true;
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		GSYVideoManager.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		// Any earlier row binding is dropped on return, and the static handle points back to this
		// screen.
		playingPosition = -1;
		GSYVideoManager.onResume();
	}
}
