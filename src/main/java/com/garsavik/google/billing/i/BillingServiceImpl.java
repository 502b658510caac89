/*
 * Wraps the Google Play Billing client to start purchase and subscription-replacement flows, look
 * up product details and poll for owned purchases. Each client call goes through
 * executeWithConnect, which runs it at once when a connection has already succeeded, or otherwise
 * starts a connection and runs it from the setup callback. Purchases from onPurchasesUpdated or
 * queryPurchases go to acknowledgePurchaseAsync, which checks their state and signature, adds
 * their product ids to a colon-joined local cache, then acknowledges them and reports to the
 * listener. successPids mirrors that cache in memory, and a main-looper Handler drives the polling
 * loop.
 */
package com.garsavik.google.billing.i;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garsavik.google.billing.i.util.CacheUtil;
import com.garsavik.google.billing.i.util.LogUtil;
import com.garsavik.google.billing.i.util.Security;
import com.garsavik.google.billing.service.BillingService;
import com.garsavik.google.billing.service.ProductDetailsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingServiceImpl implements BillingService, PurchasesUpdatedListener {

    /**
     * Built once with this object as its purchases listener, so the outcome of every billing flow
     * started here arrives in onPurchasesUpdated.
     */
    private final BillingClient billingClient;
    private final OnPurchasedUpdateListener purchasedUpdateListener;
    private final Context context;
    /**
     * Passed to Security.verifyPurchase with each purchase's original JSON and signature; a
     * purchase failing that check is neither cached nor acknowledged.
     */
    private final String SIGNED_KEY;

    /**
     * Set true only by a successful setup callback and false on disconnect; while it is false,
     * every executeWithConnect call starts a new connection attempt.
     */
    private boolean isConnect = false;
    /**
     * Drives the polling loop; startAutoQueryPurchases clears and replaces it, so only one loop is
     * scheduled at a time.
     */
    private Handler handler;

    /**
     * In-memory copy of the cached product ids, loaded at construction and replaced whenever the
     * cache is rewritten here.
     */
    private List<String> successPids;

    public BillingServiceImpl(Context context, boolean debug, String signedKey, OnPurchasedUpdateListener listener) {

        SIGNED_KEY = signedKey;
        // isDebug is a static field, so this setting applies to logging from every instance, not
        // just this one.
        LogUtil.isDebug = debug;
        this.context = context;
        this.purchasedUpdateListener = listener;

        // With pending purchases enabled, purchases in a non-PURCHASED state can reach the
        // listener; acknowledgePurchaseAsync ignores them until their state is PURCHASED.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // 检查本地缓存
        successPids = getSuccessInAppProductForCache();
        LogUtil.i("init success:" + successPids);
    }

    /**
     * 启动支付流程
     */
    @Override
    public void launchBilling(Activity activity, ProductDetails productDetails, String offerToken) {

        LogUtil.i("launchBilling start");

        // A null activity ends the call with only a log; the listener gets no callback.
        if (activity == null) {
            LogUtil.i("launchBilling start error -> activity is null");
            return;
        }

        executeWithConnect(new Runnable() {
            @Override
            public void run() {
                // Launch the billing flow
                BillingFlowParams.ProductDetailsParams productDetailsParams;
                // A non-empty token selects which offer of the product is bought; otherwise only
                // the product details are sent.
                if (TextUtils.isEmpty(offerToken)) {
                    productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build();
                } else {
                    productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(offerToken)
                            .build();
                }
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(productDetailsParams);
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
                // This result only tells whether the flow started; the purchase outcome arrives
                // later through onPurchasesUpdated.
                final BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                LogUtil.i("launchBilling result:" + (billingResult == null ? "null" : billingResult.toString()));
            }
        });
    }

    /**
     * 启动支付流程（升级订阅）
     */
    @Override
    public void onPurchaseUpdated(Activity activity, ProductDetails productDetails, String newOfferToken, String oldPurchaseTToken) {

        LogUtil.i("onPurchaseUpdated start");

        if (activity == null) {
            LogUtil.i("onPurchaseUpdated start error -> activity is null");
            return;
        }

        executeWithConnect(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(newOfferToken)
                        .build();
                // Links the new purchase to the old subscription's token so the flow replaces that
                // subscription rather than adding a second one.
                BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams =
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(oldPurchaseTToken)
                                .setReplaceProrationMode(5)
                                .build();
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(productDetailsParams);
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setSubscriptionUpdateParams(subscriptionUpdateParams)
                        .build();
                final BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                LogUtil.i("onPurchaseUpdated result:" + (billingResult == null ? "null" : billingResult.toString()));
            }
        });
    }

    /**
     * 查询价格信息
     */
    @Override
    public void queryProductDetailsAsync(Activity activity, String sku, String skuType) {

        LogUtil.i("querySkuDetailsAsync start");

        if (activity == null) {
            LogUtil.i("querySkuDetailsAsync start error -> activity is null");
            return;
        }

        // Held weakly so the pending asynchronous query does not keep a finished Activity alive;
        // the Activity is only needed to show a Toast.
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);

        executeWithConnect(new Runnable() {
            @Override
            public void run() {

                // 1. 判断设备是否支持订阅
                if (skuType.equals("subs") && billingClient.isFeatureSupported("subscriptions").getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    LogUtil.i("querySkuDetailsAsync Requested feature is not supported by Play Store on the current device");
                    return;
                }

                LogUtil.i("querySkuDetailsAsync start run");

                // query a single productId
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(skuType)
                        .build());
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // Success needs a non-null result, an OK code and a non-empty list; every
                        // other outcome is only logged.
                        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {

                            if (activityWeakReference == null) {
                                LogUtil.i("queryProductDetailsAsync success but payment activity reference null");
                                return;
                            }

                            Activity activity = activityWeakReference.get();
                            // 防止activity意外销毁导致获取不到
                            if (activity == null) {
                                LogUtil.i("queryProductDetailsAsync success but payment activity null");
                                return;
                            }

                            LogUtil.i("queryProductDetailsAsync success");

                            // Only the first entry is checked and logged, but the listener
                            // receives the whole list.
                            ProductDetails productDetails = list.get(0);
                            if (productDetails == null) {
                                Toast.makeText(activity, "Please try again later", Toast.LENGTH_SHORT).show();
                                LogUtil.i("queryProductDetailsAsync success but skudetails is null");
                                return;
                            }

                            LogUtil.i("querySkuDetailsAsync -> productDetails:" + productDetails);

                            if (purchasedUpdateListener != null) {
                                purchasedUpdateListener.onProductDetails(list);
                            }

                            // Stores the current time as the last billing time; the polling loop
                            // reads it to decide when to stop.
                            saveLastLaunchBillingTime();

                            // we got the productDetails for the corresponding productId
                        } else {
                            // handle error, check the responseCode or otherwise
                            LogUtil.i("querySkuDetailsAsync failed:" + (billingResult == null ? "null" : billingResult.toString()));
                        }
                    }
                });
            }
        });
    }

    /**
     * 通过本地查询pid支付状态
     */
    @Override
    public List<String> inAppPidIsSuccessByLocal() {
        LogUtil.i("inAppPidIsSuccessByLocal: null");
        // Returns the field itself, so the caller gets the same list instance that later cache
        // updates replace.
        return successPids;
    }

    /**
     * 更新已支付pid列表
     */
    @Override
    public void updatePidSuccessByLocal(List<String> pids) {

        // A null or empty list clears the stored cache but leaves successPids unchanged.
        if (pids == null || pids.size() <= 0) {
            LogUtil.e("updatePidSuccessByLocal list null");
            CacheUtil.saveCache(context, SUCCESS_PID_CACHE_KEY, "");
            return;
        }

        // Ids are stored colon-joined, for example [a, b] becomes "a:b", the form
        // getSuccessInAppProductForCache splits back; an id containing ':' would come back as two
        // ids.
        String saveText = TextUtils.join(":", pids);
        CacheUtil.saveCache(context, SUCCESS_PID_CACHE_KEY, saveText);
        LogUtil.e("updatePidSuccessByLocal save successs");
        // Keeps the caller's list instance as successPids.
        successPids = pids;
    }

    /**
     * 支付后回调
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // On OK every delivered purchase goes through verification and acknowledgement; a null
        // list does nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            LogUtil.i("onPurchasesUpdated:" + billingResult);

            // 购买成功后进行确认
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    acknowledgePurchaseAsync(purchase);
                }
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            LogUtil.i("onPurchasesUpdated user canceled");
            if (purchasedUpdateListener != null) {
                purchasedUpdateListener.onCancel();
            }
        } else {
            // Errors other than a user cancel are only logged, so the listener hears nothing about
            // them.
            LogUtil.i("onPurchasesUpdated:" + billingResult);
        }
    }

    /**
     * 按指定间隔轮询查询购买记录
     */
    @Override
    public void startAutoQueryPurchases(int intervalSeconds, String skuType) {
        LogUtil.i("startAutoQueryPurchases");

        // Clears any earlier loop first so two polling loops never run at once.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Together with the immediate first message sent below, the loop begins with two queries
        // back to back.
        queryPurchases(skuType);

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtil.i("startAutoQueryPurchases: start~~~");

                queryPurchases(skuType);

                // With defaultQueryCount 3, every third tick resets the count and checks how long
                // ago billing details were last fetched.
                queryCount += 1;
                LogUtil.i("queryCount:" + queryCount);

                if (queryCount >= defaultQueryCount) {
                    queryCount = 0;
                    // 判断是否超过7天没有发起支付
                    long lastTime = getLastLaunchBillingTime();
                    // 604800000 ms is seven days; if no time was ever saved, lastTime is 0, the
                    // gap is huge, and the loop ends at the third tick by returning without
                    // rescheduling.
                    if ((System.currentTimeMillis() - lastTime) > 604800000) {
                        LogUtil.i("auto query stop because user not launch billing");
                        return;
                    }
                }

                // Removing queued messages before sending keeps a single pending tick; the delay
                // is in milliseconds, so intervalSeconds 30 gives 30000.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(88888, intervalSeconds * 1000);
                }
            }
        };
        // The first tick runs right away; later ticks reschedule themselves from handleMessage.
        handler.sendEmptyMessage(88888);
    }

    /**
     * 停掉轮询查询
     */
    @Override
    public void cancelAutoQueryPurchases() {
        // Clears queued ticks but keeps the handler object; a later startAutoQueryPurchases
        // replaces it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 立即调用查询
     */
    @Override
    public void queryPurchases(String skuType) {

        executeWithConnect(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("queryPurchases start!!!");

                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(skuType).build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        LogUtil.i("queryPurchases res:" + billingResult.toString());

                        // 处理购买成功 if any
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            // An OK result with no purchases is passed to the listener's
                            // queryPurchasesAsync with the type; owned purchases go through
                            // acknowledgePurchaseAsync, so already-acknowledged ones report
                            // onAcknowledgePurchaseSuccess again on every poll.
                            if (purchases == null || purchases.size() == 0) {
                                purchasedUpdateListener.queryPurchasesAsync(skuType);
                            } else {
                                for (Purchase purchase : purchases) {
                                    acknowledgePurchaseAsync(purchase);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 取消订阅，打开指定页面
     */
    @Override
    public void cancelSubscribe(Activity activity, String url) {
        // Opens the given URL with ACTION_VIEW in whatever app handles it; no billing client call
        // is made.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    // 校验并确认购买
    private void acknowledgePurchaseAsync(Purchase purchase) {
        LogUtil.i("acknowledgePurchaseAsync");
        // Only purchases in PURCHASED state continue; null and pending purchases stop here with
        // only a log.
        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            LogUtil.e("acknowledgePurchaseAsync purchase status failed");
            return;
        }

        // Verification runs on the purchase's original JSON and signature before anything is
        // cached or acknowledged.
        final boolean success = Security.verifyPurchase(SIGNED_KEY, purchase.getOriginalJson(), purchase.getSignature());
        if (!success) {
            LogUtil.e("sign verify error");
            return;
        }

        // 保存本地记录, 下次可以离线查询
        saveSuccessInAppProductToCache(purchase.getProducts());

        // Captured as a final local so the asynchronous callbacks below can use it.
        final String purchaseToken = purchase.getPurchaseToken();

        // An already-acknowledged purchase reports success at once, without another client
        // request.
        if (purchase.isAcknowledged()) {
            LogUtil.i("purchase isAcknowledged ");
            if (purchasedUpdateListener != null) {
                purchasedUpdateListener.onAcknowledgePurchaseSuccess(purchase);
            }
            return;
        }

        executeWithConnect(new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                LogUtil.i("acknowledgePurchaseAsync start request~~~");
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        LogUtil.i("onAcknowledgePurchaseResponse:" + billingResult + ":" + purchaseToken);

                        // A failed acknowledgement reports onCancel, the same callback as a user
                        // cancel, although the product ids were already cached above.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            LogUtil.i("purchase acknowledged success");
                            if (purchasedUpdateListener != null) {
                                purchasedUpdateListener.onAcknowledgePurchaseSuccess(purchase);
                            }
                        } else {
                            LogUtil.i("商品的支付失败~~~");
                            if (purchasedUpdateListener != null) {
                                purchasedUpdateListener.onCancel();
                            }
                        }
                    }
                });
            }
        });
    }

    // 确保已连接后再执行
    private void executeWithConnect(final Runnable runnable) {
        LogUtil.i("executeWithConnect:" + isConnect);

        // When already connected, the runnable runs synchronously on the caller's thread.
        if (isConnect) {
            if (runnable != null) {
                LogUtil.i("executeWithConnect ready run~~~");
                runnable.run();
            }
            return;
        }

        // Each call made while disconnected starts its own connection; if setup fails, the
        // runnable is dropped after a log and the requested action never runs.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                isConnect = false;
                LogUtil.i("onBillingServiceDisconnected");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtil.i("onBillingSetupFinished:" + billingResult.toString());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isConnect = true;
                    if (runnable != null) {
                        LogUtil.i("onBillingSetupFinished ready run~~~");
                        runnable.run();
                    }
                } else {
                    LogUtil.e("onBillingSetupFinished error" + billingResult);
                }
            }
        });
    }

    // 本地缓存部分
    private List<String> getSuccessInAppProductForCache() {

        // Returns a new mutable list each time, which lets saveSuccessInAppProductToCache add to
        // it.
        List<String> result = new ArrayList<>();

        String content = CacheUtil.getCache(context, SUCCESS_PID_CACHE_KEY);
        if (TextUtils.isEmpty(content)) {
            LogUtil.e("getSuccessInAppProductForCache null");
            return result;
        }

        // For example "a:b" splits into [a, b]; String.split drops trailing empty strings.
        String[] skuArray = content.split(":");
        if (skuArray == null || skuArray.length < 1) {
            LogUtil.e("getSuccessInAppProductForCache list empty");
            return result;
        }

        result.addAll(Arrays.asList(skuArray));
        LogUtil.e("getSuccessInAppProductForCache list:" + result);

        return result;
    }

    private void saveSuccessInAppProductToCache(List<String> skus) {

        if (skus == null || skus.isEmpty()) {
            LogUtil.e("saveSuccessInAppProductToCache list skus null");
            return;
        }

        // Merges new ids into the cached ones in first-seen order, for example cached [a] plus [a,
        // b] gives [a, b].
        List<String> originSkus = getSuccessInAppProductForCache();
        for (String sku : skus) {
            if (!originSkus.contains(sku)) {
                originSkus.add(sku);
            }
        }

        String saveText = TextUtils.join(":", originSkus);
        CacheUtil.saveCache(context, SUCCESS_PID_CACHE_KEY, saveText);
        LogUtil.e("saveSuccessInAppProductToCache save successs");
        successPids = originSkus;
    }

    // 记录调用的时间
    private void saveLastLaunchBillingTime() {
        // The key must match the one read in getLastLaunchBillingTime.
        CacheUtil.saveCache(context, "bt_last_launch_billing_time", String.valueOf(System.currentTimeMillis()));
    }

    // 读取记录的调用时间
    private long getLastLaunchBillingTime() {

        String storeTime = CacheUtil.getCache(context, "bt_last_launch_billing_time");
        if (TextUtils.isEmpty(storeTime)) {
            // A missing value reads as 0, which the polling check treats as more than seven days
            // ago.
            return 0;
        }

        try {
            // A value that fails to parse also reads as 0.
            return Long.parseLong(storeTime);
        } catch (Exception e) {
            return 0;
        }
    }

    private static final String SUCCESS_PID_CACHE_KEY = "user_purchased_pids";

    /**
     * Number of polling ticks between checks of the last billing time.
     */
    private final int defaultQueryCount = 3;
    private int queryCount = 0;

    @Override
    public void queryProductDetails(String sku, String skuType, ProductDetailsListener listener) {

    }
}
