// Stand-in for the barcode scanner's clipboard helper: puts the text on the clipboard.
package com.google.zxing.client.android.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardInterface {
    private ClipboardInterface() {
    }

    /**
     * Unlike zxing's version, clipboard errors are not caught here.
     */
    public static void setText(CharSequence text, Context context) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
