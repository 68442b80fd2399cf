/*
 * Makes a TextView that reports itself focused at all times, so any code checking isFocused on it
 * sees true even while another view holds focus.
 */
package com.welrarix.uc.shome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SHomeTextView  extends TextView
{

    public SHomeTextView(Context context) {
        super(context);
    }

    public SHomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 始终视为已获得焦点
    @Override
    public boolean isFocused() {
        return true;
    }
}
