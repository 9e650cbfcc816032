/*
 * Draws three overlapping translucent yellow waves that rise from the bottom edge, using one line
 * per pixel column. At each column, a wave's height is the absolute sine of the scaled column
 * index plus a phase angle. The amplitudes are a third, a half and three quarters of the view
 * height, with a floor of one twentieth. Three threads started during drawing each shift one
 * phase.
 */
package com.example.yoshop.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    private Paint paint1 = new Paint();
    private Paint paint2 = new Paint();
    private Paint paint3 = new Paint();

    //绘制动画
    private boolean isRun = true;
    /**
     * Phase offsets, in degrees, for the three waves. They start apart so the waves do not line
     * up.
     */
    private int angle1 = 0;
    private int angle2 = 20;
    private int angle3 = 50;
    private boolean isFirst = true;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int H = getHeight();
        int W = getWidth();
        if (isFirst) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each thread advances its angle once and resets it to 0 only after it passes
                    // 360, so the value 360 itself can occur.
                    angle1 = angle1 + 5;
                    if (angle1 > 360) {
                        angle1 = 0;
                    }

                }
            }).start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    angle2 = angle2 + 10;
                    if (angle2 > 360) {
                        angle2 = 0;
                    }
                }
            }).start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    angle3 = angle3 + 15;
                    if (angle3 > 360) {
                        angle3 = 0;
                    }
                }
            }).start();
        }

        paint1.setColor(Color.rgb(255, 216, 83));
        paint1.setAlpha(200);
        paint2.setColor(Color.rgb(255, 232, 155));
        paint2.setAlpha(200);
        paint3.setColor(Color.rgb(255, 241, 193));
        paint3.setAlpha(150);

        for (int i = 0; i < W; i++) {
            double paintHeight1 = H / 5;
            double paintHeight2 = H / 3;
            double paintHeight3 = H / 2;
            if (isRun) {
                // Integer division keeps the angle constant across five columns. For example, with
                // H 300, i 50 and angle1 0: 50/5 gives 10 degrees, the sine is 0.174, and times
                // 100 that is 17.4. This is above the floor of 15, so the line ends at y 283.
                paintHeight1 = Math.abs((H / 3) * Math.sin(Math.PI * ((i / 5) + angle1) / 180));
                paintHeight2 = Math.abs((H / 2) * Math.sin(Math.PI * ((i / 4) + angle2) / 180));
                paintHeight3 = Math.abs((H * 3 / 4) * Math.sin(Math.PI * ((i / 3) + angle3) / 180));
                if (paintHeight1 < H / 20) {
                    paintHeight1 = H / 20;
                }
                if (paintHeight2 < H / 20) {
                    paintHeight2 = H / 20;
                }
                if (paintHeight3 < H / 20) {
                    paintHeight3 = H / 20;
                }
            }
            // The tallest wave is drawn first and the shortest last, so the smaller waves show on
            // top of the larger ones.
            canvas.drawLine(i, H, i + 1, H - (int) paintHeight3, paint3);
            canvas.drawLine(i, H, i + 1, H - (int) paintHeight2, paint2);
            canvas.drawLine(i, H, i + 1, H - (int) paintHeight1, paint1);
        }

    }
}
