/*
 * Stand-in for the CFAlertDialog library, which no registry serves here: a Builder with the calls
 * the app makes, and a plain dialog showing the title, the message (in the builder's text colour)
 * and the added buttons. A button calls its listener with the dialog and the button's index; the
 * listener decides whether to dismiss.
 */
package com.crowdfire.cfalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CFAlertDialog extends Dialog {

    public enum CFAlertActionStyle {
        POSITIVE
    }

    public enum CFAlertActionAlignment {
        JUSTIFIED
    }

    private CFAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private boolean cancelable = true;
        private Integer textColor;
        private final List<ActionButton> buttons = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        /**
         * Style and alignment are ignored here, so every button is drawn the same and spans the
         * full width, whereas the CFAlertDialog library uses the style for the button's look and
         * the alignment for its placement.
         */
        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            buttons.add(new ActionButton(text, textColor, backgroundColor, listener));
            return this;
        }

        private CFAlertDialog create() {
            CFAlertDialog dialog = new CFAlertDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * density);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);

            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(20);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                root.addView(titleView);
            }
            if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextSize(16);
                messageView.setPadding(0, pad / 2, 0, pad / 2);
                if (textColor != null) {
                    messageView.setTextColor(textColor);
                }
                root.addView(messageView);
            }
            for (int i = 0; i < buttons.size(); i++) {
                ActionButton action = buttons.get(i);
                final int which = i;
                Button button = new Button(context);
                button.setText(action.text);
                button.setTextColor(action.textColor);
                button.setBackgroundColor(action.backgroundColor);
                button.setOnClickListener(v -> {
                    if (action.listener != null) {
                        action.listener.onClick(dialog, which);
                    }
                });
                // JUSTIFIED: the button takes the dialog's full width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = pad / 2;
                root.addView(button, params);
            }

            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public CFAlertDialog show() {
            CFAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    private static class ActionButton {
        final String text;
        final int textColor;
        final int backgroundColor;
        final DialogInterface.OnClickListener listener;

        ActionButton(String text, int textColor, int backgroundColor, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.listener = listener;
        }
    }
}
