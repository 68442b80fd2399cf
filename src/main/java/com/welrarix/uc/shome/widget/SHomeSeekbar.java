/*
 * Extends SeekBar to print the progress as a percentage on the thumb every time it draws. While
 * pressed, it also shows the percentage in a PopupWindow that follows the thumb above the bar. The
 * constructor builds the paint, the popup's TextView and a percent formatter once. onDraw reuses
 * them each frame to format, place and draw the text. onTouchEvent closes the popup when the
 * finger lifts.
 */
package com.welrarix.uc.shome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrarix.uc.shome.R;

import java.text.NumberFormat;

public class SHomeSeekbar extends SeekBar
{
    private TextView mSeekBarTextView;
    private final NumberFormat format;
    private final Paint paint;
    private Drawable mBackground;
    private PopupWindow mPopupWindow;

    /**
     * This is the only constructor, so the widget must be built with an AttributeSet, as layout
     * inflation does.
     */
    public SHomeSeekbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final float density = dm.density;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setAlpha(64);
        // Paint sizes are raw pixels, so 15 is scaled by density: for example, 30 px at density
        // 2.0.
        this.paint.setTextSize(15.0F * density);
        this.paint.setColor(Color.BLACK);
        this.paint.setShadowLayer(2.0F, 1.5F, 1.5F, 0);

        mSeekBarTextView = new TextView(context);
        mSeekBarTextView.setFocusable(false);
        mSeekBarTextView.setTextColor(Color.WHITE);
        // A bare TextView size is in sp, so the popup text matches the thumb text only at a font
        // scale of 1.
        mSeekBarTextView.setTextSize(15);
        mSeekBarTextView.setGravity(Gravity.CENTER);
        mSeekBarTextView.setPadding(0,0,0,8);

        this.format = NumberFormat.getPercentInstance();

        mBackground = getResources().getDrawable(R.drawable.shome_sld_dmrprct);
        // The popup gets no size here; onDraw's update call sizes it to the thumb width and the
        // background's intrinsic height.
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setBackgroundDrawable(mBackground);
        mPopupWindow.setContentView(mSeekBarTextView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
                // Lifting the finger hides the popup. Every event still reaches SeekBar, so
                // dragging works as normal.
                if (mPopupWindow != null && mPopupWindow.isShowing())
                {
                    mPopupWindow.dismiss();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Rect thumbRect = getThumb().getBounds();//获取滑块所在矩形
        Rect progressRect = getProgressDrawable().getBounds();//获取进度所在矩形
        getThumb().setBounds(thumbRect.left, progressRect.top, thumbRect.right, progressRect.bottom);//设置滑块所在举行为进度矩形高度

        // Progress is read as hundredths: 37 gives 0.37, printed as 37%, and a max of 200 would
        // allow 200%.
        String str = format.format(this.getProgress() / 100.0F);

        int paddingleft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int thumbOffset = super.getThumbOffset();

        canvas.save();
        canvas.translate(paddingleft - thumbOffset, paddingTop);

        if(isPressed())
        {
            int[] points = new int[2];
            getLocationInWindow(points);
            //对PopupWindow重定位
            int x = points[0] + thumbRect.left + paddingleft - thumbOffset;
            // For example, a window position of (20, 300), thumb left 100, padding 16 and offset 8
            // give x = 128. A thumb height of 40 gives y = 260, and the later update lifts the
            // popup 50 px more, to 210.
            int y = points[1] - thumbRect.height();
            // The popup is shown once per press; later frames only move it and refresh its text.
            if(!mPopupWindow.isShowing())
            {
                mPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
                canvas.restore();
            }

            mSeekBarTextView.setText(str);
            mPopupWindow.update(x, y - 50, thumbRect.width(), mBackground.getIntrinsicHeight());
        }

        float ascent = paint.ascent();
        float textHeight = this.paint.descent() - ascent;
        int thumbWidth = thumbRect.width();
        int thumbHeight = thumbRect.height();
        // For example, a 60 px thumb and 30 px of text give offsetX 15.
        float offsetX = (thumbWidth - paint.measureText(str)) / 2.0F;
        float offsetY = (thumbHeight - textHeight) / 2.0F;
        // Subtracting the negative ascent moves the baseline below the thumb top; offsetY then centres
        // it vertically.
        canvas.drawText(str, thumbRect.left + offsetX, thumbRect.top - ascent + offsetY, this.paint);
    }
}
