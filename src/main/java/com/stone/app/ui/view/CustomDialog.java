/*
 * An AlertDialog with a builder that configures a single dialog instance as it goes and hands that
 * same instance back from create.
 */
package com.stone.app.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomDialog extends AlertDialog {

    protected CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {

        /**
         * Each Builder owns one dialog, made up front. Setters act on it immediately, so every
         * call to create returns the same object.
         */
        private final CustomDialog dialog;

        public Builder(Context context) {
            dialog = new CustomDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        /**
         * Protected so subclass builders can fill other button slots, such as the neutral one.
         * Returns this for chaining.
         */
        protected Builder setButton(int whichButton, String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(whichButton, text, listener);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            // BUTTON_POSITIVE and BUTTON_NEGATIVE are the DialogInterface slot constants inherited
            // through AlertDialog.
            return setButton(BUTTON_POSITIVE, text, listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            return setButton(BUTTON_NEGATIVE, text, listener);
        }

        public CustomDialog create() {
            return dialog;
        }
    }
}
