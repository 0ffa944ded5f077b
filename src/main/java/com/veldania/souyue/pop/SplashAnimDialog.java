/*
 * Plays a frame-by-frame splash and then a closing animation in a dialog that cannot be cancelled.
 * showDialog shows it and posts the first message to animhandler, whose message number is the
 * frame: frames up to 31 are decoded from drawables named splash_N into anim_image, each posting
 * the next, and message 32 starts activity_scale_out on splash_anim_layout. When that ends, the
 * listener, if any, is told and the dialog dismisses itself. Plain show() displays the layout
 * without starting the frames.
 */
package com.veldania.souyue.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.trade.ui.AnimatorImageView;

import java.io.IOException;
import java.io.InputStream;

public class SplashAnimDialog extends Dialog {
    private static final int FRAME_INTERVAL = 30;// 每帧切换时间
    private ImageView splashIv;
    private Context context;
    private ImageView anim_image;
    private AnimatorImageView logo;
    private View splash_anim_layout;
    /**
     * This is the number carried by the next frame message; the handler posts the current value
     * and then advances it.
     */
    private int index = 1;
    private Animation animaton;

    private IAnimEndListener listener;
    public interface IAnimEndListener{
	public void onAnimEnd(Animation animaton);
    }

    public SplashAnimDialog(Context context,IAnimEndListener listener) {
        super(context, R.style.anim_dialog_style);
        this.context = context;
        this.listener = listener;
        setCancelable(false);
        // The animation is loaded once here so its end callback, which reports to the listener and
        // then dismisses, is ready before message 32 starts it.
        animaton = AnimationUtils.loadAnimation(context, R.anim.activity_scale_out);
        animaton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	if (listener != null) {
            	    listener.onAnimEnd(animation);
            	}
            	dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_splash_anim);
        initSplash_qy();
    }

    private void initSplash_qy() {
    	splashIv = (ImageView) findViewById(R.id.splash_iv);
    	logo = (AnimatorImageView) findViewById(R.id.splash_logo_id);
    	anim_image = (ImageView) findViewById(R.id.anim_image);
    	splash_anim_layout = findViewById(R.id.splash_anim_layout);
    }

    public void showDialog() {
        super.show();
        animhandler.sendEmptyMessageDelayed(index, 0);
    }

    Handler animhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what <= 31) {
                String uri = "splash_" + msg.what;
                // getIdentifier resolves splash_N by name at runtime, so each of splash_1 to
                // splash_31 must exist as a drawable in this package.
                int imageResource = context.getResources().getIdentifier(uri,
                        "drawable", context.getPackageName());
                InputStream is = context.getResources().openRawResource(imageResource);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                try {
                    is.close();
                } catch (IOException e) {
                }
                anim_image.setImageBitmap(bitmap);
                // Trace: after frame 31 is drawn the counter holds 32, so the message that ends
                // the frames arrives 1500 ms later and the last frame stays on screen; earlier
                // frames change every FRAME_INTERVAL ms.
                if (msg.what == 31) {
                    sendEmptyMessageDelayed(index++, 1500);
                } else {
                    sendEmptyMessageDelayed(index++, FRAME_INTERVAL);
                }
            }else if(msg.what == 32){
            	// No further message is posted here, so the chain stops at 32 and higher numbers
            	// are ignored.
            	splash_anim_layout.startAnimation(animaton);
            }
        };
    };
}
