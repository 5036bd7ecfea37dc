/*
 * Answers a product-list request. The id list is parsed from the action and
 * GlobalSDKGamePlatform.getProductList is queried. The page is answered only from that query's
 * callback: code 0 with the converted products on success, or code -1 and failure otherwise.
 */
package com.wellevia.global.core.moudle.activitysdk.processor;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.base.utils.JsonUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.js_bean.JsActionBean;
import com.wellevia.global.core.bean.js_bean.JsProduct;
import com.wellevia.global.core.bean.js_bean.JsProductIdList;
import com.wellevia.global.core.bean.js_bean.JsResultBean;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.web.callback.ResultCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetProductActionProcessor extends JsActionProcessor<JsProductIdList> {

    @Override
    protected Type getDataType() {
        return new TypeToken<JsActionBean<JsProductIdList>>() {
        }.getType();
    }

    @Override
    protected void processData(Context context, JsProductIdList jsData, ResultCallBack callBack) {
        ArrayList<String> productIdList = jsData.getProducts();
        // A null or empty id list is answered with code -1 before any query is made.
        if (productIdList == null || productIdList.size() == 0) {
            Logger2.error("GetProductActionProcessor--handleGerProductAction products is empty!");
            callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "参数错误"));
            return;
        }
        GlobalSDKGamePlatform.getInstance().getProductList(context, productIdList, new IGlobalSdkAPICallback.IGetProductsCallback() {

            @Override
            public void onQuerySuccess(List<Product> products) {
                // Builds one JsProduct per returned Product, in the order returned, copying id,
                // price, currency, symbol price, title and description. The requested id list is
                // not checked here, so the answer holds exactly what the query returned; for
                // example, 3 ids requested and 2 products returned gives a list of 2.
                List<JsProduct> jsProducts = new ArrayList<>();
                for (Product product : products) {
                    JsProduct jsProduct = new JsProduct();
                    jsProduct.setProductId(product.getProductId());
                    jsProduct.setPrice(product.getPrice());
                    jsProduct.setCurrency(product.getCurrency());
                    jsProduct.setSymbolPrice(product.getSymbolPrice());
                    jsProduct.setTitle(product.getTitle());
                    jsProduct.setDesc(product.getDesc());
                    jsProducts.add(jsProduct);
                }
                // Built with JsResultBean directly rather than createJsResultJson, because the
                // product list must go in the data field, which that helper always leaves empty.
                String json = JsonUtil.objectToJson(new JsResultBean(0, "success", jsProducts));
                Logger2.info("GetProductActionProcessor--getProductList = " + json);
                callBack.onResult(json);
            }

            @Override
            public void onQueryFail() {
                callBack.onResult(ActivitySdkManager.createJsResultJson(-1, "failure"));
            }

        });
    }

    @Override
    protected String getTag() {
        return "GetProductActionProcessor--";
    }
}
