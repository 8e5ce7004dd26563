/*
 * Builds SpannableString values that style one range of a text: color, size, background, links,
 * click handlers and inline images. Every method follows the same pattern: an end of 0 means the
 * end of the content. An empty content, a range outside 0..length, or a start that is not before
 * end yields the plain text with no span rather than an exception. Spans use exclusive flags,
 * except in the size and flagged-color variants, which use inclusive ones.
 */
package app.nav;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

/**
 * 处理span样式
 */
public class SpanUtils {
    /**
     * 对TextView设置不同状态时其文字颜色。
     */
    public static SpannableString foregroundSpan(String content, int start, int end, int color) {
        SpannableString ss = null;
        // end 0 is shorthand for the full length: for "Price: 100" with start 7 and end 0, end
        // becomes 10 and "100" is colored.
        if (end == 0) {
            end = content.length();
        }
        // An invalid range falls back to unstyled text instead of letting setSpan throw.
        if (TextUtils.isEmpty(content) || start < 0 || end > content.length() || start >= end) {
            ss = new SpannableString(content);
        } else {
            ss = new SpannableString(content);
            ss.setSpan(new ForegroundColorSpan(color),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 设置指定范围文字的字号
     */
    public static SpannableString absoluteSizeSpan(String content, int size, int start, int end, Context context) {
        SpannableString ss = null;
        if (end == 0) {
            end = content.length();
        }
        if (TextUtils.isEmpty(content) || start < 0 || end > content.length() || start >= end) {
            ss = new SpannableString(content);
        } else {
            // With INCLUSIVE_INCLUSIVE, if this text is later placed in editable text, characters
            // inserted at either edge of the range also take the size.
            ss = new SpannableString(content);
            // true 表示按照dp为单位，false表示按照像素为单位
            ss.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ss;
    }


    /**
     * 设置URL链接，例如以"tel:"开头的地址可实现点击拨打电话的功能
     */
    public static SpannableString urlSpan(String content, int start, int end, String url) {
        SpannableString ss = null;
        if (end == 0) {
            end = content.length();
        }
        if (TextUtils.isEmpty(content) || start < 0 || end > content.length() || start >= end) {
            ss = new SpannableString(content);
        } else {
            ss = new SpannableString(content);
            // When clicked, a URLSpan opens url through an ACTION_VIEW intent; clicks only reach
            // it when the TextView has a movement method such as LinkMovementMethod.
            ss.setSpan(new URLSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }


    public static SpannableString backgroundSpan(String content, int start, int end, int color) {
        SpannableString ss = null;
        if (end == 0) {
            end = content.length();
        }
        if (TextUtils.isEmpty(content) || start < 0 || end > content.length() || start >= end) {
            ss = new SpannableString(content);
        } else {
            ss = new SpannableString(content);
            // Same range rules as foregroundSpan, but the color fills the area behind the
            // characters.
            ss.setSpan(new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 设置超链接样式
     *
     * @param content
     * @param start
     * @param end
     * @param url
     * @return
     */
    public static SpannableString linkSpan(String content, int start, int end, final String url) {
        SpannableString ss = null;
        if (end == 0) {
            end = content.length();
        }
        if (TextUtils.isEmpty(content) || start < 0 || end > content.length() || start >= end) {
            ss = new SpannableString(content);
        } else {
            ss = new SpannableString(content);
            // Drawn in the paint's link color without an underline; a click opens url in an app
            // that can view it.
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    //设置超链接的颜色
                    ds.setColor(ds.linkColor);
                    // 去掉下划线
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    Uri uri = Uri.parse(url);
                    Context context = widget.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Setting EXTRA_APPLICATION_ID to this package lets a browser reuse one window
                    // for links from this app instead of opening a new one each time.
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                    context.startActivity(intent);
                    Log.i("span",url);
                }
            };
            //setSpan()该方法的作用为设置span的起始位置和结束位置
            ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * @param content
     * @param start
     * @param end
     * @param span    为null则表示为不进行点击
     * @return
     */
    public static SpannableString applySpan(String content, int start, int end, ClickableSpan span) {
        SpannableString ss = null;
        if (end == 0) {
            end = content.length();
        }
        if (TextUtils.isEmpty(content) || start < 0 || end > content.length() || start >= end) {
            ss = new SpannableString(content);
        } else {
            ss = new SpannableString(content);
            // With a null span, a no-op ClickableSpan is still attached, so the range gets the
            // default link color and underline but a tap does nothing.
            if (span != null) {
                ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * 图文混排
     *
     * @return
     */
    public static SpannableString imageSpan(String content, int start, int end, Drawable drawable) {
        SpannableString spanString = null;
        if (end == 0) {
            end = content.length();
        }

        if (TextUtils.isEmpty(content) || start < 0 || end > content.length() || start >= end) {
            spanString = new SpannableString(content);
        } else {
            spanString = new SpannableString(content);
            // The bounds are fixed at 50×50 pixels whatever the drawable's own size.
            drawable.setBounds(0, 0, 50, 50);// 设置高宽
            ImageSpan span = new ImageSpan(drawable);
            // The image replaces only the character at start; end is used only for the range
            // check.
            spanString.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spanString;
    }


    public static SpannableString drawableSpans(String content, int start, int end, final Drawable icon) {
        SpannableString spanString = null;
        if (end == 0) {
            end = content.length();
        }

        if (TextUtils.isEmpty(content) || start < 0 || end > content.length() || start >= end) {
            spanString = new SpannableString(content);
        } else {
            spanString = new SpannableString(content);
            DynamicDrawableSpan span = null;
            // Both spans return the same icon and set the same bounds on it each time getDrawable
            // is called, so the two positions share one drawable instance.
            span = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
                @Override
                public Drawable getDrawable() {
                    icon.setBounds(0, 0, 50, 50);// 设置高宽
                    return icon;
                }
            };
            DynamicDrawableSpan span2 = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
                @Override
                public Drawable getDrawable() {
                    icon.setBounds(0, 0, 50, 50);// 设置高宽
                    return icon;
                }
            };
            // Covers characters start and start+1 with the same icon at two alignments. If start is
            // the last character, only the first icon is applied.
            spanString.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (start + 2 <= content.length()) {
                spanString.setSpan(span2, start + 1, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanString;
    }

    public static SpannableString foregroundSpanFlagged(String content, int color, int start, int end) {
        SpannableString ss = null;
        if (end == 0) {
            end = content.length();
        }
        if (TextUtils.isEmpty(content) || start < 0 || end > content.length() || start >= end) {
            ss = new SpannableString(content);
        } else {
            ss = new SpannableString(content);
            // Same as foregroundSpan, but the color comes before the range and the flags are
            // INCLUSIVE_INCLUSIVE, so text inserted at either edge in editable text also takes the
            // color.
            ss.setSpan(new ForegroundColorSpan(color),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ss;
    }
}
