package unnamed;

import android.widget.TextView;

/**
 * Holds the text view of a render's countdown; onTick shows the seconds left (below zero: done).
 */
public abstract class TextViewHolder {

    public final TextView textView;

    public TextViewHolder(TextView textView) {
        this.textView = textView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Called each tick with the seconds left; a negative value means the countdown is over.
     */
    public abstract void onTick(int seconds);
}
