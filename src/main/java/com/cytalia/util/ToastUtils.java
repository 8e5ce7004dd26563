/*
 * Shows short toasts and logs any exception instead of throwing. showToast and showToastSequence
 * make a new Toast per call. The other three share one static Toast, created on first use and
 * afterwards only given new text, so a new message replaces the current one instead of queueing.
 * Gravity set by showCenteredToast or showToastAtTop stays on that shared toast for later
 * showToastReusing calls.
 */
package com.cytalia.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
	
	/**
	 * Built with the context of whichever call first finds it null, then reused.
	 */
	private static Toast toast;
	public static void showToast(Context context,int resid){
		try {
			Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	public static void showToastSequence(Context context,CharSequence sequence){
		try {
			Toast.makeText(context, sequence, Toast.LENGTH_SHORT).show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
    public static void showToastReusing(Context context, String string) {
       try{
           if(toast==null){
               toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
           }else {
               toast.setText(string);
           }
           toast.show();
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    public static void showCenteredToast(Context context, String string) {
        try{
            if(toast==null){
                toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
            }else {
                toast.setText(string);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showToastAtTop(Activity activity, String string) {
        try{
            // The toast sits a quarter of the display height below the top, e.g. an offset of 480
            // on a 1920-pixel display.
            int y = activity.getWindowManager().getDefaultDisplay().getHeight();
            if(toast==null){
                toast = Toast.makeText(activity, string, Toast.LENGTH_SHORT);
            }else {
                toast.setText(string);
            }
            toast.setGravity(Gravity.TOP, 0, y / 4);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
