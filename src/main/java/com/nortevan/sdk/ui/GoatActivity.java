/*
 * Hosts one SDK screen, chosen by the "UiMode" intent extra, which must equal the simple class
 * name of a known fragment. onCreate checks the extra and builds the fragment through
 * obtainFragmentByType, which copies the extras that screen needs into its arguments. It then adds
 * the fragment to the placeholder container. A static reference to the newest instance lets other
 * code dismiss the screen through close(), and onDestroy clears it. The back key is ignored, and a
 * touch outside the focused EditText hides the soft keyboard.
 */
package com.nortevan.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.view.webview.CSWebViewDialogManager;
import com.nortevan.bean.GoatRole;
import com.nortevan.sdk.bean.GoatUpdateApp;
import com.nortevan.sdk.ui.fgts.auth.LoginFgt;
import com.nortevan.sdk.ui.fgts.notice.FrozenAccountFgt;
import com.nortevan.sdk.ui.fgts.notice.SaveRegisterInfoFgt;
import com.nortevan.sdk.ui.fgts.notice.UpdateAppFgt;
import com.nortevan.sdk.ui.fgts.notice.VisitorMustRNNoticeFgt;
import com.nortevan.sdk.ui.fgts.notice.VisitorNoticeFgt;
import com.nortevan.sdk.ui.fgts.pay.PayFgt;
import com.nortevan.sdk.ui.fgts.realname.LoginRealNameFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.ui.fgts.realname.PlayMustRealNameFgt;
import com.nortevan.sdk.ui.fgts.usercenter.BindPhoneFgt;
import com.nortevan.sdk.ui.fgts.usercenter.RebindPhoneFgt;
import com.nortevan.sdk.ui.fgts.usercenter.UserCenterFgt;

/**
 * <p >通用Activity容器，扮演占位角色</p>
 */
public class GoatActivity extends AppCompatActivity {
    /**
     * Back-stack name given to the transaction that adds the first fragment.
     */
    public static final String UI_STACK_NAME="fragment_stack";

    public static final String UiMode="UiMode";//获取跳转页面类型的键名
    /**
     *  获取游戏角色对象的键名
     * */
    public static final String GoatRole="GoatRole";
    /**
     * 获取更新包对象的键名
     * */
    public static final String GoatUpdate="GoatUpdate";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a view with id "flt_place_holder", the container that receives
        // the fragment.
        setContentView(Resource.getLayout(this,"goat_place_holder"));
        // close() finishes whichever GoatActivity instance was created last, until it is destroyed.
        activity=this;
        /**根据调用处传来的页面类型在容器中置入子页面*/
        String viewType=getIntent().getStringExtra(UiMode);
       // A missing or empty mode fails at once; a non-empty but unknown name passes this check and
       // yields a null fragment.
       if(TextUtils.isEmpty(viewType)){
            throw new NullPointerException("View type is not set,please set first");
        }
        // A recreated activity gets its fragment back from the saved state.
        if(savedInstanceState==null){
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(UI_STACK_NAME)
                    .add(Resource.getId(this,"flt_place_holder"),obtainFragmentByType(viewType))
                    .commit();
        }
    }

    /**
     * 依据页面类型名称创建相关Fragment，未知类型返回null
     */
    private Fragment obtainFragmentByType(@NonNull String type){
        Fragment fragment=null;
        // Matching uses getSimpleName(), so a caller must pass exactly "LoginFgt" and so on;
        // renaming a fragment class changes the string its callers must send.
        if(type.equals(LoginFgt.class.getSimpleName())){
            //启动授权登录页面
            fragment=new LoginFgt();
        }else if(type.equals(LoginRealNameFgt.class.getSimpleName())){
            //启动登录实名认证页面
            fragment=new LoginRealNameFgt();
        }else if(type.equals(PayRealNameFgt.class.getSimpleName())){
            //启动支付实名认证页面
            fragment=new PayRealNameFgt();
            // showCloseBtn defaults to false when the caller does not set it.
            Bundle bundle=new Bundle();
            //传递下页面是否需要显示关闭按钮
            bundle.putBoolean("showCloseBtn",getIntent().getBooleanExtra("showCloseBtn",false));
            fragment.setArguments(bundle);
        }else if(type.equals(PlayMustRealNameFgt.class.getSimpleName())){
            //启动强制实名认证页面
            fragment=new PlayMustRealNameFgt();
        }else if(type.equals(VisitorNoticeFgt.class.getSimpleName())){
            //启动游客登录提醒页面
            fragment=new VisitorNoticeFgt();
        }else if(type.equals(PayFgt.class.getSimpleName())){
            //启动支付页面
            fragment=new PayFgt();
        }else if(type.equals(VisitorMustRNNoticeFgt.class.getSimpleName())){
            //启动游客登录强提醒需实名认证页面
            fragment=new VisitorMustRNNoticeFgt();
        }else if(type.equals(UserCenterFgt.class.getSimpleName())){
            //启动用户中心页面，并传入游戏角色
            GoatRole role= (GoatRole) getIntent().getSerializableExtra(GoatRole);
            // The role is passed on as read, so it is null when the extra is absent.
            fragment=new UserCenterFgt();
            Bundle bundle=new Bundle();
            bundle.putSerializable(GoatRole,role);
            fragment.setArguments(bundle);
        }else if(type.equals(BindPhoneFgt.class.getSimpleName())){
            //启动用户绑定手机页面
            fragment=new BindPhoneFgt();
        }else if(type.equals(UpdateAppFgt.class.getSimpleName())){
            //启动更新包下载页面
            GoatUpdateApp updateApp= (GoatUpdateApp) getIntent().getSerializableExtra(GoatUpdate);
            fragment=new UpdateAppFgt();
            Bundle bundle=new Bundle();
            bundle.putSerializable(GoatUpdate,updateApp);
            fragment.setArguments(bundle);
        }else if(type.equals(SaveRegisterInfoFgt.class.getSimpleName())){
            //启动用户注册信息保存页面
            fragment=new SaveRegisterInfoFgt();

            Bundle bundle=new Bundle();
            // Account and password are copied unchanged from the intent into the fragment
            // arguments.
            bundle.putString("registerInfoAccount",getIntent().getStringExtra("registerInfoAccount"));
            bundle.putString("registerInfoPwd",getIntent().getStringExtra("registerInfoPwd"));
            fragment.setArguments(bundle);
        }else if(type.equals(RebindPhoneFgt.class.getSimpleName())){
            //重新绑定手机号
            fragment=new RebindPhoneFgt();

            Bundle bundle=new Bundle();
            // The phone number is copied from the intent as-is, null if absent.
            bundle.putString("phone",getIntent().getStringExtra("phone"));
            fragment.setArguments(bundle);
        }else if(type.equals(FrozenAccountFgt.class.getSimpleName())){
            //启动用户账号冻结页面
            fragment=new FrozenAccountFgt();

            Bundle bundle=new Bundle();
            // The frozen-account text is copied from the intent as-is.
            bundle.putString("frozenAccountContent",getIntent().getStringExtra("frozenAccountContent"));
            fragment.setArguments(bundle);
        }
        // Null when no branch matched.
        return fragment;
    }

    /**
     * Holds the most recently created instance; it is written in onCreate and cleared only by that
     * same instance in onDestroy.
     */
    private static Activity activity;
    /**
     * 关闭显示容器页面
     */
    public static void close(){
        // Calling close() with no live instance does nothing.
        if(activity!=null){
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance being destroyed from clearing the reference
        // to a newer one that is still showing.
        if(activity==this){
            activity=null;
        }
    }

    // the customer-service dialog opened here (user center) gets its file chooser results
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results first go to the superclass, then every result is also passed to the dialog
        // manager whatever its request code.
        CSWebViewDialogManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With an empty body the back key cannot leave this screen; it ends only through finish(), for
     * example via close().
     */
    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press-down can hide the keyboard; the event then goes through normal dispatch, so
        // the tap still reaches its target.
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }else{//先交由窗口分发，未消费时由Activity处理
            // Other actions go to the window first and fall back to the activity's onTouchEvent
            // when nothing consumed them.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }
    }

    //判定是否需要隐藏键盘
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // No view has focus, or the focused view is not an EditText, so the keyboard is left
        // alone.
        if(v!=null&&(v instanceof EditText)){
            int[] leftTop = {0, 0};
            // Bounds are taken in window coordinates so they can be compared with the event's x
            // and y.
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons put the edges outside the box: an EditText at (100, 200) sized
            // 300×80 spans x 100–400 and y 200–280, so a touch at (250, 300) or at x = 100 counts
            // as outside and hides the keyboard.
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;//判定点击区域是否位于当前获得焦点的输入框内
            return !isInEt;
        }
        //不需要隐藏键盘
        return false;
    }

}
