/*
 * Shows a dialog whose back view is the single exit. Tapping it, or pressing the system Back key
 * once the view exists, notifies the IBackListener if one was given and then dismisses. Touches
 * outside the dialog are ignored.
 */
package com.veldania.souyue.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.veldania.qiyezhichuang.R;

public class TransDialog extends Dialog {
    private Context context;
    private LayoutInflater inflater;
    private View back;;

    public TransDialog(Context context,final IBackListener listener) {
        super(context, R.style.translate_dialog_style);
        this.listener = listener;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back does not cancel the dialog the default way, and before
        // onCreate has found the view, Back does nothing.
        if (back != null) {
            back.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.translate_pop_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClicked();
                }
                dismiss();
            }
        });
    }
    
    /**
     * The listener may be null, and each use checks it first.
     */
    private final IBackListener listener;
    public interface IBackListener{
    	public void onBackClicked();
    }
}
