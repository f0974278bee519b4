/*
 * A TextView that truncates its own text when drawn. Setting new text or a line limit raises a
 * flag, and the next onDraw measures the saved full text with a StaticLayout at the view's inner
 * width. It then cuts the text to the line limit at word boundaries, adds "...", and notifies the
 * listeners when the truncated state flips. The updatingText flag keeps the view's own setText
 * from replacing the saved full text.
 */
package com.galvolix.savefiledialog;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {
    public interface EllipsizeListener {
        void onEllipsizeStateChanged(boolean ellipsized);
    }

    /**
     * Last truncated state reported to listeners; ellipsize notifies them only when this flips.
     */
    private boolean ellipsized;
    /**
     * True only while ellipsize calls setText, so onTextChanged leaves fullText untouched.
     */
    private boolean updatingText;
    private boolean needsEllipsize;
    /**
     * -1 means no line limit, and ellipsize() skips truncation for it. Field initializers run
     * after the superclass constructor, so this one takes the limit that constructor set from the
     * layout (through the setMaxLines override, whose store would be lost otherwise).
     */
    private int maxLines = super.getMaxLines();
    private float spacingMultiplier = 1.0F;
    private float spacingAdd = 0.0F;
    /**
     * Untruncated text that each ellipsize pass measures and cuts from.
     */
    private String fullText;

    /**
     * Called from ellipsize each time the truncated state changes.
     */
    private final List<EllipsizeListener> listeners = new ArrayList<>();

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        this.needsEllipsize = true;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Kept so buildLayout measures with the same spacing the view draws with; otherwise line
        // counts could differ from what is shown.
        this.spacingAdd = add;
        this.spacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsizing is done manually in onDraw.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsEllipsize) {
            // Clears any built-in truncation so it cannot compete with the manual "...".
            super.setEllipsize(null);
            ellipsize();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!updatingText) {
            fullText = text.toString();
            needsEllipsize = true;
        }
    }

    private void ellipsize() {
        final int maxLines = getMaxLines();
        String text = fullText;
        boolean ellipsized = false;
        if (maxLines != -1) {
            Layout layout = buildLayout(text);
            if (layout.getLineCount() > maxLines) {
                // getLineEnd of line maxLines-1 is the character offset just past the last allowed
                // line.
                String workingText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                while (buildLayout(workingText + "...").getLineCount() > maxLines) {
                    int lastSpace = workingText.lastIndexOf(' ');
                    // With no space left, one long word stays, and the result can still exceed the
                    // limit.
                    if (lastSpace == -1) {
                        break;
                    }
                    workingText = workingText.substring(0, lastSpace);
                }
                text = workingText + "...";
                ellipsized = true;
            }
        }
        // Skips setText when nothing changed, avoiding another text change and redraw.
        if (!text.equals(getText())) {
            updatingText = true;
            try {
                setText(text);
            } finally {
                updatingText = false;
            }
        }
        needsEllipsize = false;
        if (ellipsized != this.ellipsized) {
            this.ellipsized = ellipsized;
            for (EllipsizeListener listener : this.listeners) {
                listener.onEllipsizeStateChanged(ellipsized);
            }
        }
    }

    private Layout buildLayout(String text) {
        // Width is the view width minus horizontal padding; includepad is false.
        return new StaticLayout(
                text,
                getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                spacingMultiplier,
                spacingAdd,
                false);
    }
}
