/*
 * A two-button confirm dialog. The constructor only stores type. onCreate, which runs when the
 * dialog is first shown, sets the content, swaps the message for type 2 and wires yes and no to
 * their listeners. Both listeners must be set before a button is tapped, and the shown code never
 * dismisses the dialog.
 */
package com.fh.dodo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fh.dodo.R;

/**
 * Yes/no dialog; the type picks the message (2: balance too low, offer to recharge).
 */
public class QuitDialog extends Dialog {

    /**
     * Read only in onCreate, so it has to be given at construction. Any value other than 2 keeps
     * the layout's default message.
     */
    private int type;
    private OnYesOnClickListener yesOnClickListener;
    private OnNoClickListener noOnClickListener;

    public QuitDialog(Activity activity, int type) {
        super(activity);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, not in the constructor, so the caller can still call requestWindowFeature.
        setContentView(R.layout.widget_quit_dialog);
        if (type == 2) {
            ((TextView) findViewById(R.id.widget_quit_message)).setText(R.string.widget_balance_low);
        }
        findViewById(R.id.widget_quit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open unless the listener closes it.
                yesOnClickListener.onYesClick();
            }
        });
        findViewById(R.id.widget_quit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noOnClickListener.onNoClick();
            }
        });
    }

    public void setYesOnClickListener(OnYesOnClickListener listener) {
        this.yesOnClickListener = listener;
    }

    public void setNoOnClickListener(OnNoClickListener listener) {
        this.noOnClickListener = listener;
    }

    public interface OnYesOnClickListener {
        void onYesClick();
    }

    public interface OnNoClickListener {
        void onNoClick();
    }
}
