/*
 * A FrameLayout subclass built from a context, with no behaviour of its own.
 */
package com.pelverel.libapplicationkit;

import android.content.Context;
import android.widget.FrameLayout;

public class ResizeLayout extends FrameLayout {

	public ResizeLayout(Context context) {
		super(context);
	}
}
