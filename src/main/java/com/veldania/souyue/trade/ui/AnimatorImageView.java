/*
 * An ImageView subclass with only the XML inflation constructor and no added behaviour.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The splash logo.
 */
public class AnimatorImageView extends ImageView {

	public AnimatorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
