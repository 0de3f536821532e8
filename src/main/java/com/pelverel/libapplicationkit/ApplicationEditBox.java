/*
 * An EditText subclass built from a context, adding no behaviour of its own.
 */
package com.pelverel.libapplicationkit;

import android.content.Context;
import android.widget.EditText;

public class ApplicationEditBox extends EditText {

	public ApplicationEditBox(Context context) {
		super(context);
	}
}
