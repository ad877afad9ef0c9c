// Stands in for the maker's letter-index library (com.fenvaro.letterindex): a small working version.
package com.fenvaro.letterindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Side index of letters (A–Z, #): highlights the current letter and reports the letter touched.
 */
public class LetterIndexView extends View {

    /** Told when the index is touched and which letter is under the finger. */
    public interface OnLetterCallback {
        void onLetterSelected(char letter);

        void onIndexTouched();
    }

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String currentLetter;
    private OnLetterCallback callback;

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        letters.add("#");
    }

    /** The letters to show, top to bottom (Strings or Characters). */
    public void setLetterList(List<?> list) {
        letters.clear();
        if (list != null) {
            for (Object o : list) {
                letters.add(String.valueOf(o));
            }
        }
        invalidate();
    }

    public void setCurrentLetter(String letter) {
        currentLetter = letter;
        invalidate();
    }

    public void setCurrentLetter(char letter) {
        setCurrentLetter(String.valueOf(letter));
    }

    public void setOnLetterCallback(OnLetterCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float itemHeight = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            boolean current = letter.equals(currentLetter);
            paint.setColor(current ? Color.rgb(0xFF, 0x6F, 0x00) : Color.GRAY);
            paint.setFakeBoldText(current);
            canvas.drawText(letter, getWidth() / 2f, itemHeight * i + itemHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        if (callback != null) {
            callback.onIndexTouched();
        }
        int index = (int) (event.getY() / getHeight() * letters.size());
        index = Math.max(0, Math.min(letters.size() - 1, index));
        String letter = letters.get(index);
        if (!letter.equals(currentLetter) || event.getAction() == MotionEvent.ACTION_DOWN) {
            setCurrentLetter(letter);
            if (callback != null && letter.length() > 0) {
                callback.onLetterSelected(letter.charAt(0));
            }
        }
        return true;
    }
}
