/*
 * Static helpers for screen metrics, dialog window sizing, layout inflation, activity transitions
 * with fixed animation pairs, hiding the soft keyboard, and an input filter that strips double
 * quotes. The window manager and layout inflater are fetched lazily from the application context
 * and then reused by every later call. The input method manager is cached the same way, but from
 * whichever activity first reaches closeSoftInput. The quote filter is built once and the same
 * array is set on every field that asks for it.
 */
package com.jallevia.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jallevia.EhomeApplication;
import com.jallevia.R;

public class UIUtils {
    /**
     * Shared by getWindowWidth, getWindowHeihgt and setWindowFullScreen, whichever runs first
     * creates it.
     */
    private static WindowManager windowManager;
    private static LayoutInflater inflater;
    private static InputMethodManager inputMethodManager;
    /**
     * A single shared filter array, handed to every EditText passed to setValidJsonInputFilter.
     */
    private static InputFilter[] validJsonInputFilter;

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, so the result then stays 0.
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    public static int getWindowWidth(){
        if(windowManager==null){
            windowManager = (WindowManager) EhomeApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        }
        // Pixel width of the default display as reported by Display.getWidth.
        return windowManager.getDefaultDisplay().getWidth();
    }

    public static int getWindowHeihgt(){
        if(windowManager==null){
            windowManager = (WindowManager) EhomeApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager.getDefaultDisplay().getHeight();
    }


    public static void setUpMarginTop(Context context, LinearLayout linearLayout) {
        // A null layout or an API below 19 leaves the layout untouched.
        if (linearLayout == null || Build.VERSION.SDK_INT < 19) {
            return;
        }

        // The cast requires the layout's parent to be a FrameLayout, and each call adds the status
        // bar height again.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.topMargin += getStatusBarHeight(context);
        linearLayout.setLayoutParams(layoutParams);
    }

    public static void setWindowWidth(Context context, Dialog dialog, int width) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Only width and centre gravity change, and the dialog window keeps its existing height.
        params.width = width;
        params.gravity =Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
    }


    public static void setWindowFullScreen(Context context, Dialog dialog) {
        if(windowManager==null){
            windowManager = (WindowManager) EhomeApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        }

        Display display = windowManager.getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is sized to the whole default display in both directions.
        params.width = display.getWidth();
        params.height = display.getHeight();
        params.gravity =Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
    }

    public static View inflate(@LayoutRes int layoutResID){
        if(inflater==null){
            inflater=(LayoutInflater) EhomeApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // With a null root, the layout_* attributes of the inflated root element get no parent to
        // build LayoutParams from.
        return inflater.inflate(layoutResID,null);
    }


    public static View inflate(@LayoutRes int layoutResID,ViewGroup root){
        if(inflater==null){
            inflater=(LayoutInflater) EhomeApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // With a non-null root, LayoutInflater attaches the new view and returns the root rather
        // than the inflated view.
        return inflater.inflate(layoutResID,root);
    }

    public static View inflate(@LayoutRes int layoutResID,ViewGroup root,boolean attachToRoot){
        if(inflater==null){
            inflater=(LayoutInflater) EhomeApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater.inflate(layoutResID,root,attachToRoot);
    }

    public static void finishActivity(@NonNull AppCompatActivity appCompatActivity,Intent temp){
        // The optional next screen starts before this one finishes, and the transition is set
        // after finish so the exit uses these animations.
        if(temp!=null){
            appCompatActivity.startActivity(temp);
        }
        appCompatActivity.finish();
        appCompatActivity.overridePendingTransition(R.anim.anim_previous_out, R.anim.anim_next_out);
    }

    public static void startActivity(@NonNull AppCompatActivity appCompatActivity,@NonNull Intent temp){
        appCompatActivity.startActivity(temp);
        // Fixed forward transition pair, also used by startActivityForResult.
        appCompatActivity.overridePendingTransition(R.anim.anim_next_in, R.anim.anim_previous_out);
    }

    public static void startActivityForResult(@NonNull AppCompatActivity appCompatActivity,@NonNull Intent temp,int requestCode){
        appCompatActivity.startActivityForResult(temp,requestCode);
        appCompatActivity.overridePendingTransition(R.anim.anim_next_in, R.anim.anim_previous_out);
    }

    public static void finishActivityNoAimation(@NonNull AppCompatActivity appCompatActivity,Intent temp){
        // The same flow as finishActivity, but with the no-transition animation pair.
        if(temp!=null){
            appCompatActivity.startActivity(temp);
        }
        appCompatActivity.finish();
        appCompatActivity.overridePendingTransition(R.anim.anim_noexcessive, R.anim.anim_noexcessive_out);
    }

    public static void startActivityNoAimation(@NonNull AppCompatActivity appCompatActivity,@NonNull Intent temp){
        appCompatActivity.startActivity(temp);
        appCompatActivity.overridePendingTransition(R.anim.anim_noexcessive_in, R.anim.anim_noexcessive);
    }


    public static void closeSoftInput(AppCompatActivity appCompatActivity){
        // peekDecorView gives null when no decor exists yet, and then there is no window token to
        // hide the keyboard from.
        View localView = appCompatActivity.getWindow().peekDecorView();
        if (localView != null) {
            if(inputMethodManager==null){
                inputMethodManager=(InputMethodManager) appCompatActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    public static void setValidJsonInputFilter(@NonNull EditText text){
        if(validJsonInputFilter==null){
            validJsonInputFilter=new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                    boolean matcher=false;
                    // Scans only the inserted range; if it holds no double quote, null tells the
                    // framework to accept the input unchanged.
                    for(int index=start;index<end;index++){
                        if('\"'==source.charAt(index)){
                            matcher=true;
                            break;
                        }
                    }

                    if(matcher){
                        String temp="";
                        // A lone typed quote leaves temp empty and so drops it; pasting a"b yields
                        // ab.
                        if((end-start)!=1) {
                            temp = source.subSequence(start, end).toString().replaceAll("\"", "");
                        }

                        if(source instanceof Spanned){
                            SpannableStringBuilder spannableString=new SpannableStringBuilder(source,start,end);
                            // The source range is copied with its spans and the quotes are deleted
                            // from it, so that styled input keeps its spans.
                            for(int index=spannableString.length()-1;index>=0;index--){
                                // Walking from the end keeps the indices not yet visited valid
                                // after each delete.
                                if('\"'==spannableString.charAt(index)){
                                    spannableString.delete(index,index+1);
                                }
                            }
                            return spannableString;
                        }else{
                            return temp;
                        }
                    }

                    return null;
                }
            }};
        }
        // setFilters replaces any filters already on the field, such as a length limit.
        text.setFilters(validJsonInputFilter);
    }

}
