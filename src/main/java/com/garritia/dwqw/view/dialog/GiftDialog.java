/*
 * Full-screen gift panel for a live room that, depending on sendMode, either lets the user pick
 * and send a gift or lists the gifts received with their total count. The constructor builds the
 * window and views, and showGifts must then be called to attach the adapter, preselect the first
 * gift and show the panel with its entry animation. The send button passes the selected gift to
 * sendGift, whose callback shows a toast or, for one server code, a dialog that can open the
 * account screen. updateGifts swaps the list once the panel exists, and dismiss plays an exit
 * animation before the real dismiss.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garritia.baseframe.network.callback.ResponseCallback;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Gift;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.MyAccountActy;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftDialog extends Dialog implements View.OnClickListener {
    /**
     * When true the layout shows a selectable grid with a send button; when false it shows the
     * received total instead.
     */
    private boolean sendMode = false;
    private Context context;
    private GridView giftGrid;
    private GiftAdapter giftAdapter;
    /**
     * Read by getTotalCount and refreshButtons; only the constructor and updateGifts assign it,
     * and showGifts does not.
     */
    private List<Gift> gifts;
    /**
     * liveId and toUserId are sent as liveId and toUid in the send request.
     */
    private long liveId;
    private long toUserId;
    private TextView titleView;
    private TextView totalView;
    private TextView chargeView;
    private TextView sendView;
    private View dividerView;
    /**
     * Gift that the send button sends. It stays null until showGifts gets a non-empty list or a
     * cell is tapped, and while it is null the send button does nothing.
     */
    private Gift selectedGift;
    private Animation inAnim;
    private Animation outAnim;
    private View rootView;
    /**
     * Area around the panel; any touch on it dismisses the dialog.
     */
    private View maskView;
    /**
     * The animations are loaded before initView so that showGifts and dismiss can start them. The
     * context must be a FragmentActivity, because initView casts it to read the display size.
     */
    public GiftDialog(Context context, List<Gift> gifts, boolean sendMode, long liveId, long toUserId) {
        super(context, R.style.allTransparentFrameWindowStyle);
        this.context = context;
        this.sendMode = sendMode;
        this.liveId = liveId;
        this.toUserId = toUserId;
        this.gifts = gifts;
        inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.animation_right_in);
        outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.animation_right_out);
        setCanceledOnTouchOutside(true);
        initView();
    }
    /**
     * Sends the gift as a GET with liveId, giftId, the session user's id as fromUid and toUserId
     * as toUid. It expects a logged-in user, because the session user's id is read without a
     * check. The result only produces a toast or a dialog and leaves the list unchanged.
     */
    private void sendGift(Gift gift) {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", String.valueOf(liveId));
        params.put("giftId", String.valueOf(gift.getGiftId()));
        params.put("fromUid", String.valueOf(AppSessionManager.getInstance().getCurrentUser().getuId()));
        params.put("toUid", String.valueOf(toUserId));
        RequestHelper.getWithParams(ApiEndpoints.giftSendUrl, params, new ResponseCallback<AbsResponse<String>>() {
            @Override
            public void onResponse(AbsResponse<String> response) {
                handleResponse(response);
            }

            public void handleResponse(AbsResponse<String> response) {
                // A success response shows the success toast, and anything else falls through to
                // the code check below.
                if(response != null && response.isSuccess()) {
                    ToastUtils2.showToastDirect(context, R.string.live_send_gift_success);
                } else {
                    // Only a header code equal to "1005" opens the two-button dialog, whose
                    // confirm button opens the account screen. A null response, a missing header
                    // or any other code gives the failure toast.
                    if(response != null && response.getHeader() != null && "1005".equals(response.getHeader().getCode())) {
                        showConfirmDialog("豆币不足，是否充值？", "确定", "取消");
                    } else {
                        ToastUtils2.showToastDirect(context, R.string.live_send_gift_fail);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Request errors give the same failure toast as a non-success response.
                ToastUtils2.showToastDirect(context, R.string.live_send_gift_fail);
            }
        });
    }

    /**
     * An empty or null cancel label builds a single-button dialog, and any other label builds two
     * buttons. Button 1 dismisses and opens the account screen, while button 2 only dismisses.
     * sendGift always passes a cancel label, so it gets the two-button form.
     */
    private void showConfirmDialog(String msg, String confirm, String cancel) {
        final CenterDialog confirmDialog;
        if(TextUtils.isEmpty(cancel)) {
            confirmDialog = new CenterDialog(context, null, msg , CenterDialog.MODE.SINGLE_OK);
            confirmDialog.setBtn1Text(confirm);
        } else {
            confirmDialog = new CenterDialog(context, null, msg);
            confirmDialog.setBtn1Text(confirm);
            confirmDialog.setBtn2Text(cancel);
        }
        confirmDialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                confirmDialog.dismiss();
                openAccount();
            }

            @Override
            public void onBtn2Click() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }
    /**
     * The window flags and the no-title feature are set before setContentView, because Android
     * requires window features to be requested before content is set. The window is then sized to
     * the full display.
     */
    private void initView() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.live_send_gift_list, null);
        setContentView(rootView);
        giftGrid = (GridView) findViewById(R.id.gridview);
        titleView = (TextView) findViewById(R.id.tv_title_gift);
        totalView = (TextView) findViewById(R.id.tv_total_gift);
        chargeView = (TextView) findViewById(R.id.live_charge);
        sendView = (TextView) findViewById(R.id.live_gift_send);
        dividerView = findViewById(R.id.live_divider2);

        // Casting to FragmentActivity means a context of any other type throws ClassCastException
        // here.
        Display d = ((FragmentActivity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = d.getWidth();
        lp.height = d.getHeight();
        getWindow().setAttributes(lp);

        maskView = findViewById(R.id.view);
        // Returning false lets the touch carry on after dismiss has started the exit animation.
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        // Runs before the click listeners are attached, and reads gifts, so a null list in receive
        // mode shows a count of 0.
        refreshButtons();
        chargeView.setOnClickListener(this);
        sendView.setOnClickListener(this);
    }

    /**
     * Send mode shows the title, send button and divider and hides the total. Receive mode shows
     * the total and hides the buttons; for example, gifts with nums 2 and 3 display 5 followed by
     * the count suffix.
     */
    public void refreshButtons() {
        if(sendMode) {
            titleView.setText(context.getString(R.string.live_gift_list_send));
            totalView.setVisibility(View.GONE);
            sendView.setVisibility(View.VISIBLE);
            chargeView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);

            chargeView.setOnClickListener(this);
        } else {
            titleView.setText(context.getString(R.string.live_gift_list_receive));
            totalView.setVisibility(View.VISIBLE);
            if(gifts != null && gifts.size() > 0) {
                totalView.setText(getTotalCount() + "个");
            } else {
                totalView.setText("0个");
            }
            sendView.setVisibility(View.GONE);
            chargeView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        // Runs after both branches, so the charge button is hidden in every mode.
        chargeView.setVisibility(View.GONE); //取消充值
    }

    /**
     * Builds a new adapter from the argument rather than the field, so getTotalCount keeps reading
     * the constructor list until updateGifts runs. The argument must be non-null, because its size
     * is read.
     */
    public void showGifts(List<Gift> gifts) {
        giftAdapter = new GiftAdapter(context, gifts, sendMode);
        if(gifts.size() > 0) {
            // Preselecting the first gift lets send work without a tap; an empty list leaves
            // selectedGift as it was.
            selectedGift = gifts.get(0);
        }
        giftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap updates selectedGift, but only send mode highlights the tapped cell
                // and redraws the grid.
                selectedGift = (Gift) giftAdapter.getItem(position);
                if(sendMode) {
                    giftAdapter.setSelectedPosition(position);
                    giftAdapter.notifyDataSetChanged();
                }
            }
        });
        giftAdapter.setShowBorders(true);
        giftGrid.setAdapter(giftAdapter);

        // show() runs before the animation so the root view is attached when the animation starts.
        show();
        rootView.startAnimation(inAnim);
    }

    /**
     * Adds up getNum over the gifts field; for example, nums 1, 4 and 10 give 15. A null list
     * would throw, which refreshButtons avoids by checking first.
     */
    public int getTotalCount() {
        int count = 0;
        for(Gift gift : gifts) {
            count += gift.getNum();
        }
        return count;
    }

    /**
     * showGifts must have run first, because it creates giftAdapter. This replaces the adapter
     * data and then the field, so refreshButtons recomputes the total from the new list.
     */
    public void updateGifts(List<Gift> gifts) {
        giftAdapter.setGifts(gifts);
        this.gifts = gifts;
        refreshButtons();
    }

    /**
     * Opens the account screen with the extra from=1; both the charge button and the dialog's
     * confirm button use it.
     */
    public void openAccount() {
        Intent intent = new Intent(context, MyAccountActy.class);
        intent.putExtra("from", 1);
        context.startActivity(intent);
    }

    /**
     * Starts the exit animation and calls the real Dialog dismiss only when the animation ends, so
     * the dialog stays on screen while it plays. The listener is attached again on every call.
     */
    @Override
    public void dismiss() {
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                GiftDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(outAnim);
    }

    /**
     * Send fires only when a gift is selected. Charge opens the account screen, although
     * refreshButtons keeps that button hidden.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.live_gift_send) {
            if(selectedGift != null) {
                sendGift(selectedGift);
            }
        }  else if(v.getId() == R.id.live_charge) {
            openAccount();
        }
    }
}
