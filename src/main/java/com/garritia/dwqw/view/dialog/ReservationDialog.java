/*
 * Shows the reservation dialog for one expert and lets the signed-in user book paid time with
 * them. The constructor builds the views, then loadLawyer fetches the expert's details, and
 * bindUser fills either the champion layout or the regular details layout from that response.
 * bindUser also stores the up-front price and whether the signed-in user's balance covers it. A
 * confirm tap rechecks the balance, then requestOrderCheck asks the server about existing orders
 * and either alerts, prompts a recharge, calls createReservation, opens chat or shows a toast.
 * Outcomes go to the VideoEventListener, so setCallback has to be called before the user can tap
 * or press back.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.SelectableRoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.bean.reservation.CreatReservationInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.WebView;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.video.VideoEventListener;
import com.garritia.dwqw.view.RoundTextView;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReservationDialog extends Dialog implements View.OnClickListener {
    private TextView championTag;
    private TextView championSchool;
    private TextView championAge;
    private LinearLayout championAgeBg;
    private ImageView championSexImg;
    /**
     * Receives the outcome: onEvent(1, info) after a reservation is created, onEvent(0, null) on
     * back press or when leaving for the profile, and onStart when the close icon is tapped.
     */
    private VideoEventListener callback;
    private Activity activity;
    /**
     * Written only in the champion branch of bindUser, which derives the age shown there from the
     * current year.
     */
    private String currentYear;
    private int age;

    private ImageView closeImage;
    private LinearLayout detailsLayout;

    private LayoutInflater inflater;

    private SelectableRoundedImageView avatar;
    private TextView playerName;
    private ImageView lawyerLabel;
    private TextView scoreText;
    private RoundTextView practisingText;
    private TextView locationText;
    private FlowLayout tagLayout;
    private TextView practiceDuringLabel;
    private TextView practiceDuringText;
    private TextView practiceDuringLine;
    private LinearLayout consultDuringLayout;
    private TextView consultDuringText;
    private TextView reservationTime;
    private TextView reservationPrice;
    private TextView reservationSurplus;
    private TextView okButton;
    private TextView tipText;
    private TextView priceUnitText;

    private LinearLayout championDetailsLayout;
    private SelectableRoundedImageView championAvatar;
    private TextView championName;
    private AutoFlowLayout championTagLayout;
    /**
     * The expert passed to the constructor; the click handlers use this object, not the server
     * copy that bindUser receives.
     */
    private User user;

    /**
     * Set in bindUser and again on every confirm tap; true only when the session balance is above
     * zero and at least price. requestOrderCheck reads it to choose between the recharge prompt
     * and createReservation.
     */
    private boolean balanceEnough = false;
    /**
     * The up-front amount compared with the balance; it stays 0 until a detail response reaches
     * bindUser.
     */
    private double price;

    public ReservationDialog(Activity activity, User user) {
        super(activity, R.style.LoginDialog);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        // The content view has to be set before initViews looks up any view by id.
        setContentView(R.layout.dialog_reservation);
        this.activity = activity;
        this.user = user;
        initViews();
        bindListeners();
        // The request starts only after the views are found and the listeners are bound, because
        // its response writes into those views.
        loadLawyer(user);
        // Taps outside the dialog do not dismiss it, so it only closes through the close icon, the
        // back key or the click actions.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Each cast assumes the view type declared for that id in dialog_reservation.
     */
    private void initViews() {
        closeImage = (ImageView) findViewById(R.id.dialog_close_img);
        detailsLayout = (LinearLayout) findViewById(R.id.reservation_details);

        avatar = (SelectableRoundedImageView) findViewById(R.id.avatar);
        playerName = (TextView) findViewById(R.id.player_name);
        lawyerLabel = (ImageView) findViewById(R.id.lawyer_label);
        scoreText = (TextView) findViewById(R.id.lawyer_player_score);
        practisingText = (RoundTextView) findViewById(R.id.lawyer_player_practising);
        priceUnitText = (TextView) findViewById(R.id.reservation_price_unit);
        locationText = (TextView) findViewById(R.id.lawyer_player_location);

        tagLayout = (FlowLayout) findViewById(R.id.player_tag);

        practiceDuringLabel = (TextView)findViewById(R.id.practice_during);
        practiceDuringText = (TextView)findViewById(R.id.practice_during_tv);
        practiceDuringLine = (TextView)findViewById(R.id.practice_during_line);
        consultDuringLayout = (LinearLayout)findViewById(R.id.consult_during_ll);
        consultDuringText = (TextView)findViewById(R.id.consult_during_tv);

        reservationTime = (TextView) findViewById(R.id.reservation_time);
        reservationPrice = (TextView) findViewById(R.id.reservation_price);
        reservationSurplus = (TextView) findViewById(R.id.reservation_surplus);
        okButton = (TextView) findViewById(R.id.reservation_ok);
        tipText = (TextView) findViewById(R.id.reservation_tip);

        championDetailsLayout = (LinearLayout)findViewById(R.id.reservation_champion_details);
        championAvatar = (SelectableRoundedImageView)findViewById(R.id.avatar_champion);
        championName = (TextView)findViewById(R.id.player_name_champion);
        championTagLayout = (AutoFlowLayout)findViewById(R.id.player_tag_champion);
        championTag = (TextView)findViewById(R.id.reservation_tag_champion);
        championAge = (TextView)findViewById(R.id.age_champion);
        championAgeBg = (LinearLayout)findViewById(R.id.age_champion_bg);
        championSchool = (TextView)findViewById(R.id.school_champion);
        championSexImg = (ImageView)findViewById(R.id.age_champion_sex_img);

    }

    /**
     * All five clickable views share one listener, and onClick tells them apart by view id.
     */
    private void bindListeners() {
        closeImage.setOnClickListener(this);
        detailsLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        tipText.setOnClickListener(this);
        championDetailsLayout.setOnClickListener(this);
    }

    /**
     * Fills the UI from the expert data returned by the server, then computes price and
     * balanceEnough. When the profession id equals the champion profession id, the champion layout
     * is shown and the details layout is hidden; all other users get the reverse. The pricing part
     * after the branch runs for both.
     */
    private void bindUser(User user) {
        if(DeviceUtil.getChampionProfessionId() == user.getProfessionId()) {
            championAvatar.setTag(user.getAvatarThubmnail());
            championDetailsLayout.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.GONE);

            AppHelper.loadImageSized(activity, championAvatar, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());

            // Names longer than five characters keep their first five characters plus "...", so a
            // seven-character name shows five characters and the dots.
            if(user.getRealName().length() > 5) {
                championName.setText(user.getRealName().substring(0, 5)+"...");
            } else {
                championName.setText(user.getRealName());
            }

            // Only gender 2 gets the female background and icon; 1 and every other value fall back
            // to the male ones.
            if (user.getGender() == 1) {
                championAgeBg.setBackgroundResource(R.drawable.man_bg);
                championSexImg.setImageResource(R.drawable.sex_men_img);
            } else if(user.getGender() == 2) {
                championAgeBg.setBackgroundResource(R.drawable.woman_bg);
                championSexImg.setImageResource(R.drawable.sex_wamon_img);
            } else {
                championAgeBg.setBackgroundResource(R.drawable.man_bg);
                championSexImg.setImageResource(R.drawable.sex_men_img);
            }

            if (!TextUtils.isEmpty(user.getBirthday())) {
                championAge.setVisibility(View.VISIBLE);
                currentYear = new SimpleDateFormat("yyyy").format(new Date());
                // The age is the current year minus the birthday value, so month and day play no
                // part. The birthday field must hold just a year number for parseInt to succeed.
                age = Integer.parseInt(currentYear) - Integer.parseInt(user.getBirthday());
                championAge.setText(age + "");
                // The age text color follows the same gender rule as the background: 2 is female
                // and anything else is male.
                if (user.getGender() == 1) {
                    championAge.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                } else if (user.getGender() == 2) {
                    championAge.setTextColor(activity.getResources().getColor(R.color.sex_woman_text_bg));
                } else {
                    championAge.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                }
            } else {
                championAge.setVisibility(View.GONE);
            }

            // The company text shows only when it is non-empty; otherwise its view is removed from
            // the layout.
            if (!TextUtils.isEmpty(user.getCompany())) {
                championSchool.setText(user.getCompany());
                championSchool.setVisibility(View.VISIBLE);
            }else {
                championSchool.setVisibility(View.GONE);
            }

            // The inflater is kept in a field and passed on to fill the featured-label tags.
            inflater = LayoutInflater.from(activity);
            AppHelper.fillSpecialtyTags(activity, championTagLayout, user.getFeaturedLabel(), inflater, 0);

            // Tags are joined with " | ", so "a,b,c" becomes "a | b | c". An empty string, or one
            // made only of commas, keeps the placeholder.
            String[] tags = user.getLawyerTags().split(",");
            String tagText = "暂未选择专业";
            if (!TextUtils.isEmpty(user.getLawyerTags()) && tags.length > 0) {
                tagText = "";
                for (int i = 0; i < tags.length; i++) {
                    if (i == 0) {
                        tagText = tags[i];
                    } else {
                        tagText = tagText + " | " + tags[i];
                    }
                }
            }
            championTag.setText(tagText);

        } else {

            avatar.setTag(user.getAvatarThubmnail());
            championDetailsLayout.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);

            AppHelper.loadImageSized(activity, avatar, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());

            // The regular layout uses the same five-character cut for names as the champion
            // layout.
            if(user.getRealName().length() > 5) {
                playerName.setText(user.getRealName().substring(0, 5)+"...");
            } else {
                playerName.setText(user.getRealName());
            }

            // Verified types 1 and 2 each get their own badge image, and any other type hides the
            // badge.
            if (user.getVerifiedType() == 1) {
                lawyerLabel.setVisibility(View.VISIBLE);
                lawyerLabel.setImageResource(R.drawable.expert_circle);
            } else if (user.getVerifiedType() == 2) {
                lawyerLabel.setVisibility(View.VISIBLE);
                lawyerLabel.setImageResource(R.drawable.tralent_circle);
            } else {
                lawyerLabel.setVisibility(View.GONE);
            }
            // A positive star value is shown as it is; zero or a negative value shows 0.0.
            if (user.getStar() > 0) {
                scoreText.setText(String.valueOf(user.getStar()));
            }else {
                scoreText.setText("0.0");
            }
            practisingText.setText(user.getProfessionName());
            // The colors arrive as strings for Color.parseColor, such as "#RRGGBB". An empty value
            // leaves the view's default color in place.
            if (!TextUtils.isEmpty(user.getFontColor())) {
                practisingText.setTextColor(Color.parseColor(user.getFontColor()));
            }
            if (!TextUtils.isEmpty(user.getBackgroundColor())) {
                practisingText.setRoundBackground(Color.parseColor(user.getBackgroundColor()), 5);
            }
            // Without a location, the location view is removed rather than left blank.
            if (!TextUtils.isEmpty(user.getLocation())) {
                locationText.setText(user.getLocation());
                locationText.setVisibility(View.VISIBLE);
            } else {
                locationText.setVisibility(View.GONE);
            }
            AppHelper.fillTagsLimited(tagLayout, user.getLawyerTags(), activity, 0, 0);

            // A positive seniority is shown with its label. With no seniority, verified type 1
            // still shows 1, and everyone else gets the year_empty string in the label with the
            // number hidden.
            if (user.getSeniority() > 0) {
                practiceDuringText.setVisibility(View.VISIBLE);
                practiceDuringText.setText(""+user.getSeniority());
                practiceDuringLabel.setText("执业年限  ");
            }else{
                if (user.getVerifiedType() == 1) {
                    practiceDuringText.setVisibility(View.VISIBLE);
                    practiceDuringText.setText("1");
                    practiceDuringLabel.setText("执业年限  ");
                }else{
                    practiceDuringText.setVisibility(View.GONE);
                    practiceDuringLabel.setText(activity.getResources().getString(R.string.year_empty));
                }
            }
            // Any value from 1 to 59 shows 1, so 30 shows 1; 60 and above show the value divided
            // by 60. A zero or negative value hides both the consult block and its separator line.
            if (user.getConsultDuration() > 0) {
                consultDuringLayout.setVisibility(View.VISIBLE);
                practiceDuringLine.setVisibility(View.VISIBLE);
                if (user.getConsultDuration() < 60) {
                    consultDuringText.setText("1");
                }else{
                    consultDuringText.setText(""+String.valueOf(user.getConsultDuration()/60));
                }
            }else{
                consultDuringLayout.setVisibility(View.GONE);
                practiceDuringLine.setVisibility(View.GONE);
            }
        }

        // The expert's own starting minute and price are used unless both are zero. In that case
        // the default pair is used for verified type 1 and the Dr default pair for everyone else.
        // If the chosen pair is also all zero, only the per-minute charge text is shown, and the
        // price and its unit are hidden.
        if(user.getStartingMinute() == 0 && user.getStartingPrice() == 0) {
            if(user.getVerifiedType() == 1) {
                if(user.getDefaultStartingMinute() == 0 && user.getDefaultStartingPrice() == 0) {
                    reservationTime.setText(""+user.getCharge()+"元/分钟");
                    reservationPrice.setVisibility(View.GONE);
                    priceUnitText.setVisibility(View.GONE);
                } else {
                    reservationTime.setText(""+user.getDefaultStartingMinute()+"分钟");
                    reservationPrice.setText(""+user.getDefaultStartingPrice());
                }
            } else {
                if(user.getDrDefaultStartingPrice() == 0 && user.getDrDefaultStartingMinute() == 0) {
                    reservationTime.setText(""+user.getCharge()+"元/分钟");
                    reservationPrice.setVisibility(View.GONE);
                    priceUnitText.setVisibility(View.GONE);
                } else {
                    reservationTime.setText(""+user.getDrDefaultStartingMinute()+"分钟");
                    reservationPrice.setText(""+user.getDrDefaultStartingPrice());
                }
            }
        } else {
            reservationTime.setText(""+user.getStartingMinute()+"分钟");
            reservationPrice.setText(""+user.getStartingPrice());
        }
        // The overage line always shows the per-minute charge, whichever price source was chosen
        // above.
        reservationSurplus.setText("(超出部分"+user.getCharge()+"元/分钟)");

        // The tip is formatted with getStartingPrice alone, and highlightTip then colors its last
        // three characters.
        highlightTip(tipText,
                String.format(activity.getResources().getString(R.string.reservation_str_tip), user.getStartingPrice()), activity);

        // Derives price. A non-zero starting price wins. Otherwise the per-minute charge is used,
        // unless the starting minute is also zero and the matching default price is non-zero.
        // Example: starting price 0, starting minute 0, verified type 2 and a Dr default price of
        // 30 give 30. Starting price 0 with starting minute 10 gives the charge.
        if(user.getStartingPrice() == 0) {
            price = user.getCharge();
            if(user.getStartingMinute() == 0) {
                double defaultPrice = user.getVerifiedType() == 1 ? user.getDefaultStartingPrice() : user.getDrDefaultStartingPrice();
                if(defaultPrice != 0) {
                    price = defaultPrice;
                }
            }
        } else {
            price = user.getStartingPrice();
        }

        // A zero balance never counts as enough, even when price is 0.
        if(AppSessionManager.getInstance().getCurrentUser().getBalance() > 0 && AppSessionManager.getInstance().getCurrentUser().getBalance() >= price) {
            balanceEnough = true;
        } else {
            balanceEnough = false;
        }
    }

    /**
     * Posts the payer and expert ids, then checks the result in this order. A non-empty alert
     * message is only toasted. Order id 0 means there is no existing order, so the user either
     * gets the recharge prompt or createReservation runs. Otherwise status 0 opens the chat and
     * status 1 toasts that unused time remains. A null or failed response, or one with no data,
     * shows the server-error toast.
     */
    public void requestOrderCheck(long payerId, long expertId) {
        Map<String, String> params = new HashMap<>();
        params.put("payerId", String.valueOf(payerId));
        params.put("expertId", String.valueOf(expertId));

        RequestHelper.postForm(ApiEndpoints.billOrderByUserExpertUrl, params, new ResponseCallback<AbsResponse<BillOrderInfo>>() {
            public void handleResponse(AbsResponse<BillOrderInfo> response) {
                if(response != null && response.isSuccess() && response.getData() != null) {
                    final BillOrderInfo orderInfo = response.getData();

                    if(!TextUtils.isEmpty(orderInfo.getAlertMessage())) {
                        ToastUtils2.showToast(activity, orderInfo.getAlertMessage());
                    } else if(orderInfo.getOrderId() == 0) {
                        if(!balanceEnough) {
                            // Only onCancel acts, opening the balance web page; onConfirm leaves
                            // everything as it is.
                            CommonUtils.showCenterDialog(activity, activity.getResources().getString(R.string.money_lack), activity.getResources().getString(R.string.consider), activity.getResources().getString(R.string.go_recharge), new CommonUtils.ConfirmListener() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {
                                    Intent intent = new Intent(activity, WebView.class);
                                    intent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/index.html");
                                    // Verified status 2 gets a different page title; the URL is
                                    // the same for everyone.
                                    if (AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2) {
                                        intent.putExtra("title", "收益");
                                    } else {
                                        intent.putExtra("title", "现金余额");
                                    }
                                    activity.startActivity(intent);
                                }
                            });

                        } else {
                            createReservation(payerId, expertId);
                        }
                    } else if(orderInfo.getStatus() == 0) {
                        // otherID and receiverUid both carry the expert id, and from is 1 for this
                        // launch path.
                        Intent intent = new Intent(activity, MessageChatActivity.class);
                        intent.putExtra("otherID", ""+expertId);
                        intent.putExtra("senderUid", ""+payerId);
                        intent.putExtra("receiverUid", ""+expertId);
                        intent.putExtra("from", 1);
                        activity.startActivity(intent);
                    } else if(orderInfo.getStatus() == 1) {
                        ToastUtils2.showToast(activity, "您当前有未完成的直连时长，用完再来预约Ta吧~");
                    }

                } else {
                    ToastUtils2.showToast(activity, "服务器开小差");
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse<BillOrderInfo> o) {
                // Casts to the raw response type, then passes it to handleResponse, where the
                // branching happens.
                handleResponse((AbsResponse) o);
            }
        });
    }

    /**
     * Colors exactly the last three characters of value, so value needs at least three characters
     * for the span start to be valid.
     */
    public void highlightTip(TextView textView, String value, Activity activity) {
        SpannableStringBuilder style = new SpannableStringBuilder(value);
        style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.center_blue)), value.length() - 3, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    public void setCallback(VideoEventListener callback) {
        this.callback = callback;
    }

    /**
     * With no signed-in user, this only opens the login screen in a new task and leaves the dialog
     * unfilled. Otherwise it posts the current uid and the lawyer id to the detail URL formatted
     * with that id, and binds the returned user. A failed response, or one with no data, leaves
     * the views as laid out; a network error shows a toast.
     */
    public void loadLawyer(User user){

        if (AppSessionManager.getInstance().getCurrentUser() == null) {
            Intent intent = new Intent(activity, LoginActy.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }else{
            Map<String, String> params = new HashMap<>();
            params.put("currentUid", AppSessionManager.getInstance().getCurrentUser().getuId() + "");
            params.put("lawyerId", user.getuId() + "");
            String url = String.format(ApiEndpoints.lawyerDetailUrl, user.getuId());
            RequestHelper.postForm(url, params, new ResponseCallback<AbsResponse<User>>() {
                public void handleResponse(AbsResponse<User> valueOfRespone) {
                    if (valueOfRespone != null && valueOfRespone.isSuccess() && valueOfRespone.getData() != null){
                        bindUser(valueOfRespone.getData());
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils2.showToast(activity, "获取律师信息失败", 1000);
                }

                @Override
                public void onResponse(AbsResponse<User> o) {
                    handleResponse(o);
                }
            });
        }
    }

    public void createReservation(long payerId, long expertId) {
        // The ids go out as string parameters on a GET request, unlike the form post used for the
        // order check.
        HashMap hashMap = new HashMap<String,String>();
        hashMap.put("payerId", ""+payerId);
        hashMap.put("expertId", ""+expertId);

        RequestHelper.getWithParams(ApiEndpoints.createBillOrderUrl, hashMap, new ResponseCallback<AbsResponse<CreatReservationInfo>>() {
            public void handleResponse(AbsResponse<CreatReservationInfo> response) {
                // On success, a non-empty alert message is toasted and the dialog stays open.
                // Otherwise event 1 carries the created info to the listener and the dialog
                // closes. A failed response and a network error both show the same failure toast.
                if(response != null && response.isSuccess()) {
                    CreatReservationInfo info = response.getData();
                    if(!TextUtils.isEmpty(info.getAlertMessage())) {
                        ToastUtils2.showToast(activity, info.getAlertMessage(), 300);
                    } else {
                        callback.onEvent(1, info);
                        dismiss();
                    }

                } else {
                    ToastUtils2.showToast(activity, "预约失败", 300);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(activity, "预约失败", 300);
            }

            @Override
            public void onResponse(AbsResponse<CreatReservationInfo> o) {
                handleResponse((AbsResponse) o);
            }
        });
    }

    /**
     * super dismisses the dialog first, and then the listener gets event 0.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        callback.onEvent(0, null);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is handed to the instrumentation agent before the switch handles it.
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.dialog_close_img:
                // The close icon dismisses and calls onStart instead of sending event 0.
                dismiss();
                callback.onStart();
                break;
            case R.id.reservation_ok:
                // Without a signed-in user, the confirm button goes to loadLawyer, which opens the
                // login screen, and no order check runs.
                if(AppSessionManager.getInstance().getCurrentUser() == null) {
                    loadLawyer(user);
                    break;
                }
                // The balance is read again from the session on each tap, so a recharge made while
                // the dialog is open counts here.
                if(AppSessionManager.getInstance().getCurrentUser().getBalance() > 0 && AppSessionManager.getInstance().getCurrentUser().getBalance() >= price) {
                    balanceEnough = true;
                } else {
                    balanceEnough = false;
                }
                requestOrderCheck(AppSessionManager.getInstance().getCurrentUserId(), user.getuId());

                break;
            // Both detail layouts open the profile for the constructor's user, send event 0 and
            // dismiss.
            case R.id.reservation_details:
            case R.id.reservation_champion_details:
                Intent intent = new Intent(activity, UserInfoActy.class);
                intent.putExtra("userInfo", user);
                if(AppSessionManager.getInstance().getCurrentUser() == null) {
                    intent.putExtra("isSelf", false);
                } else {
                    intent.putExtra("isSelf", false);
                }
                activity.startActivity(intent);
                callback.onEvent(0, null);
                dismiss();
                break;
            // The tip opens the balance page but leaves this dialog open.
            case R.id.reservation_tip:
                Intent webIntent = new Intent(activity, WebView.class);
                webIntent.putExtra("url", ApiEndpoints.hostBase() + "/userCenter/index.html");
                webIntent.putExtra("title", "现金余额");
                activity.startActivity(webIntent);
                break;
        }
    }
}
