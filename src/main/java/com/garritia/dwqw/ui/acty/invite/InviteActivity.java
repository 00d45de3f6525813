/*
 * Shows a horizontal gallery of invite cards, each with a QR code that points to a web page
 * carrying the user's padded uid, and lets the user share the link of the card in view. The user's
 * isFxUser and fxLevel decide whether a second proxy card exists and what the title bar's right
 * text says. Tapping that text opens My Invite, a proxy web page, or an addcode page; when the
 * addcode page returns OK for request 8088, the user is fetched again, the card list is rebuilt in
 * place and the adapter is told to redraw. The card list is shared with the adapter, so it is
 * cleared and refilled rather than replaced.
 */
package com.garritia.dwqw.ui.acty.invite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.BitmapUtil;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.invite.Invite;
import com.garritia.dwqw.config.AppConfig;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.WebView;
import com.garritia.dwqw.ui.acty.base.BaseActivity;
import com.garritia.dwqw.ui.adapter2.InviteCardAdapter;
import com.garritia.dwqw.utils.ClickEventTracker;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.cardgallery.CardTransformer;
import com.garritia.dwqw.view.cardgallery.DiscreteScrollView;
import com.garritia.dwqw.view.cardgallery.Orientation;
import com.garritia.dwqw.view.dialog.ShareDialog2;

import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Session user, loaded in onCreate and replaced after request 8088 succeeds; may be null.
     */
    private User user;
    /**
     * Right title text chosen by refreshInviteItems; null for some user states and empty when
     * there is no user.
     */
    private String rightTitle = "";
    private TextView rightText;
    private TextView inviteButton;
    private DiscreteScrollView cardScrollView;
    /**
     * True when the share button is pressed while a card other than the first is centered.
     */
    private boolean isProxy = false;
    /**
     * This same instance is handed to InviteCardAdapter, so it must be changed in place and never
     * reassigned.
     */
    private List<Invite> inviteItems = new ArrayList<>();

    //创建二维码
    private Bitmap createQrBitmap(String url){
        // The link is websiteHost + "/app/h5/#/" + url + "/" + the uid passed through
        // StringUtils.padLeft with 5; with no user it ends at the slash.
        String content = "";
        if (user !=null){
            long uid = user.getuId();
            String paddedLeftUid = StringUtils.padLeft(String.valueOf(uid), 5);
            content = "";
            content += paddedLeftUid;
        }
        String host = ApiEndpoints.websiteHost()+"/app/h5/#/";
        host += url+"/";
        host += content;

        // If QR creation returns null, the bundled drawable is used instead, so a card always gets
        // an image.
        Bitmap qrBitmap = CommonUtils.createQrCode(host, 400, 400);
        if (qrBitmap == null){
            qrBitmap = BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.second_fragment_code));
        }
        return qrBitmap;
    }

    private void bindListeners() {
        inviteButton.setOnClickListener(this);
    }

    /**
     * Only appends cards, so callers must clear inviteItems first to avoid duplicates. Flag 1 just
     * updates the existing right text; any other value builds the whole title bar, as onCreate
     * does with 0.
     */
    private void refreshInviteItems(User user,int flag) {
        // 第一张静态的卡片-- 加码推广
        if (user !=null){
            Invite addcode = new Invite(R.drawable.add_code_bg,
                    createQrBitmap("addcode"),"");
            inviteItems.add(addcode);

            // Because && binds tighter than ||, this means a distributor with a positive level, or
            // isFxUser -1; both get the proxy card, but -1 gets no right title.
            if (user.getIsFxUser() == 1 && user.getFxLevel()>0 || user.getIsFxUser() == -1){
                if(user.getIsFxUser() == -1){
                    rightTitle = null;
                }else{
                    rightTitle = getResources().getString(R.string.my_invite);
                }
                // 第二张静态的卡片-- 代理邀请
                String paddedLeftUid = StringUtils.padLeft(String.valueOf(user.getuId()), 5);
                // The proxy card also carries the padded uid as its third argument, while the
                // addcode card passes an empty string.
                Invite proxy = new Invite(R.drawable.proxy_bg,
                        createQrBitmap("proxy"),paddedLeftUid);
                inviteItems.add(proxy);
            }else if (user.getIsFxUser() == 1 && user.getFxLevel() == 0){
                if (!TextUtils.isEmpty(AppSessionManager.getInstance().getSysConfig(this).getShowFxPackageEntrance()) && AppSessionManager.getInstance().getSysConfig(this).getShowFxPackageEntrance().equals("1")){
                    rightTitle = getResources().getString(R.string.proxy);
                }else {
                    rightTitle = null;
                }
            }else if (user.getIsFxUser() == -2 || user.getIsFxUser() == -3){
                rightTitle = null;
            }else {
                rightTitle = getResources().getString(R.string.my_recommend);
            }
        }else {
            // Without a user there is a single addcode card and an empty title.
            rightTitle = "";
            Invite addcode = new Invite(R.drawable.add_code_bg,
                    createQrBitmap("addcode"),"");
            inviteItems.add(addcode);
        }

        if (flag == 1){
            //刷新显示数据
            rightText.setText(rightTitle);
        }else {
            initTitleBar(R.id.bar, R.drawable.back_icon, rightTitle, getResources().getString(R.string.invite_member));
        }
    }

    private void findViews() {
        rightText = (TextView)findViewById(R.id.tb_right_text);
        inviteButton = (TextView) findViewById(R.id.invire_btn);
        cardScrollView = (DiscreteScrollView) findViewById(R.id.invite_recyclerview);
    }

    private void initRecycler() {
        // The screen width is passed to the adapter along with the shared list.
        int clientWidth = getWindowManager().getDefaultDisplay().getWidth();

        cardScrollView.setOrientation(Orientation.HORIZONTAL);
        InviteCardAdapter inviteCardAdapter = new InviteCardAdapter(inviteItems,clientWidth);
        cardScrollView.setAdapter(inviteCardAdapter);
        cardScrollView.setItemTransformer(new CardTransformer.Builder()
                .setScale(0.8f)
                .build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8088 is the request code used when the right title opens the addcode page.
        if(requestCode == 8088 && resultCode ==RESULT_OK){
            final User sessionUser = AppSessionManager.getInstance().getCurrentUser();
            CommonUtils.fetchUser(this, sessionUser, new CommonUtils.UserCallback() {
                @Override
                public void onLoaded(User user) {
                    // Copies the session password onto the fetched user when one is set, so the
                    // stored user keeps it even if the fetched one lacks it.
                    if (!TextUtils.isEmpty(sessionUser.getPassword())) {
                        user.setPassword(sessionUser.getPassword());
                    }
                    AppSessionManager.getInstance().updateCurrentUser(user);
                    InviteActivity.this.user = user;
                    // Clear, refill with flag 1 so only the right text changes, then notify the
                    // adapter, which holds this same list.
                    inviteItems.clear();
                    refreshInviteItems(InviteActivity.this.user,1);
                    cardScrollView.getAdapter().notifyDataSetChanged();
                }

                // On failure the current cards and title stay as they are.
                @Override
                public void onFailed() {
                }
            });
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.tb_right_text:
                // With no user this does nothing. A distributor with a positive level opens
                // MyInviteActivity; at level 0 the proxy page opens with the padded lastFxUid;
                // anyone else opens the addcode page with the "form" extra set to 1 and waits for
                // result 8088.
                if (user !=null){
                    if (user.getIsFxUser()==1 && user.getFxLevel() >0){//跳到我的邀请界面
                        startActivity(MyInviteActivity.class);
                    }else {
                        if (user.getIsFxUser()==1 && user.getFxLevel() ==0){
                            Intent intent = new Intent(InviteActivity.this, WebView.class);
                            String url = ApiEndpoints.websiteHost()+"/app/h5/#/proxy/"+StringUtils.padLeft(String.valueOf(user.getLastFxUid()), 5);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(InviteActivity.this, WebView.class);
                            String url = ApiEndpoints.websiteHost()+"/app/h5/#/addcode/"+"00000000";
                            intent.putExtra("url", url);
                            intent.putExtra("form",1);
                            startActivityForResult(intent,8088);
                        }
                    }
                }

                break;
            case R.id.invire_btn:
                ClickEventTracker.trackClick(this, AppConfig.requestCode29);
                // Position 0 is the addcode card, which every branch of refreshInviteItems adds
                // first; any later position is taken as the proxy card.
                if (cardScrollView.getCurrentItem() == 0) {
                    isProxy = false;
                } else {
                    isProxy = true;
                }

                String url = "";
                if (isProxy) {
                    //跳到代理的分享界面
                    if (user != null) {
                        long uid = user.getuId();
                        String paddedLeftUid = StringUtils.padLeft(String.valueOf(uid), 5);
                        url = ApiEndpoints.websiteHost()+"/app/h5/#/proxy/"+paddedLeftUid;
                    }else {
                        url = ApiEndpoints.websiteHost()+"/app/h5/#/proxy/";
                    }
                } else {
                     //加码分享
                    if (user != null) {
                        long uid = user.getuId();
                        String paddedLeftUid = StringUtils.padLeft(String.valueOf(uid), 5);
                        url = ApiEndpoints.websiteHost()+"/app/h5/#/addcode/"+paddedLeftUid;
                    }else {
                        url = ApiEndpoints.websiteHost()+"/app/h5/#/addcode/";
                    }


                }


                // Only distributors with a positive level get share type 10 for the proxy card or
                // 9 for the addcode card; every other case, including no user, uses 0.
                if (user!=null){
                    if (user.getIsFxUser()==1 && user.getFxLevel() >0){
                        if (isProxy){
                            new ShareDialog2(InviteActivity.this, InviteActivity.this, 10, url).show();
                        }else{
                            new ShareDialog2(InviteActivity.this, InviteActivity.this, 9, url).show();
                        }
                    }else {
                        new ShareDialog2(InviteActivity.this, InviteActivity.this, 0, url).show();
                    }
                }else {
                    new ShareDialog2(InviteActivity.this, InviteActivity.this, 0, url).show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_invite);

        findViews();
        bindListeners();
        user = AppSessionManager.getInstance().getCurrentUser();
        // Flag 0 builds the title bar, and the list is filled before initRecycler hands it to the
        // adapter.
        refreshInviteItems(user,0);
        initRecycler();

        mSlideBackLayout.lock(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isProxy = false;
    }
}
