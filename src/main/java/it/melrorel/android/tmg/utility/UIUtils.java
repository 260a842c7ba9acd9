/*
 * Color and view-animation helpers. Color methods read the theme's primary colors, falling back to
 * a color resource, and build a press and enabled ColorStateList from them; two more methods
 * replace a color's alpha or mix two colors. Animation methods create alpha fades, a fade-out then
 * fade-in sequence, a fixed-length tween of toolbar and status-bar colors, and expand or collapse
 * animations that change a view's layout height over a time proportional to its height in dp.
 */
package it.melrorel.android.tmg.utility;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import androidx.drawerlayout.widget.DrawerLayout;

import it.melrorel.android.tmg.R;

import static it.melrorel.android.tmg.utility.LogCat.LOGD;

public class UIUtils {

    public static int getPrimaryColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // resolveRefs is true, so references are followed and data holds the final ARGB color; if
        // the theme lacks the attribute, the resource color is used.
        if (theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)) {
            return typedValue.data;
        } else {
            LOGD("getPrimaryColor", "Not found");
            return context.getResources().getColor(R.color.theme_primary);
        }
    }

    public static int getPrimaryColorDark(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Same lookup as getPrimaryColor, for colorPrimaryDark, with the same fallback resource.
        if (theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)) {
            return typedValue.data;
        } else {
            LOGD("getPrimaryColorDark", "Not found");
            return context.getResources().getColor(R.color.theme_primary);
        }
    }

    /**
     * Passing a null view only builds and returns the animation without starting it; fadeOutFadeIn
     * relies on this to compose.
     */
    public static Animation fadeIn(final View v, int duration) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(duration);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        if (v != null) {
            // The view is made visible first so the fade is drawn at all.
            v.setVisibility(View.VISIBLE);
            v.startAnimation(fadeIn);
        }
        return fadeIn;
    }

    /**
     * Also accepts null to return an unstarted animation; with a view, visibility is set to GONE
     * as the fade starts.
     */
    public static Animation fadeOut(final View v, int duration) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(duration);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        if (v != null) {
            v.setVisibility(View.GONE);
            v.startAnimation(fadeOut);
        }
        return fadeOut;
    }

    /**
     * Animates the fade out of a view and fades it back in.
     */
    public static void fadeOutFadeIn(final View v, int duration) {
        // true makes the children use the set's interpolator instead of their own.
        AnimationSet animationSet = new AnimationSet(true);
        Animation fadeOut = fadeOut(null, duration);
        Animation fadeIn = fadeIn(null, duration);
        // The fade-in waits for the fade-out to finish: with duration 300, the view fades out over
        // 0 to 300 ms and back in over 300 to 600 ms.
        fadeIn.setStartOffset(duration);
        animationSet.addAnimation(fadeOut);
        animationSet.addAnimation(fadeIn);
        // v must not be null here, unlike in fadeIn and fadeOut.
        v.startAnimation(animationSet);
    }

    /**
     * Anima il cambio di colore della toolbar e della status bar da un colore a un altro, con un fade
     */
    public static void animateToolbarColorChange(
            final View toolbar,
            final DrawerLayout statusbar,
            final int toolbarColor,
            final int toolbarToColor,
            final int statusBarColor,
            final int statusBarToColor) {

        // The animator only supplies a fraction from 0 to 1; both colors are derived from it on
        // each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1f);
        final ArgbEvaluator evaluator =  new ArgbEvaluator();

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ArgbEvaluator interpolates each ARGB channel separately, and both colors use the
                // same fraction, so they change in step.
                final int evaluatedColor = (int) evaluator.evaluate(valueAnimator.getAnimatedFraction(),
                        toolbarColor, toolbarToColor);
                final int evaluatedStatusColor = (int) evaluator.evaluate(valueAnimator.getAnimatedFraction(),
                        statusBarColor, statusBarToColor);
                toolbar.setBackgroundColor(evaluatedColor);
                statusbar.setStatusBarBackgroundColor(evaluatedStatusColor);
            }
        });

        // A fixed 300 ms, regardless of how far apart the colors are.
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    public static void expand(
            final View v) {
        // As wide as the parent's content, as high as the content needs.
        View parent = (View) v.getParent();
        // Measures at the parent's inner width with unbounded height to learn the full height the
        // content needs.
        v.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft()
                        - parent.getPaddingRight(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Height is set to 0 before the view becomes visible, so it does not flash at full size on
        // the first frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the height becomes WRAP_CONTENT instead of the measured number, so
                // later content changes can still resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Duration is 3 ms per dp of height: 200px at density 2 is 100dp, giving 300 ms. A
        // zero-height target gives a zero duration.
        int density = (int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density);
        a.setDuration(density * 3);
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Starts from the last measured height, so the view should already have been laid out.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden instead of being set to height 0.
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    // Shrinks linearly: with initialHeight 100 and time 0.25 the height is 100 -
                    // 25 = 75.
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Same 3 ms per dp rule as expand.
        int density = (int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density);
        a.setDuration(density * 3);
        v.startAnimation(a);
    }

    /**
     * Keeps the red, green and blue channels and replaces only the alpha.
     */
    public static int setColorAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * ratio is the weight of color1. Example: reds 200 and 100 with ratio 0.25 give 50 + 75 = 125.
     * Alpha is dropped, because Color.rgb always returns an opaque color.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    public static ColorStateList getColorStateList(Context context) {
        // A ColorStateList returns the color of the first state set that matches, so pressed must
        // come before enabled to take effect.
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_pressed}, // pressed
                new int[] { android.R.attr.state_enabled}, // enabled
                new int[] {-android.R.attr.state_enabled}, // disabled
                new int[] {-android.R.attr.state_checked}  // unchecked
        };

        // Colors match the state sets above by index.
        int[] colors = new int[] {
                UIUtils.getPrimaryColorDark(context),
                UIUtils.getPrimaryColor(context),
                Color.LTGRAY,
                Color.LTGRAY
        };
       return  new ColorStateList(states, colors);
    }
}
