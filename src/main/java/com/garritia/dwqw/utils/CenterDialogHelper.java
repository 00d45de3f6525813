package com.garritia.dwqw.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garritia.baseframe.view.dialog.CenterDialog;
import com.shuyu.gsyvideoplayer.utils.ListVideoUtil;

public class CenterDialogHelper extends ListVideoUtil {

    public CenterDialog dialog;
    static DialogCallback pendingCallback;
    public CenterDialogHelper(Context context) {
        super(context);
    }

    public interface DialogCallback{
        void onConfirm();
        void onCancel();
    }

    public void showDialog(Context context, String title, String btn1Text, String btn2Text,DialogCallback callback){
        // Static and replaced on every call; the click listener below uses the callback captured
        // when the dialog is built.
        pendingCallback = callback;
        // A previously built dialog is dismissed and a new one is built with the current title,
        // button texts and callback.
        if(dialog!=null){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }
        // An empty second label gives a single-button dialog, and clicks on button 2 are ignored.
        if(TextUtils.isEmpty(btn2Text)){
            dialog =  new CenterDialog(context, "提示", title, CenterDialog.MODE.SINGLE_OK);
            dialog.setBtn1Text(btn1Text);
        }else{
            dialog =  new CenterDialog(context, "提示", title);
            dialog.setBtn1Text(btn1Text);
            dialog.setBtn2Text(btn2Text);
        }
        dialog.setClickListener(new CenterDialog.ClickListener(){
            @Override
            public void onBtn1Click() {
                callback.onConfirm();
                dialog.dismiss();
            }
            @Override
            public void onBtn2Click() {
                if(!TextUtils.isEmpty(btn2Text)){
                    callback.onCancel();
                   dialog.dismiss();
                }
            }
        });
        if(!dialog.isShowing()){
            dialog.show();
        }

    }

}
