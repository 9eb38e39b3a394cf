/*
 * Keeps one support dialog and one general URL dialog as a lazily created singleton, and reuses
 * each until destroy clears both; CSWebViewDialog.dismiss triggers that. openCs requires a login
 * token and loaded config, then builds the support URL from the config's CS URL plus query
 * parameters. openUrl opens only strings matching Patterns.WEB_URL. onActivityResult passes
 * chooser results on to both dialogs.
 */
package com.nortevan.base.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;

import java.util.HashMap;
import java.util.Map;

public class CSWebViewDialogManager {

    private CSWebViewDialog csDialog;
    private CSWebViewDialog urlDialog;

    private static CSWebViewDialogManager INSTANCE;

    private CSWebViewDialogManager(){}

    /**
     * Creates the single instance on first use, taking the class lock only while it is still null.
     */
    public static CSWebViewDialogManager getInstance(){

        if (INSTANCE == null){
            synchronized (CSWebViewDialogManager.class){
                if (INSTANCE == null){
                    INSTANCE = new CSWebViewDialogManager();
                }
            }
        }
        return INSTANCE;

    }

    public void openCs(Activity context, GoatRole goatRole, WebDispatcher webDispatcher){

        GoatUser goatUser = AccessUserStorage.getAuthUser(context);

         if (TextUtils.isEmpty(goatUser.getToken()) ){
             Toast.makeText(context,"请先登录!",Toast.LENGTH_LONG).show();
             return;
         }

         if (null == ConfigStorage.getCfg()){
             Toast.makeText(context ,"Url is invalid, Please restart your game",Toast.LENGTH_LONG).show();
             return ;
         }

         // A reused dialog keeps the dispatcher and injection script from its creation, so later
         // webDispatcher arguments are ignored.
         if (null == csDialog){
            csDialog = new CSWebViewDialog(context, webDispatcher);
         }

        // A null role leaves any role set on an earlier call in place.
        if (null != goatRole ){
            csDialog.setGoatRole(goatRole);
        }

        HashMap<String,String> params = new HashMap<>(8);
        params.put("language", Device.get(2));
        params.put("sdkVersion", "3.2.55");
        params.put("target", MetaData.getInstance(context).getValue(MetaData.MetaDataKey.GOAT_TARGET));

        // Query order follows HashMap iteration, not insertion order.
        String url = ConfigStorage.getCfg().getCsUrl() + "?" + mapToString(params);

        csDialog.openUrl(url);
    }

    /**
     * Strings that don't match are ignored silently. The dialog has no dispatcher, so payment and
     * event bridge calls do nothing.
     */
    public void openUrl(Activity context, String url){
        if (Patterns.WEB_URL.matcher(url).matches()){
            if (null == urlDialog){
                urlDialog = new CSWebViewDialog(context, null);
            }
            urlDialog.openUrl(url);
        }
    }

    /**
     * Each dialog returns early without a pending callback for that code, so both can receive
     * every result.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent){
        if (null != csDialog){
            csDialog.onActivityResult(requestCode,resultCode,intent);
        }
        if (null != urlDialog){
            urlDialog.onActivityResult(requestCode,resultCode,intent);
        }
    }

    public void destroy(){
        csDialog = null;
        urlDialog = null;
    }

    /**
     * Each entry is written as "&k=v", and substring(1) drops the leading '&': {a=1, b=2} becomes
     * "a=1&b=2". An empty map would make substring(1) throw; openCs always passes three entries.
     */
    private String mapToString(HashMap<String,String> params){

        StringBuilder stringBuilder= new StringBuilder();

        for (Map.Entry<String,String> entry:params.entrySet()) {

            stringBuilder.append("&")
                    .append(entry.getKey())
                    .append("=")
                    .append(entry.getValue());
        }

        return stringBuilder.substring(1);
    }
}
