/*
 * Runs the chat screen's network and image work and reports results through ChatCallback. The
 * constructor keeps the callback and activity, holds a MessageChatActivity reference when the
 * activity is one, loads quick-reply texts into orderMsgContents and, for fromType 2, may show an
 * UnconnectCallDialog. Most request methods send one RequestHelper call and, on success, either
 * toast the server's alert message or invoke one callback method. sendImage decodes, re-encodes
 * and saves a picture. showBillDialog registers this presenter as the RefuseDialog's listener, and
 * onEvent turns that dialog's event into handleOrderResult.
 */
package com.garritia.dwqw.ui.acty.message.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Bill;
import com.garritia.dwqw.bean.BillInfo;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.OrderMsgConfigList;
import com.garritia.dwqw.bean.ServiceInfo;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.message.MessageBase;
import com.garritia.dwqw.bean.message.OneToOneInfo;
import com.garritia.dwqw.bean.reservation.BillOrderInfo;
import com.garritia.dwqw.bean.reservation.CreatReservationInfo;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.One2OneScrollDialogActy;
import com.garritia.dwqw.ui.acty.ilive.presenter.BasePresenter;
import com.garritia.dwqw.ui.acty.message.MessageChatActivity;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.video.VideoEventListener;
import com.garritia.dwqw.view.dialog.LawyerBusyDialog;
import com.garritia.dwqw.view.dialog.RefuseDialog;
import com.garritia.dwqw.view.dialog.UnconnectCallDialog;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 聊天类的业务处理类
 */

public class ChatPresenter extends BasePresenter implements VideoEventListener {
    private Context context;
    private Activity activity;
    private ChatCallback callback;
    /**
     * Built by showBillDialog, dismissed in onStart and after any result-8 call to
     * handleOrderResult.
     */
    RefuseDialog billDialog;
    private LawyerBusyDialog quickReplyDialog;
    /**
     * Filled asynchronously by initData and handed to each quick-reply dialog.
     */
    ArrayList<String> orderMsgContents = new ArrayList<>();
    /**
     * Replaced by each successful tag response in showOneToOneDialog and passed on as an Intent
     * extra.
     */
    private LawyertagList lawyerTagList = new LawyertagList();
    /**
     * Stays null unless the activity is a MessageChatActivity; handleOrderResult and onEvent call
     * it without a check, so they need that activity type.
     */
    private MessageChatActivity chatActivity;

    /**
     * init runs inside the constructor, so the quick-reply request and the optional expert-card
     * request start as soon as the presenter is created.
     */
    public ChatPresenter(ChatCallback callback, Context context, Activity activity, int fromType) {
        this.callback = callback;
        this.context = context;
        this.activity = activity;
        if (activity instanceof MessageChatActivity) {
            this.chatActivity = (MessageChatActivity) activity;
        }
        init(fromType, activity);
    }

    /**
     * Returns the smaller of the two rounded ratios, or 1 when the image already fits. For
     * 2500x1500 with limits 1000x1000, the height ratio rounds 1.5 to 2 and the width ratio rounds
     * 2.5 to 3, so 2 is returned and the decode is 1250x750. BitmapFactory rounds values that are
     * not powers of two down: 4000x3200 gives min(4, 3) = 3, which decodes at 2.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > maxHeight || width > maxWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) maxHeight);
            final int widthRatio = Math.round((float) width / (float) maxWidth);
            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee a final image with both dimensions larger than or
            // equal to the requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * initData always runs; the expert card is only considered when fromType is 2.
     */
    private void init(int fromType, Activity activity) {
        initData();
        if (fromType == 2) {
            showExpertCard(activity);
        }
    }

    /**
     * Only runs when a user is logged in and that user's verifiedStatus is 2; the dialog appears
     * only for a successful response that carries data, and errors are ignored.
     */
    private void showExpertCard(Activity activity) {
        LogUtils.error("调用接口", "是否直连出错");
        if (AppSessionManager.getInstance().getCurrentUser() != null && AppSessionManager.getInstance().getCurrentUser().getVerifiedStatus() == 2) {
            Map<String, String> params = new HashMap<>();
            params.put("uId", String.valueOf(AppSessionManager.getInstance().getCurrentUserId()));
            // The current user id is used twice, formatted into the URL and sent as the uId
            // parameter.
            RequestHelper.getWithParams(String.format(ApiEndpoints.unConnectUserInfoUrl, AppSessionManager.getInstance().getCurrentUserId()), params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(AbsResponse<User> response) {
                    if (response != null && response.isSuccess()) {
                        if (response != null && response.getData() != null) {
                            new UnconnectCallDialog(context, activity, response.getData()).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * 按最大1000x1000的尺寸采样解码指定路径的图片
     */
    public static Bitmap compressImage(String pathName) {

        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;


        // 此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
        BitmapFactory.decodeFile(pathName, options);


        // 计算缩放比
        options.inSampleSize = calculateSampleSize(options, 1000, 1000);
        // 完整解析图片返回bitmap
        options.inJustDecodeBounds = false;
        // Returns null when the file cannot be decoded, which sendImage reports to the user and
        // then stops.
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

        return bitmap;
    }

    /**
     * The result of mkdirs is ignored, so the path is returned whether the folder was just
     * created, already existed or could not be made.
     */
    private String getImageDir() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * A random UUID gives each saved image a new name, so earlier files are not overwritten.
     */
    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * Written by decodeSampledBitmap and read straight afterwards by sendImage; they hold the last
     * decoded size, not the size of the saved file.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * 按最长边400采样解码图片，并记录解码后的宽高
     */
    public Bitmap decodeSampledBitmap(String src) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(src, options);
        // 设置为默认图片模式
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int heigth = options.outHeight;

        // The longer side is scaled toward 400, truncating the division. For 3000x2000, 3000/400
        // gives 7, which the decoder rounds to 4, so the result is 750x500. A square image is
        // scaled by its height.
        if (width > heigth && width > 400f) {
            options.inSampleSize = (int) (options.outWidth / 400f);
        } else if (width <= heigth && heigth > 400f) {
            options.inSampleSize = (int) (options.outHeight / 400f);
        } else {
            options.inSampleSize = 1;
        }
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }

        Bitmap preBitmap = BitmapFactory.decodeFile(src, options);
        // The second decode overwrites outWidth and outHeight with the decoded size, so these take
        // the sampled dimensions rather than the source ones.
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        return preBitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to a new UUID-named file in getImageDir and returns
     * its absolute path, or null if creating or writing the file throws an IOException.
     */
    public String saveBitmapToFile(Bitmap bitmap) {
        String imgDir = getImageDir();
        File file = null;
        try {
            file = new File(imgDir + generateFileName() + ".jpg");
            if (!file.exists()) {
                if (file.getParentFile().mkdirs()) {
                }
                if (file.createNewFile()) {
                }
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // The stream is closed in finally, so it is released even when compress or flush
                // throws.
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        String absolutePath = file.getAbsolutePath();
        return absolutePath;
    }

    /**
     * Called from the BasePresenter lifecycle; it only dismisses an existing bill dialog, keeping
     * it for reuse by showBillDialog.
     */
    @Override
    public void onStart() {
        if (billDialog != null) {
            billDialog.dismiss();
        }
    }

    /**
     * Does nothing unless a user is logged in. The requested uId is appended to the path and also
     * sent as a parameter, and only a successful, non-empty response reaches onUserSelected.
     */
    public void loadUserInfo(int uId) {
        if (AppSessionManager.getInstance().getCurrentUser() != null) {
            AppSessionManager.getInstance().getCurrentUser();

            Map<String, String> params = new HashMap<>();
            params.put("uId", uId + "");
            RequestHelper.getWithParams(ApiEndpoints.userPathUrl + uId, params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(AbsResponse<User> response) {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        callback.onUserSelected(response.getData());
                    }
                }
            });
        }
    }

    /**
     * Chains two requests: the bill's lawyer and bill from this response go to showOneToOneDialog
     * along with the caller's position unchanged. Errors show the exception message.
     */
    public void loadBillInfo(int billId, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("billId", String.valueOf(billId));
        RequestHelper.getWithParams(ApiEndpoints.billInfoUrl, params, new ResponseCallback<AbsResponse<BillInfo>>() {

            @Override
            public void onResponse(AbsResponse<BillInfo> response) {
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null) {
                        showOneToOneDialog(response.getData().getLawyer(), response.getData().getBill(), position);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(activity, e.getMessage());
            }
        });
    }

    /**
     * Sends the order decision as a PUT form, and rejectReason is added only when it is non-empty.
     * Both the success and the error path hide chatActivity's loading indicator, and for result 8
     * both paths also close the bill dialog and the keyboard.
     */
    public void handleOrderResult(final int orderId, long handleUid, final int result, String rejectReason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId + "");
        params.put("handleUid", String.valueOf(handleUid));
        params.put("result", String.valueOf(result));
        if (!TextUtils.isEmpty(rejectReason)) {
            params.put("rejectReason", rejectReason);
        }
        RequestHelper.putForm(ApiEndpoints.handleBillOrderUrl, params, new ResponseCallback<AbsResponse<CreatReservationInfo>>() {

            @Override
            public void onError(Request request, Exception e) {
                chatActivity.hideLoading();
                ToastUtils2.showToast(activity, "服务器开小差", 300);
                if (result == 8) {
                    if (billDialog != null) {
                        billDialog.dismiss();
                        CommonUtils.hideKeyboard(activity);
                    }
                }
            }

            @Override
            public void onResponse(AbsResponse<CreatReservationInfo> response) {
                if (response != null && response.isSuccess()) {
                    // On success the data is read without a null check. An alert message takes
                    // priority: it is toasted and onBillOrderResult is not called.
                    if (!TextUtils.isEmpty(response.getData().getAlertMessage())) {
                        ToastUtils2.showToast(activity, response.getData().getAlertMessage());
                    } else {
                        callback.onBillOrderResult(response.getData().getBillOrder(), result);
                    }

                } else {
                    ToastUtils2.showToast(activity, "服务器开小差", 300);
                }
                // This runs after either branch, so for result 8 the dialog also closes when the
                // server reports failure.
                if (result == 8) {
                    if (billDialog != null) {
                        billDialog.dismiss();
                        CommonUtils.hideKeyboard(activity);
                    }
                }
                // Pairs with showLoading2 in onEvent, which runs before the request starts.
                chatActivity.hideLoading();
            }
        });
    }

    @Override

    public void onEvent(int eventType, Object event) {
        Map<String, Object> map = (Map<java.lang.String, java.lang.Object>) event;
        BillOrderInfo billOrderInfo = (BillOrderInfo) map.get("billOrderInfo");
        String content = (String) map.get("content");
        chatActivity.showLoading2();
        handleOrderResult(billOrderInfo.getOrderId(), AppSessionManager.getInstance().getCurrentUserId(), 8, content);
    }


    /**
     * onBillOrderShow is called only when the response has no alert message and the order status
     * is -1; other statuses do nothing, and network errors are ignored.
     */
    public void loadBillOrder(long orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(orderId));
        RequestHelper.getWithParams(ApiEndpoints.billOrderByIdUrl, params, new ResponseCallback<AbsResponse<BillOrderInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AbsResponse<BillOrderInfo> response) {
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null) {
                        BillOrderInfo billOrderInfo = response.getData();
                        if (!TextUtils.isEmpty(billOrderInfo.getAlertMessage())) {
                            ToastUtils2.showToast(activity, billOrderInfo.getAlertMessage());
                        } else if (billOrderInfo.getStatus() == -1) {
                            callback.onBillOrderShow(billOrderInfo);
                        }
                    }
                } else {
                    ToastUtils2.showToast(activity, "服务器开小差");
                }
            }
        });

    }

    /**
     * type, name and user are not sent to the server; they are handed to onGroupOpened unchanged
     * together with the groupId from the response.
     */
    public void openChatGroup(long senderUid, long receiverUid, final int type, final String name, final User user) {
        HashMap<String, String> params = new HashMap<>();
        params.put("senderUid", String.valueOf(senderUid));
        params.put("receiverUid", String.valueOf(receiverUid));
        RequestHelper.postForm(ApiEndpoints.addGroupMessageUrl, params, new ResponseCallback<AbsResponse<OneToOneInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AbsResponse<OneToOneInfo> response) {
                if (response != null && response.isSuccess()) {
                    int groupId = response.getData().getGroupId();
                    callback.onGroupOpened(groupId, type, name, user);
                }
            }
        });
    }


    /**
     * Looks up an order for the payer and expert with a GET. A response with an alert message is
     * toasted; otherwise the order and the caller's message go to onBillOrderSent.
     */
    public void createBillOrder(long payerId, long expertId, final MessageBase message) {
        Map<String, String> map = new HashMap<>();
        map.put("payerId", String.valueOf(payerId));
        map.put("expertId", String.valueOf(expertId));
        RequestHelper.getWithParams(ApiEndpoints.billOrderByUserExpertUrl, map, new ResponseCallback<AbsResponse<BillOrderInfo>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AbsResponse<BillOrderInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    BillOrderInfo billOrderInfo = response.getData();
                    if (!TextUtils.isEmpty(billOrderInfo.getAlertMessage())) {
                        ToastUtils2.showToast(activity, billOrderInfo.getAlertMessage());
                    } else {
                        callback.onBillOrderSent(billOrderInfo, message);
                    }
                } else {
                    ToastUtils2.showToast(activity, "服务器开小差");
                }
            }
        });
    }

    /**
     * Loads the comment tags with star 0, then starts One2OneScrollDialogActy for result 8092
     * carrying the lawyer, bill, tags and position. It opens only when the logged-in user's
     * isChecked is false, and it reads the current user without a null check.
     */
    public void showOneToOneDialog(User user, Bill bill, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("star", "0");
        RequestHelper.getWithParams(ApiEndpoints.commentTagListUrl, params, new ResponseCallback<AbsResponse<LawyertagList>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AbsResponse<LawyertagList> response) {
                if (response != null && response.isSuccess()) {
                    if (response != null && response.getData() != null && response.getData().getLawTagList() != null) {
                        lawyerTagList = response.getData();
                        if (AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                        } else {
                            Intent billIntent = new Intent();
                            billIntent.setClass(activity, One2OneScrollDialogActy.class);
                            billIntent.putExtra("lawyer", user);
                            billIntent.putExtra("bill", bill);
                            billIntent.putExtra("lawyertagList", lawyerTagList);
                            billIntent.putExtra("position", position);
                            activity.startActivityForResult(billIntent, 8092);
                        }
                    }
                }
            }
        });
    }

    /**
     * The order the current billDialog was built for; showBillDialog compares order IDs against
     * it.
     */
    private BillOrderInfo billDialogOrder;

    /**
     * The dialog is built for the order given and rebuilt when a different order is given. Calls
     * for the same order reuse it, and onStart only dismisses it.
     */
    public void showBillDialog(BillOrderInfo billOrderInfo) {
        if (billDialog == null || billDialogOrder == null || billDialogOrder.getOrderId() != billOrderInfo.getOrderId()) {
            if (billDialog != null) {
                billDialog.dismiss();
            }
            billDialogOrder = billOrderInfo;
            billDialog = new RefuseDialog(activity, billOrderInfo);
            // With this presenter as listener, the dialog's input arrives in onEvent.
            billDialog.setListener(ChatPresenter.this);
            billDialog.show();
        } else {
            billDialog.show();
        }
    }


    /**
     * Sends a GET with no parameters and appends each config's content in server order. Every
     * successful call appends, so calling it again adds duplicate entries.
     */
    public void initData() {
        HashMap<String, String> params = new HashMap<>();
        RequestHelper.getWithParams(ApiEndpoints.ordermsgConfigUrl, params, new ResponseCallback<AbsResponse<OrderMsgConfigList>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AbsResponse<OrderMsgConfigList> response) {
                if (response != null && response.isSuccess()) {
                    if (response != null && response.getData() != null) {
                        for (int i = 0; i < response.getData().getOrderMsgConfigList().size(); i++) {
                            orderMsgContents.add(response.getData().getOrderMsgConfigList().get(i).getContent());
                        }
                    }
                }
            }
        });
    }


    /**
     * An alert message is toasted and ends handling. An empty or missing user list is treated like
     * a server failure, and only a non-empty list reaches onServiceUsers.
     */
    public void loadServiceUsers(int type) {
        Map map = new HashMap<String, String>();
        map.put("serviceType", String.valueOf(type));
        map.put("uId", "" + AppSessionManager.getInstance().getCurrentUserId());
        RequestHelper.getWithParams(ApiEndpoints.customerServiceListUrl, map, new ResponseCallback<AbsResponse<ServiceInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils2.showToast(activity, e.getMessage());
            }

            @Override
            public void onResponse(AbsResponse<ServiceInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    if (!TextUtils.isEmpty(response.getData().getAlertMessage())) {
                        ToastUtils2.showToast(activity, response.getData().getAlertMessage());
                        return;
                    }
                    if (response.getData().getUserList() != null && response.getData().getUserList().size() > 0) {
                        callback.onServiceUsers(response.getData().getUserList());
                    } else {
                        ToastUtils2.showToast(activity, "服务器开小差");
                    }
                } else {
                    ToastUtils2.showToast(activity, "服务器开小差");
                }
            }
        });
    }

    /**
     * The saved JPEG comes from the 1000-limit decode, but the reported size comes from a second
     * decode of the original at the 400 limit. For 3000x2000 the file is 1500x1000 while 750x500
     * is reported. Nothing is passed on when saving returned null.
     */
    public void sendImage(String filePath) {
        // The decodes and the file write run on the calling thread.
        Bitmap bitmap = compressImage(filePath);
        if (bitmap == null) {
            ToastUtils2.showToast(context, "该图片不能被选择发送");
            return;
        }
        String imgpath = saveBitmapToFile(bitmap);
        if (imgpath == null) {
            ToastUtils2.showToast(context, "该图片不能被选择发送");
            return;
        }
        // Called only to set imageWidth and imageHeight; the bitmap it returns is discarded.
        decodeSampledBitmap(filePath);
        callback.onImageReady(imgpath, imageWidth, imageHeight);
    }

    /**
     * The dialog shows orderMsgContents as loaded so far, so it is empty if initData has not yet
     * succeeded. Choosing an item passes its text to onQuickReplySelected and closes the dialog.
     */
    public void showQuickReplyDialog() {
        if (quickReplyDialog != null && quickReplyDialog.isShowing()) {
            quickReplyDialog.dismiss();
        }
        quickReplyDialog = new LawyerBusyDialog(context, orderMsgContents);
        quickReplyDialog.setSelectListener(new LawyerBusyDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String content) {
                callback.onQuickReplySelected(content);
                quickReplyDialog.dismiss();
            }
        });
        quickReplyDialog.show();
    }
}
