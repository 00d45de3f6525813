/*
 * Takes a liveId from the launching intent, fetches that live session's details, and hands them to
 * a host or member live screen before closing itself. The decision needs a logged-in user and a
 * loaded live. Any other outcome only shows a toast and closes. The live is passed as a
 * Serializable under "liveInfo" inside a Bundle stored as the "liveBundle" extra, so both target
 * screens must read those keys.
 */
package com.garritia.dwqw.ui.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.config.AppSessionManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen with no layout that forwards to the live host or member screen. Without a liveId it
 * finishes without loading.
 */
public class EMActy extends Activity {

	private String liveId = "";
	private String extra = "";
	private String liveUrl = "";
	private Live live ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra may give null; TextUtils.isEmpty below treats null like an empty string.
		liveId = getIntent().getStringExtra("liveId");
		liveUrl = getIntent().getStringExtra("url");
		//做一些跳转判断

		if (!TextUtils.isEmpty(liveId)) {
			loadLive();
		} else {
			finish();
		}
	}

	private void loadLive() {
		Map<String, String> params = new HashMap<>();
		params.put("liveId", liveId);
		// The liveId goes both into the formatted URL and into the form body.
		RequestHelper.postForm(String.format(ApiEndpoints.liveDetailUrl, liveId), params, new ResponseCallback<AbsResponse<Live>>() {

			public void handleResponse(AbsResponse<Live> response) {
				if (response != null && response.isSuccess() && response.getData() != null) {
					live = response.getData();
				} else {
					live = null;
					ToastUtils2.showToast(EMActy.this, "获取直播失败", 300);
				}
				if(live!=null&&AppSessionManager.getInstance().getCurrentUser() != null) {
					// The host screen opens only when the publisher's uId equals the current
					// user's uId and the status is 0. For example, publisher 7, user 7, status 0
					// goes to LiveHostActy, while status 1 or another user goes to LiveMemberActy.
					if(live.getPublisher().getuId() ==AppSessionManager.getInstance().getCurrentUser().getuId()&& live.getStatus()==0) {//自己发的直播且状态为0 进入到LiveHostActy
						Intent intent = new Intent(EMActy.this,LiveHostActy.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("liveInfo",live);
						intent.putExtra("liveBundle",bundle);
						startActivity(intent);
					}else{//其他情况 进入到LiveMemberActy
						Intent intent1 = new Intent(EMActy.this, LiveMemberActy.class);
						Bundle bundle1 = new Bundle();
						bundle1.putSerializable("liveInfo",live);
						intent1.putExtra("liveBundle",bundle1);
						startActivity(intent1);
					}
				}
				// Runs on every response path, so the screen closes whether or not it opened a
				// live screen.
				EMActy.this.finish();
			}

			@Override
			public void onError(Request request, Exception e) {
				live = null;
				ToastUtils2.showToast(EMActy.this, "获取直播请求失败", 300);
				EMActy.this.finish();
			}

			@Override
			public void onResponse(AbsResponse<Live> o) {
				handleResponse(o);
			}
		});
	}

}
