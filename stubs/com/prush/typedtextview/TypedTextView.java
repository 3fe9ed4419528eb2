// Working replacement for the TypedTextView library (not served): types its text one character at a time, calling the
// listener for each; setTypedText starts a new text, and text given in the layout is typed once the view is attached.
// getText() holds the whole text all along: the part not typed yet is drawn transparent.
package com.prush.typedtextview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TypedTextView extends AppCompatTextView {

    private static final long CHARACTER_DELAY = 150;
    private final Runnable typeNext = this::typeNextCharacter;
    private CharSequence typedText;
    private int typedCount = 0;
    private OnCharacterTypedListener listener = null;

    public TypedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        typedText = getText();
        showTyped();
    }

    public void setOnCharacterTypedListener(OnCharacterTypedListener listener) {
        this.listener = listener;
    }

    public void setTypedText(CharSequence text) {
        typedText = text;
        typedCount = 0;
        showTyped();
        removeCallbacks(typeNext);
        postDelayed(typeNext, CHARACTER_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(typeNext);
        if (typedCount < typedText.length())
            postDelayed(typeNext, CHARACTER_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(typeNext);
        super.onDetachedFromWindow();
    }

    private void typeNextCharacter() {
        if (typedCount >= typedText.length())
            return;
        typedCount++;
        showTyped();
        if (listener != null)
            listener.onCharacterTyped(typedText.charAt(typedCount - 1), typedCount - 1);
        if (typedCount < typedText.length())
            postDelayed(typeNext, CHARACTER_DELAY);
    }

    private void showTyped() {
        SpannableString shown = new SpannableString(typedText);
        if (typedCount < typedText.length())
            shown.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), typedCount, typedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(shown);
    }

    public interface OnCharacterTypedListener {
        void onCharacterTyped(char character, int index);
    }
}
