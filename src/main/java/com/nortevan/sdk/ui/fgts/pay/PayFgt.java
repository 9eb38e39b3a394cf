/*
 * Shows the order kept in ConstData.goatQueryOrder and pays it with the pay way picked on screen.
 * A pay click writes the way into that shared order and passes it to GoatIPayNow. Success, failure
 * and error are each forwarded to the game's pay callback through GoatIDispatcherManager and then
 * finish the activity; success also reports revenue to the CN plugin dispatcher. The header back
 * button reports failure -1 with "cancel" before popping the fragment.
 */
package com.nortevan.sdk.ui.fgts.pay;

import android.view.View;
import android.widget.TextView;

import com.nortevan.base.cache.ConstData;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.ipaynow.GoatIPayNow;
import com.nortevan.sdk.ui.fgts.BasicFgt;

/**
 * Shows the pending order (ConstData.goatQueryOrder) and pays it with the chosen pay way. Every
 * result goes to the game's pay callback and closes the screen.
 */
public class PayFgt extends BasicFgt {

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_pay");
    }

    @Override
    public boolean hideLeftButton() {
        // The back button is kept visible; onClick treats its click as a cancel.
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        setHeaderTitle(Resource.getStringId(activity, "goat_screen_pay_title"));
        // Read from the static ConstData field, so the order must be stored there before this
        // screen is built; a null order fails on the next line.
        GoatQueryOrder order = ConstData.goatQueryOrder;
        findViewById(Resource.getId(activity, "tv_pay_sku_desc"), TextView.class).setText(order.getSkuDesc());
        // Amount and currency are joined with a space: "6" and "CNY" give "6 CNY".
        findViewById(Resource.getId(activity, "tv_pay_amount"), TextView.class).setText(order.getAmount() + " " + order.getCurrency());
        setOnClickListener(findViewById(Resource.getId(activity, "btn_pay_alipay"), View.class),
                findViewById(Resource.getId(activity, "btn_pay_wechat"), View.class));
    }

    @Override
    public void onClick(View v) {
        // Only these three ids are handled here; other clicks are not passed to super.onClick.
        int id = v.getId();
        if (id == Resource.getId(activity, "btn_pay_alipay")) {
            pay("alipay");
        } else if (id == Resource.getId(activity, "btn_pay_wechat")) {
            pay("wechat");
        } else if (id == Resource.getId(activity, "btn_header_back")) {
            // closing the screen cancels the order
            GoatIDispatcherManager.getInstance().onFailure(CallbackManager.getInstance().getApiPayBasicCallback(), -1, "cancel");
            popFragmentFromStack();
        }
    }

    /**
     * The pay way is written into the shared order object itself, so it stays set on
     * ConstData.goatQueryOrder after this call.
     */
    private void pay(String payWay) {
        GoatQueryOrder order = ConstData.goatQueryOrder;
        order.setPayWay(payWay);
        GoatIPayNow.getInstance().pay(activity, order, new GoatIDispatcher<GoatQueryOrder>() {
            @Override
            public void onSuccess(String message, GoatQueryOrder data) {
                GoatIDispatcherManager.getInstance().onSuccess(CallbackManager.getInstance().getApiPayBasicCallback(), message, data);
                // Revenue is tracked only on success, after the game's callback has run, with null
                // as the third argument.
                PluginManager.getInstance().getCnPluginIDispatcher().trackRevenueEvent(activity, data, null);
                // Each of the three outcomes finishes the whole activity, not just this fragment.
                activity.finish();
            }

            @Override
            public void onFailure(int code, String message) {
                GoatIDispatcherManager.getInstance().onFailure(CallbackManager.getInstance().getApiPayBasicCallback(), code, message);
                activity.finish();
            }

            @Override
            public void onError(Exception e) {
                GoatIDispatcherManager.getInstance().onError(CallbackManager.getInstance().getApiPayBasicCallback(), e);
                activity.finish();
            }
        });
    }
}
