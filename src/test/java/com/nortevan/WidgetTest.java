package com.nortevan;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import com.nortevan.sdk.R;
import com.nortevan.sdk.view.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.time.Duration;

public class WidgetTest extends SdkTestCase {

    @Test // login rows take hint and expand from their attributes; the eye shows and hides the password; content is trimmed; a row built in code works
    public void iconEditText() {
        Activity a = screen("BindPhoneFgt", null);
        GoatIconEditText p = view(a, "iet_phone_login"), s = view(a, "iet_psw_login"), n = view(a, "iet_account_login");
        assertEquals(a.getString(R.string.goat_screen_hint_phone), et(p).getHint().toString());
        assertEquals(View.VISIBLE, p.findViewById(R.id.iv_iet_more).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.iv_iet_more).getVisibility());
        for (boolean hidden : new boolean[]{true, false, true}) {
            assertEquals(hidden, et(s).getTransformationMethod() instanceof PasswordTransformationMethod);
            assertEquals(hidden ? 0x81 : 0x91, et(s).getInputType());
            s.findViewById(R.id.iv_iet_eye).performClick();
        }
        n.setText("  ann  ");
        assertEquals("ann", n.getContent());
        n.setText("   ");
        assertTrue(n.emptyContent());
        assertTrue(new GoatIconEditText(a).emptyContent());
    }

    @Test // max length and input type per edit_input_type: ID 18, phone 11, name and password 25, any other 30; the ID row takes digits only; textSize 20sp is 40 px on xhdpi
    @Config(qualifiers = "xhdpi")
    public void limits() throws Exception {
        Activity a = screen("BindPhoneFgt", null);
        row(view(a, "iet_phone_login"), 11, 3);
        row(view(a, "iet_psw_login"), 25, 0x81);
        row(view(a, "iet_account_login"), 30, 1);
        a = screen("LoginRealNameFgt", null);
        row(view(a, "iet_real_name"), 25, 0x61);
        row(view(a, "iet_id_number"), 18, 3);
        EditText id = et(view(a, "iet_id_number"));
        id.setText("");
        for (int k : new int[]{KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_1}) {
            id.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
        }
        assertEquals("401", id.getText().toString());
        GoatIconEditText t = new GoatIconEditText(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.edit_input_type, "9").addAttribute(R.attr.text, " hi ").addAttribute(R.attr.textSize, "20sp").build());
        java.lang.reflect.Method m = View.class.getDeclaredMethod("onFinishInflate");
        m.setAccessible(true);
        m.invoke(t);
        assertEquals("hi", t.getContent());
        assertEquals(40f, et(t).getTextSize(), 0.1f);
        row(t, 30, 1);
    }

    @Test // the countdown disables the code button from 60 (or the set duration) for 59 s; its end or a stop restores the label
    public void countdown() {
        ShadowChoreographer.setFrameDelay(Duration.ofSeconds(1));
        Activity a = screen("BindPhoneFgt", null);
        GoatVerifiedCodeView v = view(a, "vcv_code_login");
        TextView b = v.findViewById(R.id.btn_get_verified_code);
        String label = b.getText().toString();
        for (int i = 0; i < 2; i++) {
            v.startCountdown();
            assertFalse(b.isEnabled());
            assertEquals("60", b.getText().toString());
            long t = SystemClock.uptimeMillis();
            if (i == 0) {
                ShadowLooper.idleMainLooper();
                assertTrue(SystemClock.uptimeMillis() - t >= 59000);
            } else {
                v.stopCountdown();
            }
            assertTrue(b.isEnabled());
            assertEquals(label, b.getText().toString());
        }
        // a duration set after inflation is used; a view built in code counts down too
        v.setDurationSecond(5);
        GoatVerifiedCodeView c = new GoatVerifiedCodeView(a);
        c.setDurationSecond(5);
        for (GoatVerifiedCodeView x : new GoatVerifiedCodeView[]{v, c}) {
            x.startCountdown();
            assertEquals("5", ((TextView) x.findViewById(R.id.btn_get_verified_code)).getText().toString());
            assertEquals("", x.getContent());
        }
    }

    private static EditText et(View row) { return row.findViewById(R.id.et_iet_input); }

    // a long text is cut to max; the field has the input type
    private static void row(GoatIconEditText r, int max, int type) {
        r.setText("1234567890123456789012345678901234567890");
        assertEquals(max, r.getContent().length());
        assertEquals(type, et(r).getInputType());
    }
}
