/*
 * Opens the system share chooser with plain text. The chooser title comes from a string resource
 * read through the context given to the constructor.
 */
package com.stone.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ShareUtils {

    private final Context mContext;

    public ShareUtils(Context context) {
        mContext = context;
    }

    /** 系统分享 */
    public void shareToSystem(Activity activity, String text, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The message and URL are joined by one space, so text A and url B share as "A B". A null
        // part becomes the word null.
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        activity.startActivity(Intent.createChooser(intent, mContext.getString(com.gstarmc.lite.R.string.menu_left_share)));
    }
}
