/*
 * Shows a test dialog with two buttons that send a registration event and a revenue event through
 * the plugin dispatcher, each followed by a toast. The header's back button is hidden and its
 * other button becomes a close button, while touches outside the dialog are ignored.
 */
package com.nortevan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.nortevan.base.context.ContextManager;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.plugin.PluginManager;

public class GoatAutoReportDialog extends AlertDialog {
    private Context mContext;

    public GoatAutoReportDialog(@NonNull Context context) {
        // The dialog theme is found by name through Resource.
        super(context, Resource.getStyle(context, "goat_confirm_dialog"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Resource.getLayout(mContext, "goat_view_auto_report_dialog"));

        View headerView = findViewById(Resource.getId(mContext, "clt_header"));
        headerView.findViewById(Resource.getId(mContext, "btn_header_back")).setVisibility(View.GONE);

        // The ask button is restyled with a close icon taken from the current activity's
        // resources.
        ImageView headAskView = headerView.findViewById(Resource.getId(mContext, "btn_header_ask"));
        headAskView.setBackgroundResource(Resource.getDrawable(ContextManager.getActivity(), "goat_common_close"));
        headAskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(Resource.getId(mContext, "btn_register_report")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no stored user nothing is sent and no toast shows.
                GoatUser goatUser = AccessUserStorage.getAuthUser(mContext);
                if (goatUser != null) {
                    // 注册统计
                    PluginManager.getInstance().getCnPluginIDispatcher().trackRegisterEvent(mContext, goatUser);

                    Toast.makeText(mContext, "点击注册上报", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(Resource.getId(mContext, "btn_recharge_report")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 充值
                GoatQueryOrder goatQueryOrder = new GoatQueryOrder();
                // The order is filled with fixed values, so each tap reports the same 6 CNY item.
                goatQueryOrder.setAmount("6");
                goatQueryOrder.setCurrency("CNY");
                goatQueryOrder.setPayWay("test");
                goatQueryOrder.setSkuDesc("联调专用");
                goatQueryOrder.setSkuId("com.test.skuId");

                // 充值统计
                PluginManager.getInstance().getCnPluginIDispatcher().trackRevenueEvent(ContextManager.getActivity(), goatQueryOrder, null);

                Toast.makeText(mContext, "点击付费上报", Toast.LENGTH_SHORT).show();
            }
        });

        // 点击区域不允许关闭
        setCanceledOnTouchOutside(false);
    }
}
