/*
 * A draggable timeline strip with one tick per minute, spaced mStep px apart across mMaxX px, and
 * taller ticks every 10 and 60 minutes. Minutes from the recording list get a coloured band, and
 * event minutes get a red line. Touches on the ImageView passed to intentParameter move the panel
 * by changing its X, kept within limits. The minute under the screen centre is shown in the label.
 * A background thread waits until touches have been idle for over a second, then sends the
 * selection through the Handler. Nothing is drawn and dragging maps nothing until intentParameter
 * sets mMaxX and mStep, which both start at 0.
 */
package com.mitanix.usercenter.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbelix.baselib.utils.DisplayManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 日历里面的时间线
 */

public class TimePanel extends View implements View.OnTouchListener {

	private Context mContext;
	private TextView timeLabel;

	private int mPanelWidth;
	private int mPanelHeight;

	private int mScreenWidth;
	private int mMaxX = 0;
	private int mStep = 0;

	/**
	 * Minutes of the day (0–1439), one per timestamp; setTimeMillisList replaces both lists.
	 */
	private List<Integer> minuteCountsList = new ArrayList<>();
	private List<Integer> mEventListNew = new ArrayList<>();
	private int mTextColor = Color.WHITE;
	private int mLineColor = 0x66FFFFFF;
	private int mRectColor = 0x590251DE;
	private int mRedLineColor = Color.RED;

	/**
	 * dateStr is the date of the first converted timestamp and is combined with the selected time
	 * to build timeMillis.
	 */
	private String dateStr = "", timezone;
	private boolean isGetDate = false;

	public TimePanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
	}

	public void setTextLabel(TextView label) {
		timeLabel = label;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		mPanelWidth = this.getWidth();
		mPanelHeight = this.getHeight();
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) { //绘制工作
		super.onDraw(canvas);
		canvas.save();
		drawPanelLine(canvas);
		canvas.restore();
	}

	private Handler mHandler;
	private int mWhatInt;

	public void setHandler(Handler _handler, int _what) {
		mHandler = _handler;
		mWhatInt = _what;
	}

	/**
	 * @param tC 时间文本颜色
	 * @param lC 刻度线颜色
	 * @param rC 选中背景色
	 */
	public void setColor(int tC, int lC, int rC) {
		mTextColor = tC;
		mLineColor = lC;
		mRectColor = rC;
	}

	/**
	 * 绘制刻度线
	 *
	 * @param canvas
	 */
	private void drawPanelLine(Canvas canvas) {
		Log.i("WL", "drawPanelLine start");
		int x = 0;
		int minutes = 0;
		int startHeight = 0;
		int stopHeight = 0;
		int startY = 0;
		int stopY = 0;
		// One pass per minute, so the tick for minute n is at x = n * mStep. Hour ticks run from
		// each edge to height/3, 10-minute ticks to height/5, and others to height/7. For example,
		// a height of 210 draws hour ticks over 0–70 and 140–210.
		while (x < mMaxX) {
			stopHeight = mPanelHeight;
			startHeight = mPanelHeight / 7;
			if (minutes % 60 == 0) {
				startHeight = mPanelHeight / 3;
			} else if (minutes % 10 == 0) {
				startHeight = mPanelHeight / 5;
			}
			startY = 0 + startHeight;
			stopY = stopHeight - startHeight;
			int i = minuteCountsList.indexOf(minutes);
			if (i > -1 && i < minuteCountsList.size()) {
				// The band is drawn before the tick line so the tick stays on top.
				drawColor(x, 0, stopHeight, canvas);
			}
			int j = mEventListNew.indexOf(minutes);
			if (j > -1 && j < mEventListNew.size()) {
				drawEventLine(x, 0, stopHeight, canvas);
			}
			// startY is passed as the end of the top segment and stopY as the start of the bottom
			// one, leaving a gap in the middle.
			drawLine(x, 0, startY, stopY, stopHeight, canvas);
			if (minutes % 60 == 0) {
				drawTime(x, startY, int2TimeStr(minutes), canvas);
			}
			x += mStep;
			minutes++;
		}
		Log.i("WL", "drawPanelLine stop");
	}

	//绘制刻度背景色
	private void drawColor(int x, int startY, int stopY, Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(mRectColor);
		paint.setStrokeWidth(mStep);
		// A stroke of width mStep centred at x + mStep/2 fills the whole cell to the right of the
		// tick.
		canvas.drawLine(x + mStep / 2, startY, x + mStep / 2, stopY, paint);
	}

	/*** 绘制上下刻度线 ***/
	private void drawLine(int x, int startY, int startHeight, int stopY, int stopHeight, Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(mLineColor);
		paint.setStrokeWidth(1);
		paint.setTextSize(DisplayManager.INSTANCE.dip2px(10));
		canvas.drawLine(x, startY, x, startHeight, paint);
		canvas.drawLine(x, stopY, x, stopHeight, paint);
	}

	/*** 绘制events ***/
	private void drawEventLine(int x, int startY, int stopHeight, Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(mRedLineColor);
		paint.setStrokeWidth(1);
		canvas.drawLine(x, startY, x, stopHeight, paint);
	}

	/*** 绘制时间文字 ***/
	private void drawTime(int x, int startY, String str, Canvas canvas) {
		Paint p = new Paint();
		p.setColor(mTextColor);
		p.setTextSize(DisplayManager.INSTANCE.dip2px(10));
		canvas.drawText(str, x + 5, startY, p);
	}

	/**
	 * Only whole hours are shown: 540 gives "9", which becomes "09:00".
	 */
	public String int2TimeStr(int number) {
		String v = number / 60 + "";
		if (v.length() == 1) {
			return "0" + v + ":00";
		} else if (v.length() == 2) {
			return v + ":00";
		}
		return "";
	}

	//将时间戳列表转换为当天的分钟数列表
	public List<Integer> timeMillis2MinutesList(List<Long> list) {
		Calendar calendar;
		if (timezone != null) {
			calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
		} else {
			calendar = Calendar.getInstance();
		}
		List<Integer> minuteList = new ArrayList<>();
		minuteList.clear();
		for (Long timeMillis : list) {
			calendar.setTimeInMillis(timeMillis);

			// 获取日期(yyyy-M-d)
			if (!isGetDate) {
				int day = calendar.get(Calendar.DATE);
				int month = calendar.get(Calendar.MONTH) + 1;
				int year = calendar.get(Calendar.YEAR);
				dateStr = year + "-" + month + "-" + day;
				isGetDate = true;
			}
			minuteList.add(calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));
		}
		return minuteList;
	}

	public int timeMillis2Minutes(long time) {
		Calendar calendar;
		if (timezone != null) {
			calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
		} else {
			calendar = Calendar.getInstance();
		}
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}

	//设置時間戳列表, 並發送繪製刻度線請求
	public void setTimeMillisList(List<Long> list, List<Long> eventList, String timezone) {
		this.timezone = timezone;
		// Resetting isGetDate lets dateStr come from the first recording timestamp, or from the
		// first event if the recording list is empty.
		isGetDate = false;
		minuteCountsList = timeMillis2MinutesList(list);
		mEventListNew = timeMillis2MinutesList(eventList);
		invalidate();
	}

	/**
	 * For example, 545 gives "09:05:00".
	 */
	public String minutes2Time(int minutes) {
		String showM = minutes % 60 + "";
		String showH = minutes / 60 + "";
		if (Integer.parseInt(showM) < 10) {
			showM = "0" + showM;
		}
		if (Integer.parseInt(showH) < 10) {
			showH = "0" + showH;
		}
		return showH + ":" + showM + ":00";
	}

	private float downX;
	private float moveX;
	private int minutes;
	private long timemove = 0;
	private String hourAndMinute;
	private long timeMillis;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch event updates timemove, which the checker thread uses to measure idle time.
		timemove = System.currentTimeMillis();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				if (mHandler != null) {
					// Drops any selection still queued, so it is not delivered while dragging.
					mHandler.removeMessages(mWhatInt);
				}
				if (timeLabel != null) {
					timeLabel.setText("");
					timeLabel.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mHandler != null) {
					mHandler.removeMessages(mWhatInt);
				}
				moveX = event.getX();
				movePanel(moveX - downX);
				// The screen centre lies mScreenWidth/2 - getX() px into the panel, which is
				// divided by mStep and rounded. With a width of 1080, getX -1000 and step 10, this
				// gives 1540/10 = 154, or 02:34.
				minutes = -(int) getX() + mScreenWidth / 2;
				minutes = Math.round((float) minutes / ((float) mStep * 1f));
				updateTimeLabel(minutes);
				// The selection the checker thread sends once the finger is still, before or after
				// UP. date2TimeMillis returns 0 if parsing fails.
				hourAndMinute = minutes2Time(minutes);
				timeMillis = date2TimeMillis(dateStr + " " + hourAndMinute);
				// Each MOVE applies only the distance moved since the previous event.
				downX = moveX;
				// Only one checker thread runs per drag; it clears itself after sending.
				if (thread == null) startCheckMove();
				if (mOnActionListen != null) {
					mOnActionListen.onMoving();
				}
				break;
			case MotionEvent.ACTION_UP:
				downX = 0;
				moveX = 0;
				break;
			default:
				break;
		}
		// Consuming ACTION_DOWN is what makes later MOVE and UP events arrive.
		return true;
	}

	// 停止拖动超过1秒后,通过mHandler发送选中的时间
	private void startCheckMove() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {

				// Polls every 600 ms and sends once idle for more than 1000 ms, so delivery comes
				// 1.0 to 1.6 s after the last touch.
				while (thread != null) {
					long timeS = System.currentTimeMillis();
					try {
						if (timeS - timemove > 1000) {
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = mWhatInt;
								// Format: "HH:mm:00@minute@millis".
								msg.obj = hourAndMinute + "@" + minutes + "@" + timeMillis;
								mHandler.sendMessage(msg);
							}
							// Clearing the field lets the next MOVE start a new checker.
							thread = null;
							break;
						} else {
							Thread.sleep(600);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}

	private void movePanel(float dx) {
		// x is kept within [centerX - mMaxX + mStep, centerX], so the screen centre never leaves
		// the strip. With a width of 1080, mMaxX 14400 and step 10, the range is [-13310, 540].
		int centerX = mScreenWidth / 2;
		int h = (int) getX();
		int x = (int) (getX() + dx);
		if (x > centerX) {
			x = centerX;
		}
		if (x < centerX - mMaxX + mStep) {
			x = centerX - mMaxX + mStep;
		}
		if (x != h) {
			setX(x);
		}
	}

	private void updateTimeLabel(int min) {
		if (timeLabel != null) {
			int h = min / 60;
			int m = (min) % 60;
			String t = String.format("%02d:%02d", h, m);
			timeLabel.setText(t);
		}
	}

	private Thread thread;

	/**
	 * 主動讓時間線移動到我們想要到的時間點
	 * 備註: 此時間點不一定有刻度
	 *
	 * @param minute 時間點(與時間有關)
	 */
	public void toTargetPosition(int minute) {
		int selectedP = mScreenWidth / 2;
		// Uses the inverse of the drag mapping. The result is neither clamped nor rounded to a
		// tick, and it is applied through translationX, which matches setX only when the view's
		// left is 0.
		int targetX = selectedP - minute * mStep;
		this.animate().setDuration(700).translationX(targetX);
		if (timeLabel != null) {
			timeLabel.setText("");
			timeLabel.setVisibility(View.GONE);
		}
	}

	public void intentParameter(int screenWidth, int maxX, int step, ImageView img) {
		mScreenWidth = screenWidth;
		mMaxX = maxX;
		mStep = step;
		mImgBg = img;
		// Touches arrive on the image, not on the panel itself; their X values are used only as
		// differences between events.
		mImgBg.setOnTouchListener(this);
	}

	/**
	 * Parsing with the MM and dd patterns also accepts the single-digit month and day in dateStr.
	 * Returns 0 on failure.
	 */
	public long date2TimeMillis(String date) {
		long time = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (timezone != null) {
			sdf.setTimeZone(TimeZone.getTimeZone(timezone));
		}
		try {
			time = sdf.parse(date).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	private ImageView mImgBg;
	private OnActionListen mOnActionListen;

	public void setOnActionListen(OnActionListen listen) {
		mOnActionListen = listen;
	}

	public interface OnActionListen {
		/**
		 * Called on every MOVE event.
		 */
		void onMoving();
	}

}
