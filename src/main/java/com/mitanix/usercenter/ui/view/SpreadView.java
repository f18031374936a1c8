/*
 * Draws rings that grow outward from the view's centre and fade as they go. Each frame makes every
 * ring larger and fainter. A new ring is added once the newest has moved past spaceOfCircle, and
 * the oldest is dropped at five rings or when the newest reaches the edge. alphas and
 * spreadDistance are parallel lists: index i holds the alpha and the extra radius of the same
 * ring, so both lists must always be added to and removed from together. onDraw schedules its own
 * next redraw until stop() sets isStop.
 */
package com.mitanix.usercenter.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.mitanix.usercenter.R;

import java.util.ArrayList;
import java.util.List;

public class SpreadView extends AppCompatImageView {

    // 圆心的x坐标
    private float centerX;
    // 圆心的y坐标
    private float centerY;
    // 宽高最小值/2
    private int maxRadius;

    // 透明度的集合,用于不同扩散波透明度的保存
    private List<Integer> alphas;
    // 每个扩散波的宽度集合,用于保存不同扩散波的宽度距离
    private List<Integer> spreadDistance;

    /**
     * Shared by all rings: onDraw overwrites its alpha for each ring, and may overwrite its color,
     * before each circle is drawn.
     */
    private Paint spreadPaint;

    // 停止时的颜色
    private int stopColor;

    // 是否停止
    private boolean isStop = false;

    // 停止动画后结果是否成功,不成功时使用停止颜色显示
    private boolean addSuccess = false;

    // 默认波形圆的半径大小
    private int defSpreadCircleRadius = 180;

    // 不同扩散波之间的距离
    private int spaceOfCircle = 100;

    // 透明度
    private int defAlphas = 120;

    // 每次绘制后波长都会增大radiusChangeRate,实现扩散的效果
    private int radiusChangeRate = 3;

    // 有透明度渐变的效果, 每次绘制削减后的透明度一致,每次减少的值
    private int colorChangeRate = 1;

    // 延迟的时间, 每次绘制间隔的时间,值越小, 扩散的速度越快
    private int delayMilliseconds = 15;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        alphas = new ArrayList<>();
        spreadDistance = new ArrayList<>();

        // Each attribute falls back to the field's current default; defAlphas has no XML
        // attribute.
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyleAttr, 0);
        defSpreadCircleRadius = attr.getInt(R.styleable.SpreadView_spread_def_spread_radius, defSpreadCircleRadius);
        spaceOfCircle = attr.getInt(R.styleable.SpreadView_spread_space_circle, spaceOfCircle);
        int spreadColor = attr.getColor(R.styleable.SpreadView_spread_def_spread_color, ContextCompat.getColor(context, R.color.mainColor));
        stopColor = attr.getColor(R.styleable.SpreadView_spread_def_stop_color,  ContextCompat.getColor(context, R.color.yellow_a3682d));
        radiusChangeRate = attr.getInt(R.styleable.SpreadView_spread_radius_change_rate, radiusChangeRate);
        colorChangeRate = attr.getInt(R.styleable.SpreadView_spread_color_change_rate, colorChangeRate);
        delayMilliseconds = attr.getInt(R.styleable.SpreadView_spread_delay_milliseconds, delayMilliseconds);

        attr.recycle();

        // Seeds one ring at radius offset 0, so onDraw's get(size-1) has an entry on the first
        // frame.
        alphas.add(defAlphas);  // 加入透明度 120
        spreadDistance.add(0);  // 加入圆半径 0

        spreadPaint = new Paint();
        spreadPaint.setAntiAlias(true);  // 开启抗锯齿
        spreadPaint.setAlpha(defAlphas); // 设置Alpha
        spreadPaint.setColor(spreadColor);  // 设置颜色
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division, so a 101 px width gives centerX 50.0.
        centerX = w / 2;
        centerY = h / 2;
        // Half the smaller side, e.g. 400x600 gives 200, so a ring at the default radius of 180
        // can expand for only 20 px.
        maxRadius = (w <= h ? w / 2 : h / 2);
        Log.i("lzx", "onSizeChanged>>maxRadius:" + maxRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 停止且未成功时,使用停止颜色
        if(isStop && !addSuccess) {
            spreadPaint.setColor(stopColor);
        }
        for (int index = 0; index < spreadDistance.size(); index++) {
            int alpha = alphas.get(index);
            spreadPaint.setAlpha(alpha);
            int distance = spreadDistance.get(index);
            canvas.drawCircle(centerX, centerY, defSpreadCircleRadius + distance, spreadPaint);

            // 绘制后设置相应的透明度const colorChangeRate的变化实现透明度颜色由深到浅的变化
            if(alpha > 0 && defSpreadCircleRadius + distance < maxRadius) {
                alpha = (alpha - colorChangeRate) > 0 ? (alpha - colorChangeRate) : 1;
                alphas.set(index, alpha); // 改变特定波长的透明度
                spreadDistance.set(index, distance + radiusChangeRate);//改变圆的半径,实现扩散效果
            } else {
                alphas.set(index, 0); // 改变特定波长的透明度
                spreadDistance.set(index, distance + radiusChangeRate);// 改变圆的半径,实现扩散效果
            }
        }

        // 当超出波和波之间的距离,就再加入一个透明度,实现新的扩散波
        if(spreadDistance.get(spreadDistance.size()-1) > spaceOfCircle) {
            spreadDistance.add(0);
            alphas.add(defAlphas);
        }

        // 扩散波达到5个或最新的波扩散到了最大半径时,移除最早的波形. A sole wave stays, since the next
        // frame reads the last entry.
        if(spreadDistance.size() >= 5 || (spreadDistance.size() > 1 &&
                spreadDistance.get(spreadDistance.size()-1) + defSpreadCircleRadius >= maxRadius)) {
            alphas.remove(0);
            spreadDistance.remove(0);
        }

        // A stopped frame is still drawn and advanced, but no further redraw is queued.
        if(isStop) {
            return;
        }

        // Each draw queues the next one, e.g. 15 ms gives roughly 66 frames per second.
        postInvalidateDelayed(delayMilliseconds);
    }

    /**
     * 停止扩散
     *
     * @param isStop 是否停止
     * @param addSuccess 停止的时候添加是否成功
     */
    public void stop(boolean isStop, boolean addSuccess) {
        // The flags are read on the next onDraw. Clearing isStop does not restart the loop,
        // because nothing here invalidates the view.
        this.addSuccess = addSuccess;
        this.isStop = isStop;
    }

    /**
     * These setters only change fields read on later frames; none of them triggers a redraw.
     */
    public void setDefSpreadCircleRadius(int spreadRadius) {
        this.defSpreadCircleRadius = spreadRadius;
    }

    public void setSpaceOfCircle(int spaceOfCircle) {
        this.spaceOfCircle = spaceOfCircle;
    }


    public void setRadiusChangeRate(int rate) {
        this.radiusChangeRate = rate;
    }

    public void setColorChangeRate(int rate) {
        this.colorChangeRate = rate;
    }

    /**
     * Only rings created after this call start at the new alpha.
     */
    public void setDefAlphas(int alpha) {
        this.defAlphas = alpha;
    }

    public void setDelayMilliseconds(int milliSeconds) {
        this.delayMilliseconds = milliSeconds;
    }
}
