/*
 * Shows a verification-code row: an icon, an input field and a button that counts down after a
 * code request. One ValueAnimator, built in onFinishInflate, runs from mDurationSecond to 0,
 * writing each value into the button and keeping it disabled; when it ends or is cancelled the
 * button is re-enabled and shows its label again. Callers set the click handler, start and stop
 * the countdown and read the typed code. Every public method except getButtonId needs
 * onFinishInflate to have run.
 */
package com.nortevan.sdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortevan.base.reflection.Resource;

import java.util.concurrent.TimeUnit;

public class GoatVerifiedCodeView extends FrameLayout {

    /**
     * Default countdown length in seconds, used until setDurationSecond is called.
     */
    private static final int DEF_DURATION_SECOND = 60;
    private ImageView mIvVcvIcon;
    private TextView mTvGetVerifiedCode;
    private EditText mEtInput;
    private ValueAnimator mCountdownAnimator;
    private int mDurationSecond = DEF_DURATION_SECOND;

    public GoatVerifiedCodeView(@NonNull Context context) {
        super(context);

        inflateView(context);

        // Built in code, the view is not inflated from a layout, so nothing else calls this.
        onFinishInflate();
    }

    /**
     * When inflated from a layout the framework calls onFinishInflate afterwards, which builds the
     * animator.
     */
    public GoatVerifiedCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflateView(context);

        initTypeValue(context, attrs);
    }

    public GoatVerifiedCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateView(context);

        initTypeValue(context, attrs);
    }

    /**
     * Sets the countdown length on the animator that onFinishInflate built.
     */
    public void setDurationSecond(int duration) {
        // Needs a duration of at least 1, since the animator runs for duration minus one seconds
        // and rejects a negative length.
        mDurationSecond = duration;
        mCountdownAnimator.setIntValues(mDurationSecond, 0);
        mCountdownAnimator.setDuration(TimeUnit.SECONDS.toMillis(mDurationSecond - 1));
    }

    private void initTypeValue(Context context, AttributeSet attrs) {
    }

    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(Resource.getLayout(context, "goat_view_verified_customview"), this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mIvVcvIcon = findViewById(Resource.getId(getContext(), "iv_vcv_icon"));
        mTvGetVerifiedCode = findViewById(Resource.getId(getContext(), "btn_get_verified_code"));
        mEtInput = findViewById(Resource.getId(getContext(), "et_vcv_input"));

        // The layout must give the icon a drawable; its size is halved, e.g. 64 by 64 becomes 32
        // by 32.
        final Drawable drawable = mIvVcvIcon.getDrawable();

        // 图标宽高
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        ViewGroup.LayoutParams lp = mIvVcvIcon.getLayoutParams();

        // 显示尺寸取图标宽高的一半
        lp.width = width / 2;
        lp.height = height / 2;

        requestLayout();

        // Built only after the button is found, since the animator's listeners write to it.
        mCountdownAnimator = getCountdownAnimator();

        mEtInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling stops updates to a detached view; cancel also runs onAnimationEnd, which
        // re-enables the button.
        if (mCountdownAnimator.isRunning()) {
            mCountdownAnimator.cancel();
        }
    }

    private ValueAnimator getCountdownAnimator() {
        // Counts down linearly from mDurationSecond to 0 over mDurationSecond minus one seconds.
        // With 60 the length is 59000 ms, and at 29500 ms the value is 60 − 30 = 30, so the button
        // shows 30.
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(mDurationSecond, 0);
        ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();

                mTvGetVerifiedCode.setText(String.format("%s", animatedValue));
            }
        };

        valueAnimator.addUpdateListener(animatorUpdateListener);

        // 监听动画
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // 禁用View获取验证码
                mTvGetVerifiedCode.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Also runs after cancel, so stopCountdown restores the label the same way a
                // finished count does.
                mTvGetVerifiedCode.setEnabled(true);
                mTvGetVerifiedCode.setText(getResources().getString(Resource.getStringId(getContext(), "goat_get_verified_code")));
            }
        });

        valueAnimator.setInterpolator(new LinearInterpolator());

        return valueAnimator.setDuration(TimeUnit.SECONDS.toMillis(mDurationSecond - 1));
    }

    public void setOnGetCodeViewClick(final OnClickListener clientListener) {
        final OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                clientListener.onClick(v);
            }
        };

        // While the countdown runs the button is disabled, so no click reaches this listener.
        mTvGetVerifiedCode.setOnClickListener(listener);
    }

    public void startCountdown() {
        startAnimator();
    }

    public void stopCountdown() {
        cancelAnimator();
    }

    /**
     * True when any text is typed; spaces count, as the text is not trimmed.
     */
    public boolean checkContent() {
        return !TextUtils.isEmpty(getContent());
    }

    private void startAnimator() {
        mCountdownAnimator.start();
    }

    /**
     * Cancels only a running animator, so calling this when idle leaves the button as it is.
     */
    private void cancelAnimator() {
        if (mCountdownAnimator.isRunning()) {
            mCountdownAnimator.cancel();
        }
    }

    public String getContent() {
        return mEtInput.getText().toString();
    }

    public void setContent(String text) {
        mEtInput.setText(text);
    }

    public int getButtonId() {
        // 0 until onFinishInflate has found the button.
        return mTvGetVerifiedCode == null ? 0 : mTvGetVerifiedCode.getId();
    }

    public boolean emptyContent() {
        return TextUtils.isEmpty(getContent());
    }
}
