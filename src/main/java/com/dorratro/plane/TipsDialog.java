/*
 * Modal tip dialog that shows a text with cancel and confirm buttons. The text and a close
 * listener come in through the constructor; onCreate inflates the layout and wires both buttons to
 * onClick, which calls the matching listener method and then dismisses the dialog.
 */
package com.dorratro.plane;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorratro.sdk.R;

public class TipsDialog extends AlertDialog implements View.OnClickListener {

    private String _tips;

    /**
     * Must be non-null, since onClick calls it without a check.
     */
    private OnCloseListener mOnCloseListener;

    public TipsDialog(Context context, String tips, OnCloseListener onCloseListener) {
        super(context, R.style.tips_dialog);
        _tips = tips;

        mOnCloseListener = onCloseListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_dialog_layout);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {

        // Only an empty string requests dismissal; the text and click handlers below are still set
        // either way.
        if("".equals(_tips)){
            dismiss();
        }
        ((TextView) findViewById(R.id.dialog_content)).setText(_tips);


        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_btn_confirm).setOnClickListener(this);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                // The listener runs before dismiss, so the dialog is still showing while it
                // handles the click.
                mOnCloseListener.onCancel(this);
                break;
            case R.id.dialog_btn_confirm:
                mOnCloseListener.onConfirm(this);
                break;
            default:
                break;
        }
        // Any click routed here closes the dialog, whatever its id.
        dismiss();
    }

    /**
     * Each method receives the dialog so the caller can act on it without keeping its own
     * reference.
     */
    public interface OnCloseListener {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);
    }
}
