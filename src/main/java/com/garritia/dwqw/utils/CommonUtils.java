/*
 * Static helpers shared by the app's screens: QR bitmap encoding, text spans, drawable-to-Base64,
 * de-duplication of a Media list, a zoomable photo pager, several dialogs, a
 * notification-permission check and a blurred avatar background. The dialog helpers follow one
 * order: create an AlertDialog, show it, size its window to 80% of the screen width and install a
 * layout, then wire the buttons to a ConfirmListener or other callback. The network helpers post
 * forms through RequestHelper and hand the parsed result to a dialog or a UserCallback. The only
 * shared state is the static callback field, which each confirm or center dialog overwrites.
 */
package com.garritia.dwqw.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.EncodeHintType;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.BitmapUtil;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.dialog.CenterDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.LawyerTag;
import com.garritia.dwqw.bean.LawyertagList;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.adapter.LawyerTagAdapter;
import com.garritia.dwqw.ui.acty.dialogstyle.NoticeDialogActy;
import com.garritia.dwqw.ui.acty.webview.CheckWebView;
import com.garritia.dwqw.utils.bigphoto.ZoomImageView_fx;
import com.garritia.dwqw.view.RadioTextView;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 存放静态方法
 */

public class CommonUtils {

    /**
     * Holds the listener given to the latest showConfirmDialog or showCenterDialog call, and each
     * such call overwrites it. The buttons call the listener captured in their own closure, not
     * this field.
     */
    static CommonUtils.ConfirmListener callback;

    /*
    生成二维码
     */
    public static Bitmap createQrCode(String content, int width, int height) {
        // Encodes content as a width-by-height QR matrix and copies it into a bitmap. The UTF-8
        // hint lets non-ASCII text encode correctly. Returns null when ZXing throws
        // WriterException.
        com.google.zxing.MultiFormatWriter multiFormatWriter = new com.google.zxing.MultiFormatWriter();
        Bitmap bitmap = null;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            com.google.zxing.common.BitMatrix bitMatrix = multiFormatWriter.encode(content, com.google.zxing.BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row, so module (x, y) goes to index y * width + x. For
            // width 200, the module at x 3, y 2 lands at index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become 0, which is black once RGB_565 drops the alpha. Clear
                        // modules become opaque white.
                        pixels[y * width + x] = 0;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // RGB_565 keeps no alpha and uses half the memory of ARGB_8888, which is enough for a
            // black-and-white code.
            bitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                    Bitmap.Config.RGB_565);
        } catch (com.google.zxing.WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 高亮某些字体
     *
     * @param str   要高亮的字符串
     * @param mStart 要高亮字符串开始位置
     * @param mEnd   要高亮字符串结束位置
     * @param color 颜色
     */
    public static SpannableStringBuilder highlightText(String str, Context context, int mStart, int mEnd, int color) {
        // Colour and underline cover mStart up to but not including mEnd. color is a colour
        // resource id resolved through the context, not an ARGB value. EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge outside the styling. setSpan throws unless 0 <= mStart <=
        // mEnd <= str.length().
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(color));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        style.setSpan(foregroundColorSpan, mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(underlineSpan, mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }


    /**
     * 将图片转换成Base64编码的字符串
     */
    public static String drawableToBase64(Drawable drawable) {
        // Returns null for a null drawable. Otherwise it renders the drawable at its intrinsic
        // size, PNG-encodes it and Base64-encodes the bytes. A drawable with no intrinsic size
        // reports -1, which createBitmap rejects.
        String base64 = null;
        if (drawable != null) {
            // Non-opaque drawables get ARGB_8888 so their transparency survives into the PNG.
            // Opaque ones use the smaller RGB_565.
            Bitmap bm = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bm);
            // Bounds must be set before draw, otherwise the drawable paints into an empty
            // rectangle.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            // 创建一个将bytes作为可变字节数组的输出流
            int bytes = bm.getWidth() * bm.getHeight() * 4;
            // The initial capacity assumes four bytes per pixel, so 100 by 50 gives 20000. The
            // stream grows if the PNG needs more.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes);
            // 将位图压缩为PNG编码格式的字节输出流
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // 将输出流baos转换为字节数组
            byte[] bitmapByte = baos.toByteArray();
            // Base64.DEFAULT inserts line breaks into long output.
            base64 = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
        }
        return base64;
    }

    /**
     * 对集合User去重
     *
     * @param media
     * @return
     */
    public static List<Media> removeDuplicateUsers(List<Media> media) {
        // Works on a copy so the caller's list keeps its size, and keeps the first Media for each
        // user nickname. The inner loop walks backwards, so removing index j never shifts an index
        // still to be checked. Example: for nicknames A, B, A, C, B, i = 0 removes the A at 2,
        // giving A, B, C, B; i = 1 removes the B at 3, giving A, B, C. Every element needs a
        // non-null user and nickname.
        List<Media> listNew = new ArrayList();
        listNew.addAll(media);
        for (int i = 0; i < listNew.size() - 1; i++)
            for (int j = listNew.size() - 1; j > i; j--) {
                if (listNew.get(j).getUser().getNickName().equals(listNew.get(i).getUser().getNickName()))
                    listNew.remove(j);
            }
        return listNew;

    }

    /**
     * 展示图片列表 带缩放
     *
     * @param index
     * @param urls
     * @param activity
     */
    public static void showPhotoPager(final int index, final List<String> urls, final Activity activity, final int contentid) {

        // Opens a transparent dialog holding a ViewPager of zoomable images, starting at index,
        // and tapping any image closes it. The content view is set only after the dialog is shown,
        // so it replaces the content AlertDialog installs when first shown.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Transparent).create();
        LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
        View window = inflater.inflate(R.layout.view_pager_for_photo, null);
        ViewPager zoomViewPager = ((ViewPager) window
                .findViewById(R.id.zoomViewPager));

        zoomViewPager.setAdapter(new PagerAdapter() {

            // Sized once from urls, so the list must not grow while the pager is open. destroyItem
            // relies on this array to find the view for each position.
            private ImageView[] imageViews = new ImageView[urls.size()];

            public void destroyItem(ViewGroup viewGroup, int position, Object object) {
                viewGroup.removeView(imageViews[position]);
            }

            public int getCount() {
                return urls.size();
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public Object instantiateItem(ViewGroup viewGroup, int position) {
                ZoomImageView_fx zoomImageView = new ZoomImageView_fx(viewGroup.getContext());
                // With contentid 1, every entry is loaded as a complete URL. Otherwise, entries
                // without "http" are treated as relative paths and prefixed with
                // ApiEndpoints.fileUrl.
                if (contentid == 1) {
                    AppHelper.loadContextImage(activity, zoomImageView, urls.get(position));
                } else {
                    if (urls.get(position).contains("http")) {
                        AppHelper.loadContextImage(activity, zoomImageView, urls.get(position));
                    } else {
                        AppHelper.loadContextImage(activity, zoomImageView, ApiEndpoints.fileUrl + urls.get(position));
                    }
                }
                if (zoomImageView.getParent() == null) {
                    viewGroup.addView(zoomImageView);
                } else {
                    ((ViewGroup) zoomImageView.getParent()).removeView(zoomImageView);
                    viewGroup.addView(zoomImageView);
                }
                // Stored so that destroyItem removes this same view when the page leaves the
                // pager's offscreen window.
                imageViews[position] = zoomImageView;
                zoomImageView.setOnPhotoTapListener(new ZoomImageView_fx.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        dialog.dismiss();
                    }
                });
                return zoomImageView;

            }

        });
        // Called after setAdapter, because ViewPager ignores the requested item while it has no
        // adapter.
        zoomViewPager.setCurrentItem(index);

        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
        dialog.setContentView(window);

    }

    /**
     * Hides the soft keyboard only when the focused view is an EditText. Any other focused view,
     * or none, leaves the keyboard as it is.
     */
    public static void hideKeyboard(Activity context) {
        View view = context.getCurrentFocus();
        if (view instanceof EditText) {
            InputMethodManager imm =
                    ((InputMethodManager) context.getSystemService(
                            Context.INPUT_METHOD_SERVICE));
            assert imm != null;
            imm.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }

    /**
     * On API 19 and above, when notifications are off, starts NoticeDialogActy with type at most
     * once per two days. The stored time is in seconds, and a negative value means none was saved,
     * so the notice shows at once and now is stored. Otherwise the notice shows only after more
     * than 172800 seconds, and the time is updated only when it shows. For example, a stored 1000
     * and a now of 173801 differ by 172801, so it shows.
     */
    public static void showNoticeIfNeeded(Context context, int type) {
        if (Build.VERSION.SDK_INT >= 19) {
            boolean isEnabled = isNotificationEnabled(context);
            if (!isEnabled) {
                if (AppSessionManager.getInstance().getLastLoginTime(context) < 0) {
                    long now = System.currentTimeMillis() / 1000;
                    AppSessionManager.getInstance().saveLastLoginTime(context, (int) now);
                    Intent intent = new Intent(context, NoticeDialogActy.class);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                } else {
                    int lastLoginTime = (int) AppSessionManager.getInstance().getLastLoginTime(context);
                    long now = System.currentTimeMillis() / 1000;

                    if ((int) now - lastLoginTime > 2 * 24 * 60 * 60) {
                        Intent intent = new Intent(context, NoticeDialogActy.class);
                        intent.putExtra("type", type);
                        context.startActivity(intent);
                        AppSessionManager.getInstance().saveLastLoginTime(context, (int) now);
                    }
                }
            }
        }
    }

    /**
     * 获取律师认证标签
     *
     * @param context 上下文
     */
    public static void showLawyerTags(final Context context, final int contentid, final Activity activity, final Dialog dialog) {
        // Posts an empty form to the tag endpoint. When the response succeeds with a non-null tag
        // list, it opens showTagDialog with the same arguments. Errors and empty data show
        // nothing.
        Map<String, String> params = new HashMap<>();
        RequestHelper.postForm(ApiEndpoints.lawTagLawyerAllUrl, params, new ResponseCallback<AbsResponse<LawyertagList>>() {
            @Override
            public void onResponse(AbsResponse<LawyertagList> response) {
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getLawyerTagList() != null) {
                    LawyertagList tagList = response.getData();
                    showTagDialog(context, tagList, contentid, activity, dialog);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    /**
     * 律师标签选择弹窗
     *
     * @param context
     */
    public static void showTagDialog(final Context context, final LawyertagList tagList, final int contentid, final Activity activity, final Dialog dialogs) {
        // Shows the lawyer tags in a three-column grid, in a dialog 80% of the screen wide; a 1080
        // px display gives 864 px. OK opens CheckWebView on the certification page, passing the
        // chosen tag's id and name as query parameters. Both buttons also dismiss dialogs when it
        // is non-null.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        lp.width = (int) (width * 0.80);
        window.setAttributes(lp);
        window.setContentView(R.layout.check_dialog);

        //九宫格
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        RecyclerView dialogRecyclerView = (RecyclerView) (window.findViewById(R.id.dialog_recyclerview));
        dialogRecyclerView.setLayoutManager(gridLayoutManager);
        final LawyerTagAdapter myrecycler = new LawyerTagAdapter(context, tagList);
        dialogRecyclerView.setAdapter(myrecycler);
        final TextView ok = (TextView) (window.findViewById(R.id.ok));
        final TextView cancel = (TextView) (window.findViewById(R.id.cancel));
        // One-element arrays let the anonymous listeners write the selection. A tagId of 0 means
        // nothing has been chosen yet.
        final int[] tagId = {0};
        final String[] tagName = {""};
        myrecycler.setOnTagClickListener(new LawyerTagAdapter.OnTagClickListener() {

            @Override
            public void onTagClick(View view, LawyerTag lawyerTag) {
                tagId[0] = lawyerTag.getTagId();
                tagName[0] = lawyerTag.getTagName();
                // Each tap overwrites the selection, so only the last tapped tag is sent.
                myrecycler.setSelected(lawyerTag, false);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {


            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Without a selection, OK only shows a toast and the dialog stays open.
                if (tagId[0] == 0) {
                    ToastUtils2.showToast(context, "");
                } else {
                    Intent intent = new Intent(context, CheckWebView.class);
                    intent.putExtra("string_data", ApiEndpoints.certificationUrl() + "?tagId=" +
                            tagId[0] + "&tagName=" + tagName[0]);
                    // With contentid 1, the calling activity is finished before the web view
                    // starts.
                    if (contentid == 1) {
                        activity.finish();
                    }
                    context.startActivity(intent);
                    dialog.dismiss();
                    if (dialogs != null) {
                        dialogs.dismiss();
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {


            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                if (dialogs != null) {
                    dialogs.dismiss();
                }
            }
        });
    }

    /**
     * Loads a user by uId, which is sent both in the path and as a form field, and reports through
     * callback. A null user returns without a request or any callback. A network error, an
     * unsuccessful response or null data each call onFailed.
     */
    public static void fetchUser(final Context context, final User user, final UserCallback callback) {
        if(user != null) {
            Map<String, String> params = new HashMap<>();
            params.put("uId", user.getuId() + "");
            RequestHelper.postForm(ApiEndpoints.userPathUrl + user.getuId(), params, new ResponseCallback<AbsResponse<User>>() {
                @Override
                public void onError(Request request, Exception e) {
                    callback.onFailed();
                }

                @Override
                public void onResponse(AbsResponse<User> response) {
                    if (response == null || !response.isSuccess() || response.getData() == null) {
                        callback.onFailed();
                    } else {
                        callback.onLoaded(response.getData());
                    }
                }
            });
        }
    }

    /**
     * onLoaded receives the fetched user. onFailed covers both transport errors and unusable
     * responses.
     */
    public interface UserCallback {
        void onLoaded(User user);

        void onFailed();
    }

    /**
     * Shows a two-button confirm dialog with message as the body. A Cancel or Ok that is empty
     * keeps the layout's own label for that button.
     */
    public static void showConfirmDialog(Context context, String message, final CommonUtils.ConfirmListener callback, int style,
                                         String Cancel, String Ok) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        lp.width = (int) (width * 0.80);
        window.setAttributes(lp);
        window.setContentView(R.layout.public_dialog);

        TextView title = (TextView) (window.findViewById(R.id.title));
        TextView tip = (TextView) (window.findViewById(R.id.tip));
        tip.setText(message);
        final TextView ok = (TextView) (window.findViewById(R.id.ok));
        final TextView cancel = (TextView) (window.findViewById(R.id.cancel));

        // Style 1 hides the title, and style 2 also hides it and enlarges the message to 18sp. Any
        // other value keeps the title.
        switch (style) {
            case 1: {
                title.setVisibility(View.GONE);
                break;
            }
            case 2: {
                title.setVisibility(View.GONE);
                tip.setTextSize(18);
                break;
            }
            default:
                break;
        }

        if (!TextUtils.isEmpty(Cancel)) {
            cancel.setText(Cancel);
        }

        if (!TextUtils.isEmpty(Ok)) {
            ok.setText(Ok);
        }

        CommonUtils.callback = callback;
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener runs before the dialog is dismissed. dismiss does not fire the
                // OnCancelListener, so onCancel is not also reported.
                callback.onConfirm();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                callback.onCancel();
                dialog.dismiss();
            }
        });
        // A back press or a touch outside cancels the dialog, which reports onCancel just as the
        // cancel button does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });

    }

    /**
     * 提示框
     *
     * @param context
     * @param msgString
     * @param ok
     * @param cancel
     */
    public static void showCenterDialog(Context context, String msgString, String ok, final String cancel, final ConfirmListener callback1) {
        // Shows a CenterDialog titled with the tip string. An empty cancel gives a single OK
        // button; otherwise the second button shows cancel. Touches outside the dialog do not
        // close it.
        CommonUtils.callback = callback1;
        final CenterDialog mCenterDialog;
        if (TextUtils.isEmpty(cancel)) {
            //如果取消为空，则单个按钮
            mCenterDialog = new CenterDialog(context, context.getString(R.string.tip), msgString, CenterDialog.MODE.SINGLE_OK);
            mCenterDialog.setBtn1Text(ok);
        } else {
            mCenterDialog = new CenterDialog(context, context.getString(R.string.tip), msgString);
            mCenterDialog.setBtn1Text(ok);
            mCenterDialog.setBtn2Text(cancel);
        }
        mCenterDialog.setCanceledOnTouchOutside(false);
        mCenterDialog.setClickListener(new CenterDialog.ClickListener() {

            @Override
            public void onBtn1Click() {
                callback1.onConfirm();
                mCenterDialog.dismiss();
            }

            @Override
            public void onBtn2Click() {
                // onCancel fires only when a cancel button was configured.
                if (!TextUtils.isEmpty(cancel)) {
                    callback1.onCancel();
                    mCenterDialog.dismiss();
                }
            }
        });

        mCenterDialog.show();
    }

    /**
     * Sets all four margins in pixels and requests a new layout. A view whose layout params carry
     * no margins is left unchanged.
     */
    public static void setMargins2(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Colours everything except the last three characters center_blue, so content needs at least
     * three characters. For example, a length of 8 colours indices 0 to 4.
     */
    public static void setHighlightText(TextView textView, String content, Activity activity) {
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.center_blue)),
                0, content.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    /**
     * Sets layout's background to a blurred, shrunken copy of the user's avatar thumbnail, or of a
     * default avatar if loading fails. Nothing happens when the thumbnail URL is empty. Glide is
     * bound to the application context, so the load is not cancelled with the activity.
     */
    public static void loadAvatarBackground(final User user, final RelativeLayout layout, final Activity activity) {
        if (!TextUtils.isEmpty(user.getAvatarThubmnail())) {

            Glide.with(BaseApplication.getInstance2().getBaseContext())
                    .load(user.getAvatarThubmnail())
                    .asBitmap()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                    // layout's tag must hold the same thumbnail URL. This drops results that
                    // arrive after the layout has been given another user, and a null tag throws
                    // here.
                    if (layout.getTag().equals(user.getAvatarThubmnail())) {
                        // Halved here and cut to an eighth in blurBackground, so an 800 by 600
                        // avatar ends at 50 by 37.
                        Bitmap result = Bitmap.createScaledBitmap(resource, Math.round(resource.getWidth() * 0.5f), Math.round(resource.getHeight() * 0.5f), false);
                        blurBackground(result, layout, 3);
                        result.recycle();
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // Gender 1 and 2 pick male or female art, using the lawyer art when isChecked.
                    // Any other gender keeps the male user default.
                    int resId = R.drawable.avatar_user_male;
                    if (user.getGender() == 1) {
                        resId = user.isChecked() ? R.drawable.avatar_lawyer_male : R.drawable.avatar_user_male;
                    } else if (user.getGender() == 2) {
                        resId = user.isChecked() ? R.drawable.avatar_lawyer_female : R.drawable.avatar_user_female;
                    }
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
                    blurBackground(bitmap, layout, 3);
                    bitmap.recycle();
                }
            });
        }
    }

    /**
     * Applies the text and background colours to tagView, replacing each with a fixed default when
     * it is not a valid hex colour. It then sets the text and forces a re-layout and a redraw.
     */
    public static void setTagStyle(String content, String textColor, String backgroundColor, RadioTextView tagView) {
        if (StringUtils.isValidHexColor(textColor)) {
            if (StringUtils.isValidHexColor(backgroundColor)) {
                tagView.setTextColor(Color.parseColor(textColor));
                tagView.setBackgroundForText(Color.parseColor(backgroundColor));
            } else {
                tagView.setTextColor(Color.parseColor(textColor));
                tagView.setBackgroundForText(Color.parseColor("#c6e6e2"));
            }
        } else {
            if (StringUtils.isValidHexColor(backgroundColor)) {
                tagView.setTextColor(Color.parseColor("#1e4d48"));
                tagView.setBackgroundForText(Color.parseColor(backgroundColor));
            } else {
                tagView.setTextColor(Color.parseColor("#1e4d48"));
                tagView.setBackgroundForText(Color.parseColor("#c6e6e2"));
            }
        }
        if (content.contains("")) {
            content = content.replace("", "");
        }
        tagView.setText(content);
        tagView.requestLayout();
        tagView.postInvalidate();
    }

    /**
     * Reads this app's notification app-op by reflection, because checkOpNoThrow and
     * OP_POST_NOTIFICATION are not in the public SDK. Returns true only when the mode is
     * MODE_ALLOWED. Below API 19, or on any reflection failure, it returns false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // OP_POST_NOTIFICATION is a static field, so the argument passed to get is
                // ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /** Whether pageUrl is on the host of url, the page a web screen was opened with. */
    public static boolean isSameHost(String url, String pageUrl) {
        // A null URL, or a url with no host, gives false. Hosts are compared ignoring case, so
        // upper and lower case forms of one host match.
        if (url == null || pageUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    public static boolean matchesPattern(String str) {
        Pattern pattern = Pattern.compile("");
        return pattern.matcher(str).matches();
    }

    /**
     * 获取加载占位
     *
     * @return
     */
    public static String getLoadingPlaceholder(Activity activity) {
        // Renders pic_loading to a bitmap and returns the string that BitmapUtil.compressToJpeg
        // produces from it.
        return BitmapUtil.compressToJpeg(BitmapUtil.drawableToBitmap(activity.getResources().getDrawable(R.drawable.pic_loading)));
    }

    /**
     * Shrinks bitmap to an eighth per side by integer division, so 100 by 60 becomes 12 by 7. It
     * then runs the result through BitmapRounder.round with radius and sets it as layout's
     * background. A side under 8 pixels gives 0, which createScaledBitmap rejects. The input is
     * not recycled here; both callers recycle it afterwards.
     */
    private static void blurBackground(Bitmap bitmap, final RelativeLayout layout, float radius) {
        BitmapRounder rounder = new BitmapRounder();
        Bitmap result = Bitmap.createScaledBitmap(bitmap,  bitmap.getWidth() / 8, bitmap.getHeight() / 8, false);
        result = rounder.round(result, radius);
        layout.setBackground(new BitmapDrawable(result));
    }

    /**
     * Receives the outcome of showConfirmDialog or showCenterDialog: onConfirm for the OK button
     * and onCancel for cancelling.
     */
    public interface ConfirmListener {
        public void onConfirm();

        public void onCancel();
    }

}
