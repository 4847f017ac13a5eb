/*
 * Barrage composer row: a colour swatch, a single-line field and a send button. Tapping the swatch
 * cycles colorIndex through COLORS. The send button or any editor action runs submit, which sends
 * the trimmed text with COLORS[colorIndex] to the InputSubmitListener and empties the field.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.base.utils.ResolutionUtils;

/** 弹幕的文字输入; 提交时带上选中的背景色发出 */
public class BarrageInputView extends LinearLayout {
    public interface InputSubmitListener {
        void onSubmit(String text, int bgColor);
    }

    private static final int[] COLORS = {0xFFFFC102, 0xFFFF4A6D, 0xFF3DC5FF};

    private final EditText editText;
    /**
     * Starts at 0, matching the swatch colour set in the constructor; the modulo keeps it inside
     * COLORS.
     */
    private int colorIndex;
    private InputSubmitListener listener;

    public BarrageInputView(Context context) {
        this(context, null);
    }

    public BarrageInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = ResolutionUtils.dip2Px(8);
        setPadding(padding, padding, padding, padding);
        final TextView colorView = new TextView(context);
        colorView.setText("  ");
        colorView.setBackgroundColor(COLORS[0]);
        colorView.setOnClickListener(v -> {
            // Wraps around: from index 2, the next tap gives (2 + 1) % 3 = 0.
            colorIndex = (colorIndex + 1) % COLORS.length;
            colorView.setBackgroundColor(COLORS[colorIndex]);
        });
        addView(colorView);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Any editor action, not only Send, submits, and returning true consumes it.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            submit();
            return true;
        });
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView sendView = new TextView(context);
        sendView.setText(">");
        sendView.setPadding(padding, 0, padding, 0);
        sendView.setOnClickListener(v -> submit());
        addView(sendView);
    }

    private void submit() {
        String text = editText.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and leaves the field as typed.
        if (text.isEmpty()) {
            return;
        }
        // The field is cleared before the listener runs, and also when no listener is set.
        editText.setText("");
        if (listener != null) {
            listener.onSubmit(text, COLORS[colorIndex]);
        }
    }

    public void setSubmitListener(InputSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setSubmitListener.
     */
    public void setListener(InputSubmitListener listener) {
        setSubmitListener(listener);
    }

    /**
     * Returns the live field, so changes made through it show in this view.
     */
    public EditText getEditText() {
        return editText;
    }
}
