/*
 * Wraps the Kotlin billing service for the official payment channel. createOrder copies the
 * sandbox flag and locale from the DataCache singleton into the service, requests an order, and on
 * success reports the service's message as "action.create.order" with code 1, then starts payment.
 */
package com.cyrorel.official;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyrorel.cashier.BillingServiceKt;
import com.cyrorel.data.DataCache;

public class OfficialPayUtil {

    /** 创建订单 Create Order **/
    public static void createOrder(Context context, String formType, String orderAttach, String gameUid, String gameOrderId,
                                   String gameProductId, String payType,String productName,String originalPrice,String extrasParams,
                                   String gameRoleId,String gameRoleName,String gameServerId,String userName,String productType) {
        // Both settings are applied before the order request is sent.
        BillingServiceKt.setSandBox(DataCache.getInstance().isSandbox);
        BillingServiceKt.setLanguage(DataCache.getInstance().locale);
        BillingServiceKt.createOrder(context, formType, orderAttach, gameUid, gameOrderId, gameProductId, payType, productName,originalPrice,extrasParams,
                gameRoleId,gameRoleName,gameServerId,userName,productType,(isSuccess, msg, errorMsg) -> {
                    if(isSuccess){
                        //成功后调起支付 After success, we can pay
                        DataCache.getInstance().setImportParamsCallBack(1, "action.create.order", new String[]{msg});
                        startPay(context);
                    } else if (!TextUtils.isEmpty(errorMsg)){
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private static void startPay(Context context){
        // Called only after a successful order; the payment code and message go to DataCache
        // unchanged as "action.payment".
        BillingServiceKt.startPay(context,(code, msg) -> {
            DataCache.getInstance().setImportParamsCallBack(code, "action.payment", new String[]{msg});
        });
    }
}
