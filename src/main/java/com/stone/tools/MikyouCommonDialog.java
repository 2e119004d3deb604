/*
 * Wraps an AlertDialog around an inflated custom layout. The constructor builds the whole dialog
 * at once, and each button forwards its click, together with the inflated view, to a listener that
 * may be set later. showDialogForWidth shows the dialog and then sizes its window to a fraction of
 * the screen width.
 */
package com.stone.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * 自定义布局的通用对话框; 按钮文字为空时不显示该按钮
 */
public class MikyouCommonDialog {

    /**
     * Both callbacks receive the inflated layout so the caller can read its inputs, along with the
     * dialog and the button id.
     */
    public interface OnDialogListener {
        void dialogPositiveListener(View dialog, DialogInterface dialogInterface, int paramInt);

        void dialogNegativeListener(View dialog, DialogInterface dialogInterface, int paramInt);
    }

    private final Activity activity;
    private final View dialogView;
    private final AlertDialog dialog;
    /**
     * Set after construction through setOnDiaLogListener. The click handlers read it only when
     * clicked, so a listener set any time before the click is used; with none set, a click only
     * closes the dialog.
     */
    private OnDialogListener listener;

    public MikyouCommonDialog(Activity activity, int layout, String title, String positive, String negative,
                              boolean cancelable, boolean cancelOutside) {
        this.activity = activity;
        // Inflating with a null parent ignores the layout root's own layout params, so the dialog
        // decides how the view is sized.
        dialogView = LayoutInflater.from(activity).inflate(layout, null);
        // cancelable controls whether Back can dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(dialogView).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (listener != null) {
                        listener.dialogPositiveListener(dialogView, dialogInterface, which);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (listener != null) {
                        listener.dialogNegativeListener(dialogView, dialogInterface, which);
                    }
                }
            });
        }
        dialog = builder.create();
        // Controls whether a touch outside the window dismisses the dialog.
        dialog.setCanceledOnTouchOutside(cancelOutside);
    }

    public MikyouCommonDialog setOnDiaLogListener(OnDialogListener listener) {
        // Returns this so the call can be chained right after the constructor.
        this.listener = listener;
        return this;
    }

    public View getDialogView() {
        return dialogView;
    }

    /**
     * Does not clear the listener, so the same dialog can be shown again later with the same
     * callbacks.
     */
    public void dismissDialog() {
        dialog.dismiss();
    }

    /** 显示, 宽度为屏幕宽度的 share 倍 */
    public void showDialogForWidth(float share) {
        dialog.show();
        // The window attributes are changed only after show, and the new width is written back
        // with setAttributes.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Example: share 0.8 on a screen 1080 pixels wide gives 864 pixels. The cast truncates
        // toward zero.
        params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * share);
        dialog.getWindow().setAttributes(params);
    }
}
