/*
 * Shows the user's card list without any network request. initData finds the views, reads the
 * "cardNum" extra, and either shows the empty layout when it is "0" or adds two fixed vouchers to
 * cards. Refresh and load-more both pass that same in-memory list to the base list, through
 * refreshData or appendData. The title-bar right button asks for camera permission and opens the
 * scanner for request 1; a scanned code goes to TransparentActy as "url" with from set to 2.
 * Coming back with request 300 from the settings dialog asks for the permission again.
 */
package com.garritia.dwqw.ui.acty;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.acty.BaseListActivity;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.card.CardInfo;
import com.garritia.dwqw.ui.adapter.VoucherAdapter;
import com.garritia.dwqw.utils.zxing.view.ActivityCaptureZxing;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

public class VouchersActy extends BaseListActivity<CardInfo> {
    private VoucherAdapter adapter10;
    /**
     * Filled only by addDefaultCards. loadData passes this list as-is to the base class.
     */
    private ArrayList<CardInfo> cards = new ArrayList<>();//信息集合
    private LinearLayout noVouchersLayout;


    private int page2 = 1;//第一页
    private long lastId = 0;
    /**
     * Overwritten by the "cardNum" extra in initViews. Only the exact string "0" shows the empty
     * layout; null or any other value adds the default cards.
     */
    private String cardNum = "";

    /**
     * true replaces the list contents through refreshData, and false adds them through appendData.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            refreshData(cards);
        } else {
            appendData(cards);
        }
    }


    /**
     * Builds two local CardInfo entries, a type 1 per-minute card and a type 0 priced card, and
     * adds them to cards. It is called once from initData, and each call would add both entries
     * again.
     */
    private void addDefaultCards() {
        if ("0".equals(cardNum)) {
            noVouchersLayout.setVisibility(View.VISIBLE);
        } else {
            noVouchersLayout.setVisibility(View.GONE);

            CardInfo cardInfo = new CardInfo();
            cardInfo.setType(1);
            cardInfo.setPrice("1");
            cardInfo.setPriceStyle("分钟");
            cardInfo.setContent("视频直连咨询首分钟免费券");
            cardInfo.setTip("即将起效，起效后1年内均有效");
            cardInfo.setNum(20);
            cardInfo.setUse("适用于：全行业直连");

            cards.add(cardInfo);

            CardInfo cardInfo1 = new CardInfo();
            cardInfo1.setType(0);
            cardInfo1.setPrice("¥");
            cardInfo1.setPriceStyle("10");
            cardInfo1.setContent("10元诚意金咨询券(单次)");
            cardInfo1.setTip("即将起效，起效后1年内均有效");
            cardInfo1.setNum(10);
            cardInfo1.setUse("适用于：全行业发布咨询");

            cards.add(cardInfo1);
        }
    }

    /**
     * Must run before addDefaultCards, because it sets the adapter, finds noVouchersLayout and
     * reads cardNum.
     */
    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, R.drawable.qr_search, "我的卡包");

        adapter10 = new VoucherAdapter(this);
        setAdapter(adapter10);

        initExtra();

        noVouchersLayout = (LinearLayout) findViewById(R.id.no_vouchers_ll);
        cardNum = getIntent().getStringExtra("cardNum");

    }

    private void initExtra() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_vouchers;
    }

    @Override
    protected void initData() {
        initViews();
        addDefaultCards();

        // Pushes the default cards into the adapter through loadData(true).
        requestRefresh();
    }


    @Override
    public void loadMoreData() {
        // Load-more hands over the same cards list again through appendData.
        loadData(false);
    }

    @Override
    protected void requestRefresh() {
        loadData(true);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The base class handles the click first. Then the left button finishes with an OK result,
        // and the right button starts the camera permission flow.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivityWithOk();
                break;
            case R.id.tb_right:
                requestCameraPermission();
                break;
        }
    }

    /**
     * Handles only request code 101. On grant it opens the scanner for request 1, and on denial it
     * shows a toast.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            switch (requestCode) {
                case 101:
                    startActivityForResult(new Intent(VouchersActy.this, ActivityCaptureZxing.class), 1);
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 101:
                    Toast toast = Toast.makeText(VouchersActy.this, "请求权限失败", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                    break;
            }
            if (AndPermission.hasAlwaysDeniedPermission(VouchersActy.this, deniedPermissions)) {
                // The settings dialog opens only for a permanently denied camera request. Its
                // request code 300 brings the user back through onActivityResult.
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(VouchersActy.this, 300).show();//默认权限设置失败弹框
                }
            }
        }
    };

    public void requestCameraPermission() {
        // From API 23 onward the camera permission is asked at runtime. Below 23 the scanner opens
        // directly with the same request code 1.
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(this)
                    .requestCode(101)
                    .permission(Manifest.permission.CAMERA)
                    .callback(permissionCallback)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(VouchersActy.this, rationale).show();
                        }
                    }).start();
        } else {
            startActivityForResult(new Intent(this, ActivityCaptureZxing.class), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with RESULT_OK reads the scanned "code" extra and opens TransparentActy with
        // it. Request 300 comes back from the settings dialog and asks for the permission again,
        // whatever the result code.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String code = data.getStringExtra("code");
            Intent intent = new Intent(this, TransparentActy.class);
            intent.putExtra("url", code);
            intent.putExtra("from", 2);

            startActivity(intent);
        } else if (requestCode == 300) {//权限
            requestCameraPermission();
        }
    }
}
