/*
 * Shows a paged list of call records, one row per RecordList, with the other party's avatar,
 * nickname, call duration and date. Each row's holder keeps the record and user last bound to it
 * and handles taps itself. The message icon opens a chat and the call icon opens a OneToOneDialog,
 * and both send signed-out users to the login screen instead. A second path runs through the
 * holder's permission listener: a grant for request 101 reloads the user by id, then asks for
 * details of the signed-in account, and launches CallActy with both users in a bundle only when
 * both replies succeed.
 */
package com.garritia.dwqw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.RecordList;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.CallActy;
import com.garritia.dwqw.ui.acty.ChatActy;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.chat.UserInfoProvider;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.garritia.baseframe.network.callback.ResponseCallback;
import com.squareup.okhttp.Request;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallRecordAdapter extends BaseLoadMoreAdapter<RecordList, RecyclerView.ViewHolder> {
    /**
     * Used for inflation, resources, toasts and starting activities.
     */
    private Context context;
    /**
     * Used where an Activity is required: the OneToOneDialog and the always-denied permission
     * check.
     */
    private Activity activity;

    public CallRecordAdapter(Context context, Activity activity) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_dismiss_redirect_call, parent, false);
        return new CallRecordViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CallRecordViewHolder)holder).bindData(position, getItem(position));
    }

    /**
     * Holds one row's views plus the record and user last bound to it. The holder is the click
     * listener for the row's three clickable views, so a click acts on whatever record was bound
     * most recently.
     */
    private class CallRecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout infoLayout;
        private RelativeLayout avatarLayout;
        private RoundedImageView avatar;
        private ImageView checkIcon;
        private TextView nameText;
        private TextView timeText;
        private TextView dateText;
        private ImageView messageIcon;
        private ImageView callIcon;

        private RecordList recordList;
        /**
         * Set on every bind, and replaced by the fresh copy when loadUser succeeds.
         */
        private User user;

        public CallRecordViewHolder(View view) {
            super(view);
            bindViews();
        }

        private void bindViews() {
            infoLayout = (LinearLayout) itemView.findViewById(R.id.lawyer_info_ll);
            avatarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_avatar);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            checkIcon = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            nameText = (TextView) itemView.findViewById(R.id.name);
            timeText = (TextView) itemView.findViewById(R.id.during_time);
            dateText = (TextView) itemView.findViewById(R.id.call_date);
            messageIcon = (ImageView) itemView.findViewById(R.id.pri_msg_iv);
            callIcon = (ImageView) itemView.findViewById(R.id.call_iv);
        }

        private void bindData(int position, RecordList recordList) {
            this.recordList = recordList;
            user = recordList.getUser();

            // INVISIBLE rather than GONE keeps the badge's space, so the row does not shift
            // between checked and unchecked users.
            if (recordList.getUser().isChecked()) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }
            // A status of 0 paints the name red; every other status uses the dark colour.
            if (recordList.getStatus() == 0) {
                nameText.setTextColor(context.getResources().getColor(R.color.red_error));
            } else {
                nameText.setTextColor(context.getResources().getColor(R.color.about_black));
            }


            // Loads the avatar thumbnail, passing the gender and verified status to the helper
            // along with the URL.
            AppHelper.loadContextImageCroppedSized(context, avatar, recordList.getUser().getAvatarThubmnail(),
                    recordList.getUser().getGender(), recordList.getUser().getVerifiedStatus());
            nameText.setText(recordList.getUser().getNickName());
            timeText.setText(DateUtils.formatDuration(recordList.getCallTime()));
            dateText.setText(DateUtils.formatDate(recordList.getCreated()));

            // Listeners are set again on each bind; because the holder is the listener, they
            // always act on the record just bound.
            infoLayout.setOnClickListener(this);
            callIcon.setOnClickListener(this);
            messageIcon.setOnClickListener(this);
        }

        /**
         * Builds the CallActy intent with the local iLive user id as host, call id 0 and
         * isCallBack true. The user parameter shadows the field, so the bundle holds the passed
         * user under "user" and the holder's field under "call_user". In the chain below these are
         * the signed-in account's details and the reloaded record user.
         */
        private void startCall(int chatMode, String chatRoomId, User user) {
            Intent intent = new Intent();
            intent.setClass(context, CallActy.class);
            intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
            intent.putExtra("CallId", 0);
            intent.putExtra("CallType", chatMode);
            intent.putExtra("CallNumber", chatRoomId);
            intent.putExtra("isCallBack", true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);
            bundle.putSerializable("call_user", this.user);
            intent.putExtra("one_to_one_msg", bundle);
            context.startActivity(intent);
        }

        /**
         * Only request code 101 is acted on: a grant starts the reload-then-call chain for the
         * bound user's id, and a denial shows a toast.
         */
        private PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                switch (requestCode) {
                    case 101: {
                        loadUser("" + user.getuId());
                        break;
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                switch (requestCode) {
                    case 101: {
                        Toast.makeText(context, "请求权限失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                // Runs for any request code. When a permission was denied with never-ask-again,
                // this opens the default settings dialog so the user can still grant it.
                if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                    AndPermission.defaultSettingDialog(context).show();
                }
            }
        };

        // Reloads the user and then fetches the call info before starting the call
        private void loadUser(String uid) {
            // The id is sent twice, as the uId form field and at the end of the URL.
            Map<String, String> params = new HashMap<>();
            params.put("uId", uid);

            // onError is empty, so a network failure ends the chain without feedback. A null,
            // unsuccessful or empty reply also stops before any call is started.
            RequestHelper.postForm(ApiEndpoints.userPathUrl + uid, params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(AbsResponse<User> response) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                // Overwrites the holder's user; startCall later puts it in the
                                // bundle as call_user, and its sig name becomes the call number.
                                user = response.getData();
                                requestCallInfo("" + user.getuId());
                            }
                        }
                    }
                }
            });
        }

        /**
         * Both the URL and the lawyerId field use the signed-in user's id, so this needs a
         * non-null current session user; currentUid is the reloaded record user's id.
         */
        public void requestCallInfo(String currentUid) {
            Map<String, String> params = new HashMap<>();
            params.put("currentUid", currentUid);
            params.put("lawyerId", "" + AppSessionManager.getInstance().getCurrentUser().getuId());
            RequestHelper.postForm(String.format(ApiEndpoints.lawyerDetailUrl, AppSessionManager.getInstance().getCurrentUser().getuId()),
                    params, new ResponseCallback<AbsResponse<User>>() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(AbsResponse<User> response) {
                            if (response != null) {
                                if (response.isSuccess()) {
                                    if (response.getData() != null) {
                                        User lawyerUser = response.getData();
                                        // Passes mode 2 as CallType and the reloaded user's sig
                                        // name as CallNumber, with the returned account as the
                                        // bundle's "user".
                                        startCall(2, user.getSigName(), lawyerUser);
                                    }
                                }
                            }
                        }
                    });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pri_msg_iv: {
                    // Signed-out users go to the login screen instead of the chat.
                    if (AppSessionManager.getInstance().getCurrentUser() == null) {
                        Intent intent = new Intent(context, LoginActy.class);
                        context.startActivity(intent);
                    } else {
                        if (recordList.getUser() != null) {
                            // Stores the peer's id, nickname, avatar and verified status as
                            // strings, with the id given twice, then opens ChatActy with the id as
                            // the userId extra. A record without a user does nothing.
                            UserInfoProvider.getInstance().saveUserInfo(recordList.getUser().getuId() + "",
                                    recordList.getUser().getNickName(), recordList.getUser().getAvatar(),
                                    recordList.getUser().getVerifiedStatus() + "", recordList.getUser().getuId() + "");
                            context.startActivity(new Intent(context, ChatActy.class)
                                    .putExtra("userId", String.valueOf(recordList.getUser().getuId())));
                        }
                    }
                    break;
                }
                case R.id.call_iv: {
                    // isRecentClick filters quick repeated taps, so one tap burst opens at most
                    // one dialog.
                    if (!ClickUtils.isRecentClick(context)) {
                        // This local user is the signed-in account and shadows the holder's field.
                        User user = AppSessionManager.getInstance().getCurrentUser();
                        if (user == null) {
                            context.startActivity(new Intent(context, LoginActy.class));
                        } else {
                            // A checked signed-in account gets the no_jumplawyer message instead
                            // of the call dialog.
                            if (user.isChecked()) {
                                ToastUtils2.showToast(context, context.getResources().getString(R.string.no_jumplawyer));
                            } else {
                                new OneToOneDialog(activity, recordList.getUser()).show();
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
}
