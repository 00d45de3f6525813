/*
 * Shows toasts by passing each one to VdsAgent.showToast instead of calling show() itself.
 * showToast ignores empty text or a null context. For an Activity, it posts the toast to the UI
 * thread when areNotificationsEnabled reports the notification op is allowed, and otherwise hands
 * the text to ToastUtils.makeText; other contexts get the toast at once on the calling thread.
 * showToastDirect skips both the Activity check and the notification check.
 */
package com.garritia.baseframe.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToastUtils2 {

    public static void showToast(final Context context, int resId) {
        // The resource-id overloads look up the text through the context before delegating, so
        // here the context must not be null.
        showToast(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, int resId, int duration) {
        showToast(context, context.getResources().getText(resId), duration);
    }

    public static void showToast(final Context context, final CharSequence text) {
        if (!(TextUtils.isEmpty(text) || context == null)) {
            showToast(context, text, Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(final Context context, final CharSequence text, final int duration) {
        if (!(TextUtils.isEmpty(text) || context == null)) {
            if (context instanceof Activity) {
                // When the op is not allowed, or its state cannot be read, the text goes to
                // ToastUtils.makeText instead.
                if (areNotificationsEnabled(context)) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(context, text, duration);
                            if (toast instanceof Toast) {
                                VdsAgent.showToast(toast);
                            } else {
                                toast.show();
                            }
                        }
                    });
                } else {
                    ToastUtils.makeText(context, text, duration).show();
                }
            } else {
                Toast toast = Toast.makeText(context, text, duration);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean areNotificationsEnabled(Context context) {
        // Older releases lack AppOpsManager, and on them the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            try {
                Class<?> appOpsClass = null;

                // Reflection reaches the int-op checkOpNoThrow overload and the
                // OP_POST_NOTIFICATION constant, which are not part of the public SDK.
                appOpsClass = Class.forName(AppOpsManager.class.getName());

                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the argument to get() is ignored and the constant's
                // value is read.
                int value = (int) opPostNotificationValue.get(Integer.class);
                // True only when the op mode for this app's uid and package is MODE_ALLOWED; any
                // reflection failure falls through to false.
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

    public static void showToastDirect(final Context context, int resId) {
        showToastDirect(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastDirect(final Context context, final CharSequence text) {
        if (!(TextUtils.isEmpty(text) || context == null)) {
            showToastDirect(context, text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds and shows the toast on the calling thread, with no Activity or notification check.
     */
    public static void showToastDirect(final Context context, final CharSequence text, final int duration) {
        if (!(TextUtils.isEmpty(text) || context == null)) {
            Toast toast = Toast.makeText(context, text, duration);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
        }
    }
}
