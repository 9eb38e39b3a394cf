/*
 * Builds a labelled input row from a layout: an icon, a text field with a clear button, an
 * optional expand button and an eye button that toggles password visibility. Constructors inflate
 * the layout and read the custom attributes into fields; onFinishInflate then finds the children
 * and applies those fields, so later changes take effect only through the public setters. The
 * edit_input_type value picks the field's max length, keyboard type and, for ID numbers, a key
 * listener. Icons are drawn at half their intrinsic size.
 */
package com.nortevan.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.nortevan.base.reflection.Resource;

import org.jetbrains.annotations.NotNull;

public class GoatIconEditText extends FrameLayout {

    /**
     * Package searched for the GoatIconEditText styleable when the host app's own package has
     * none.
     */
    public static final String RES_PACKAGE_NAME = "com.nortevan.sdk";

    /**
     * Values of the edit_input_type attribute. Each one selects a max length in getLengthType and
     * an input type in setupInputType; supportSetup then gives the ID number a key listener that
     * takes digits and x only. Any other value, including the default 0, gets 30
     * characters and plain text.
     */
    private static final int INPUT_TYPE_ID_NUMBER = 1;
    private static final int INPUT_TYPE_PHONE_NUMBER = 2;
    private static final int INPUT_TYPE_NAME = 3;
    private static final int INPUT_TYPE_PASSWORD = 4;

    private ImageView mIvIetIcon;
    private ClearEditText mEtIetInput;
    private ImageView mIvIetMore;
    private ImageView mIvIetEye;

    /**
     * Attribute values set by initTypeValue and applied in onFinishInflate; changing them
     * afterwards does not re-apply them.
     */
    private int mResourceId;
    private boolean mExpand;
    private int mTextColor;
    private String mTextContent;
    private float mTextSize;

    private String mTextHint;
    private String mDigits;
    private int mEditType;

    /**
     * Built in code: the attributes' defaults apply, and onFinishInflate, which no layout calls
     * here, is run at once.
     */
    public GoatIconEditText(Context context) {
        super(context);

        inflateView(context);

        initTypeValue(context, null);
        onFinishInflate();
    }

    /**
     * Used when inflated from XML; the framework calls onFinishInflate after this constructor,
     * when the attribute fields are already set.
     */
    public GoatIconEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflateView(context);

        initTypeValue(context, attrs);
    }

    public GoatIconEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateView(context);

        initTypeValue(context, attrs);
    }

    /**
     * Adds the layout's views as children of this frame; it must run before onFinishInflate looks
     * them up.
     */
    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(Resource.getLayout(context, "goat_view_icon_edittext"), this);
    }

    /**
     * Reads the attributes with defaults: no icon gives goat_verified_real_name, no text size
     * gives 13 sp, and no input type gives 0.
     */
    private void initTypeValue(Context context, AttributeSet attrs) {
        String packageName = context.getPackageName();
        int[] styleableArray = Resource.getStyleableArray(packageName, "GoatIconEditText");
        // If the app's package yields no styleable array, the lookup is retried under
        // RES_PACKAGE_NAME, and the index lookups below use that same package.
        if (styleableArray == null || styleableArray.length < 1) {
            packageName = RES_PACKAGE_NAME;
            styleableArray = Resource.getStyleableArray(packageName, "GoatIconEditText");
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleableArray);
        int resourceId = typedArray.getResourceId(Resource.getStyleable(packageName, "GoatIconEditText_settingIcon"), Resource.getDrawable(context, "goat_verified_real_name"));

        String editHint = typedArray.getString(Resource.getStyleable(packageName, "GoatIconEditText_settingHint"));
        boolean expand = typedArray.getBoolean(Resource.getStyleable(packageName, "GoatIconEditText_useExpand"), false);

        String textContent = typedArray.getString(Resource.getStyleable(packageName, "GoatIconEditText_text"));
        int textColorId = Resource.getColor(context, "content_text_color_2f3b54");
        int textColor = typedArray.getColor(Resource.getStyleable(packageName, "GoatIconEditText_textColor"), getResources().getColor(textColorId));
        // The attribute comes in pixels; it is kept in sp, as setTextSize and the hint span read it.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // Example: with scaledDensity 3 the default is 39 px, stored as 13; an attribute of 42 px
        // is stored as 14.
        float textSize = typedArray.getDimension(Resource.getStyleable(packageName, "GoatIconEditText_textSize"), 13 * scaledDensity) / scaledDensity;

        String digits = typedArray.getString(Resource.getStyleable(packageName, "GoatIconEditText_edit_digits"));

        int editType = typedArray.getInt(Resource.getStyleable(packageName, "GoatIconEditText_edit_input_type"), 0);
        typedArray.recycle();

        mResourceId = resourceId;
        mExpand = expand;
        mTextContent = textContent;
        mTextColor = textColor;
        mTextSize = textSize;

        mTextHint = editHint;
        mDigits = digits;
        mEditType = editType;
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the constructor has set the attribute fields, so the children can be set up
        // from them here.
        super.onFinishInflate();

        mIvIetIcon = findViewById(Resource.getId(getContext(), "iv_iet_icon"));
        mEtIetInput = findViewById(Resource.getId(getContext(), "et_iet_input"));
        mIvIetMore = findViewById(Resource.getId(getContext(), "iv_iet_more"));
        mIvIetEye = findViewById(Resource.getId(getContext(), "iv_iet_eye"));

        setupIcon(mResourceId);
        setupEditText();

        // 右边扩展按钮
        setupExpand(mExpand);

        // 眼睛点击
        setEyeOnClickListener();
    }

    /**
     * Public so the icon can be swapped later; each call resizes the view to half the new
     * drawable's intrinsic size. Does nothing before the children are found.
     */
    public void setupIcon(@DrawableRes int resourceId) {
        if (mIvIetIcon != null) {
            mIvIetIcon.setImageResource(resourceId);

            // 调整一次图标尺寸
            setupMoreIcon(mIvIetIcon);
        }
    }

    /**
     * A hidden expand button is also disabled, and its size is adjusted only when it is shown.
     */
    public void setupExpand(boolean useExpand) {
        if (mIvIetMore != null) {
            mIvIetMore.setVisibility(useExpand ? View.VISIBLE : View.GONE);
            mIvIetMore.setEnabled(useExpand);

            if (useExpand) {
                setupMoreIcon(mIvIetMore);
            }
        }
    }

    /**
     * Sets the view to half the drawable's intrinsic pixel size, e.g. a 96 by 72 drawable is laid
     * out at 48 by 36, with odd sizes rounding down. The view must already hold a drawable.
     */
    private void setupMoreIcon(ImageView ivMore) {
        final Drawable drawable = ivMore.getDrawable();

        // 图标宽高
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        ViewGroup.LayoutParams lp = ivMore.getLayoutParams();

        // 显示尺寸取图标宽高的一半
        lp.width = width / 2;
        lp.height = height / 2;

        // The layout params were changed in place, so a new layout pass is requested for them to
        // take effect.
        requestLayout();
    }

    /**
     * Applies colour, size, text and hint, then the length, type and key listener chosen by
     * mEditType. The hint is wrapped in a span sized in dp from mTextSize truncated to an int, so
     * 13.5 gives 13.
     */
    private void setupEditText() {
        if (mEtIetInput != null) {
            mEtIetInput.setTextColor(mTextColor);
            mEtIetInput.setTextSize(mTextSize);

            // 文本内容
            String content = TextUtils.isEmpty(mTextContent) ? "" : mTextContent;
            mEtIetInput.setText(content);

            // Keeps the field in place in landscape instead of opening a full-screen extract
            // editor.
            mEtIetInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            // 默认字符串
            String hint = TextUtils.isEmpty(mTextHint) ? "" : mTextHint;

            // SpannableString对象
            final SpannableString ss = new SpannableString(hint);

            // 更改字体大小
            @SuppressLint("ResourceType")
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int) mTextSize, true);

            // 附加属性到文本
            ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置hint
            mEtIetInput.setHint(new SpannedString(ss));

            // 设置编辑框类型和输入长度
            setLength(getLengthType(mEditType));
            // setupInputType must run before supportSetup: setting an input type installs its own
            // key listener, which would replace the ID-number one.
            setupInputType(mEditType);

            supportSetup(mEtIetInput);
        }
    }

    /**
     * Only the ID-number type gets this listener; it accepts the ten digits and lowercase x, and
     * its getInputType gives the field a phone keypad.
     */
    private void supportSetup(AppCompatEditText appCompatEditText) {
        if (mEditType == INPUT_TYPE_ID_NUMBER) {
            appCompatEditText.setKeyListener(new NumberKeyListener() {
                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_PHONE;
                }

                @NotNull
                @Override
                protected char[] getAcceptedChars() {
                    return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x'};
                }
            });
        }
    }

    @SuppressLint("RestrictedApi")
    public void setLength(int maxLength) {
        if (mEtIetInput != null) {
            InputFilter[] inputFilter = new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength) {
                    }
            };

            mEtIetInput.setFilters(inputFilter);
        }
    }

    /**
     * Needs onFinishInflate to have run, as the field is not null-checked here.
     */
    public void setInputType(int inputType) {
        mEtIetInput.setInputType(inputType);
    }

    /**
     * Max characters per type, e.g. a phone number is capped at 11 and an ID number at 18; unknown
     * types get 30.
     */
    private int getLengthType(int editType) {
        int maxLength;

        switch (editType) {
            case INPUT_TYPE_ID_NUMBER:
                maxLength = 18;
                break;
            case INPUT_TYPE_PHONE_NUMBER:
                maxLength = 11;
                break;
            case INPUT_TYPE_NAME:
                maxLength = 25;
                break;
            case INPUT_TYPE_PASSWORD:
                maxLength = 25;
                break;
            default:
                maxLength = 30;
                break;
        }

        return maxLength;
    }

    /**
     * The ID-number case shows typed characters on a text keyboard until supportSetup's key
     * listener takes over.
     */
    private void setupInputType(int editType) {
        final int inputType;

        switch (editType) {
            case INPUT_TYPE_ID_NUMBER:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case INPUT_TYPE_PHONE_NUMBER:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case INPUT_TYPE_NAME:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
                break;
            case INPUT_TYPE_PASSWORD:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
                break;
        }

        // 设置输入类型
        setInputType(inputType);
    }

    /**
     * Returns the text without leading and trailing whitespace, so emptyContent is true for a
     * field of spaces.
     */
    public String getContent() {
        return mEtIetInput.getText().toString().trim();
    }

    public void setText(@NonNull String text) {
        mEtIetInput.setText(text);
    }

    public boolean emptyContent() {
        return TextUtils.isEmpty(getContent());
    }

    /**
     * Moves the caret past the last character.
     */
    public void setSelection() {
        mEtIetInput.setSelection(mEtIetInput.getText().toString().length());
    }

    public void setEditTextEnabled(boolean enabled) {
        mEtIetInput.setEnabled(enabled);

        if (!enabled) {
            // 取消触摸删除按钮
            mEtIetInput.setClearEditTextDisable();
        }
    }

    // 不同页面根据需要需要显示
    public void setupEye(boolean show) {
        // Only changes visibility; the toggle listener is attached in onFinishInflate whether or
        // not the eye shows.
        mIvIetEye.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts false, so the first tap reveals the text.
     */
    private boolean pwdIsShow = false; //密码是否显示
    private void setEyeOnClickListener(){
        mIvIetEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdIsShow = !pwdIsShow; //改变密码显示标志的状态
                if (pwdIsShow) { //密码为显示状态
                    // The toggle sets the input type directly, replacing whatever type
                    // setupInputType chose for the field.
                    mEtIetInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mIvIetEye.setImageResource(Resource.getDrawable(getContext(), "goat_view_edittext_visible"));
                } else { //密码为隐藏状态
                    mEtIetInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIvIetEye.setImageResource(Resource.getDrawable(getContext(), "goat_view_edittext_invisible"));
                }
                mEtIetInput.setSelection(mEtIetInput.getText().length()); //将光标移动到最后
            }
        });
    }
}
