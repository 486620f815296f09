/*
 * Rebreaks the text whenever the measured width or the text changes. onMeasure keeps the caller's
 * text in givenText, so each new width splits from that original text. It sets the split result
 * and remembers it in splitText, so the next pass knows the text is its own. split walks the
 * characters and adds a line break before any character that would pass the width.
 */
package com.video.unblock.free.accelerator.customview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that breaks its lines at any character once the width is full, instead of at word
 * boundaries, so long mixed-language lines fill the view. Spans (links) are kept.
 */
public class AutoSplitTextView extends TextView {

    /**
     * givenText is the caller's unsplit text, splitText is the text this view last set, and
     * splitWidth is the width it was split for.
     */
    private CharSequence givenText;
    private CharSequence splitText;
    private int splitWidth;

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the content area counts; padding is excluded.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        CharSequence text = getText();
        // Skips when there is no width yet, when the text is empty, or when the text is already
        // split for this width; this also stops the setText below from repeating the work.
        if (width <= 0 || text.length() == 0 || (text == splitText && width == splitWidth)) {
            return;
        }
        // A text other than the one this view set means the caller set new text.
        if (text != splitText) {
            givenText = text;
        }
        // A new width splits the given text again, not the one split for the old width
        SpannableStringBuilder split = split(givenText, getPaint(), width);
        splitWidth = width;
        // TextUtils.equals compares characters, so when no break was needed the text is not set
        // again and no new layout runs.
        if (!TextUtils.equals(split, text)) {
            setText(split);
            // getText is stored instead of split because TextView may keep its own copy, and the
            // identity check above compares against what getText returns.
            splitText = getText();
            // Measures again, since the inserted breaks change the height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            splitText = text;
        }
    }

    /** Inserts a line break before each character that would overflow the width. */
    static SpannableStringBuilder split(CharSequence text, TextPaint paint, int width) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        float lineWidth = 0;
        // builder.length() is read on every pass because each inserted break lengthens the
        // builder.
        for (int i = 0; i < builder.length(); i++) {
            char c = builder.charAt(i);
            // Existing line breaks start a new line at width 0.
            if (c == '\n') {
                lineWidth = 0;
                continue;
            }
            // Each character is measured alone, so kerning between characters is ignored.
            float charWidth = paint.measureText(builder, i, i + 1);
            // With width 100 and characters 30 wide, the first three reach 90; the fourth would
            // reach 120, so a break goes before it. The lineWidth > 0 test keeps a character wider
            // than the whole width from getting a break on every pass.
            if (lineWidth > 0 && lineWidth + charWidth > width) {
                builder.insert(i, "\n");
                lineWidth = 0;
                // After the insert, the next index points at the character that overflowed, and it
                // now starts the new line.
                continue;
            }
            lineWidth += charWidth;
        }
        return builder;
    }
}
