/*
 * Shows a toast from the application context. Any duration over 2000 ms gives LENGTH_LONG;
 * anything else, 2000 included, gives LENGTH_SHORT.
 */
package com.stone.tools;

import android.widget.Toast;

import com.stone.app.ApplicationStone;

public class ToastUtils {

    public static void showToastPublic(String text, int ms) {
        Toast.makeText(ApplicationStone.getInstance(), text, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
