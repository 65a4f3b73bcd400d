/*
 * Single-button dialog with a title and a message, built only through DialogBuilder. The builder
 * stores the texts and the button listener. create() then inflates the jd_custom_dialog layout by
 * name, fills it in and wires up the button. A click does not close the dialog; the listener
 * receives the dialog and decides, for example by calling close().
 */
package com.eldevex.jdsdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialog extends Dialog {

    /**
     * Private, so a dialog always comes from create() with its layout filled in.
     */
    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public void close() {
        dismiss();
    }

    public interface DialogButtonListener {
        void onClick(Dialog dialog, View view);
    }

    public static class DialogBuilder {
        private final Context context;
        private final int theme;
        private String title;
        private String message;
        private String buttonText;
        private DialogButtonListener buttonListener;

        public DialogBuilder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setButton(String text, DialogButtonListener listener) {
            this.buttonText = text;
            this.buttonListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the builder's current fields; any field never set
         * stays null.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, theme);
            dialog.setContentView(ResourceUtils.getId(context, "jd_custom_dialog", "layout"));
            ((TextView) dialog.findViewById(ResourceUtils.getId(context, "jd_dialog_title", "id"))).setText(title);
            ((TextView) dialog.findViewById(ResourceUtils.getId(context, "jd_dialog_message", "id"))).setText(message);
            Button button = dialog.findViewById(ResourceUtils.getId(context, "jd_dialog_button", "id"));
            button.setText(buttonText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener, the button does nothing and the dialog stays open.
                    if (buttonListener != null) {
                        buttonListener.onClick(dialog, view);
                    }
                }
            });
            return dialog;
        }
    }
}
