package com.jm.gift.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

public class ImageUtils {

    /**
     * Hides the save button and draws the card (its picture and its text) into a Bitmap; null when
     * that fails.
     */
    public static Bitmap takeScreenShot(Activity activity, View card, ImageView saveButton) {
        saveButton.setVisibility(View.GONE);
        if (card == null || card.getWidth() <= 0 || card.getHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
            card.draw(new Canvas(bitmap));
            return bitmap;
        } catch (OutOfMemoryError e) {
            LogUtil.e("takeScreenShot", e);
            return null;
        }
    }
}
