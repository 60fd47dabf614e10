/*
 * Builds a one-line text prompt at construction and hands the result to a ProcessDialogInput: OK
 * passes the trimmed text, and Cancel, when shown, calls click_Cancel. The dialog is created once,
 * so show and dismiss can be called again and again on the same instance.
 */
package japanese.free.english.dictionary.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * A dialog that asks for one line of text.
 */
public class DialogInput {
    private final AlertDialog dialog;

    public interface ProcessDialogInput {
        void click_Ok(String text);

        void click_Cancel();
    }

    /** message is shown when not empty; showCancel adds a Cancel button. */
    public DialogInput(Context context, String title, String message, boolean cancelable, boolean showCancel, final ProcessDialogInput process) {
        final EditText input = new EditText(context);
        // setSingleLine keeps the field to one line, so pressing Enter does not put a line break
        // into the text.
        input.setSingleLine();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setCancelable(cancelable)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Because of the trim, input made only of spaces reaches click_Ok as "",
                        // so callers must check for empty text themselves.
                        process.click_Ok(input.getText().toString().trim());
                    }
                });
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (showCancel) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    process.click_Cancel();
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
