/*
 * Shows toast messages on screen. The short-toast overloads turn a resource id into a string and
 * use the app-wide context when none is given, then pass everything to the five-argument
 * showToast. That method inflates a custom layout, styles its text and gives it a rounded
 * background before showing it. The long-toast methods skip that path and show a plain system
 * toast.
 */
package com.welbelix.baselib.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.welbelix.baselib.R

import org.jetbrains.anko.margin

/**

 * toast 工具

 */

class ToastUtil {
    companion object{
        /***
         * 以短暂时间显示Toast
         */
        fun showToast(msgResId:Int) {
            ToastUtil.showToast(AppContext.getInstance().getContext().getString(msgResId))
        }

        fun showToast(msg:String){
            ToastUtil.showToast(AppContext.getInstance().getContext(), msg);
        }

        fun showToast(context: Context, msgResId:Int){
            ToastUtil.showToast(context, context.getString(msgResId));
        }

        fun showToast(context: Context, msg:String){
            // Defaults to a short toast with white text from resources and a translucent dark
            // background parsed from an ARGB string.
            ToastUtil.showToast(context, msg,false,context.getResources().getColor(R.color.white),Color.parseColor("#992a2a2a"));
        }

        /***
         * 以较长时间显示Toast
         */
        fun showLongToast(msgResId:Int) {
            // Uses the stock toast view, so none of the custom layout, font or background from
            // showToast applies here.
            var toast: Toast? = Toast.makeText(AppContext.getInstance().getContext(), msgResId, Toast.LENGTH_LONG);
            toast?.show();
        }

        fun showLongToast(msg:String){
            var toast: Toast? = Toast.makeText(AppContext.getInstance().getContext(), msg, Toast.LENGTH_LONG)
            toast?.show();
        }

        /**
         *
         * @param context 上下文
         * @param content 提示内容
         * @param longTime 是否是长时常
         * @param textColor 文字色值
         * @param toastBackgroundColor 背景色值
         */
        fun showToast(context: Context, content:String?, longTime:Boolean,textColor:Int,toastBackgroundColor:Int) {
            // Null or empty content shows nothing and returns quietly.
            if (content == null || content.length == 0)
                return;
            var toast: Toast? = Toast.makeText(context, content, if (longTime) Toast.LENGTH_LONG else Toast.LENGTH_SHORT);
            var view:ViewGroup = LayoutInflater.from(context).inflate(R.layout.toast_info, null, false) as ViewGroup;
            // A zero color keeps the layout's own background; because fully transparent black is
            // also 0 as an ARGB int, that color cannot be requested.
            if(toastBackgroundColor!=0){
                view.setBackgroundDrawable(getToastBackground(context,toastBackgroundColor))
            }
            // The toast_info layout must contain tvContent; otherwise the non-null TextView
            // assignment fails.
            var tvContent:TextView = view.findViewById(R.id.tvContent);
            tvContent.text = content
            if(textColor!=0) {
                tvContent.setTextColor(textColor);
            }
            var typeface:Typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL)
            tvContent.setTypeface(typeface)
            toast!!.setView(view);
            toast.setDuration(if (longTime) Toast.LENGTH_LONG else Toast.LENGTH_SHORT);
            // Wrap-content size with a 15dp margin on every side of the text.
            var linearParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            linearParams.margin = DisplayManager.dip2px(15.0F)
            tvContent.setLayoutParams(linearParams)
            // Centers the toast on screen with no offset.
            toast.setGravity(Gravity.CENTER,0, DisplayManager.dip2px(0.0F))
            tvContent.setText(content)
            toast.show();
        }

        /**
         * Builds a rectangle with 8dp rounded corners, filled with the given color.
         */
        private fun getToastBackground(context: Context,color:Int): Drawable {
            val background = GradientDrawable()
            background.shape = GradientDrawable.RECTANGLE
            background.cornerRadius = DisplayManager.dip2px(8.0F).toFloat() //设置圆角
            background.setColor(color) // 设置背景色

            return background
        }
    }
}
