/*
 * Keeps the chosen colour in mColor, starting from initialColor, and rebuilds it from all three
 * bars whenever any one of them moves, repainting the preview. The OK button hands mColor to the
 * listener and closes the dialog; no other path calls the listener.
 */
package com.jm.gift.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.jm.gift.R;

/**
 * Picks a colour with red, green and blue bars over a preview; confirming hands it to the listener.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private final SeekBar sbRed, sbGreen, sbBlue;
    private final View vPreview;
    /**
     * Keeps initialColor's alpha until a bar moves; after that Color.rgb makes it opaque, e.g.
     * bars at 0x12, 0x34 and 0x56 give 0xFF123456.
     */
    private int mColor;

    public ColorPickerDialog(Context context, int initialColor, String title, final OnColorChangedListener listener) {
        super(context);
        setTitle(title);
        setContentView(R.layout.dialog_color_picker);
        mColor = initialColor;
        vPreview = findViewById(R.id.v_preview);
        vPreview.setBackgroundColor(initialColor);
        sbRed = initBar(R.id.sb_red, Color.red(initialColor));
        sbGreen = initBar(R.id.sb_green, Color.green(initialColor));
        sbBlue = initBar(R.id.sb_blue, Color.blue(initialColor));
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.colorChanged(mColor);
                dismiss();
            }
        });
    }

    private SeekBar initBar(int id, int value) {
        SeekBar bar = (SeekBar) findViewById(id);
        // The progress is set before the listener is attached, so no callback runs while the later
        // bars are still unassigned.
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(this);
        return bar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mColor = Color.rgb(sbRed.getProgress(), sbGreen.getProgress(), sbBlue.getProgress());
        vPreview.setBackgroundColor(mColor);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
