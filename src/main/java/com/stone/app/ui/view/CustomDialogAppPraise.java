/*
 * Builds the rate-the-app dialog: a CustomDialog builder with the praise title set at construction
 * and a neutral button added beside the positive and negative ones.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.content.DialogInterface;

import com.gstarmc.lite.R;

/**
 * 请用户给应用评分的对话框
 */
public class CustomDialogAppPraise {

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
            setTitle(context.getString(R.string.app_praise_title));
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            // The base builder that setButton returns is ignored and this is returned, so chained
            // calls keep the subclass type.
            setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
            return this;
        }
    }
}
