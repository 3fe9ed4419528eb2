/*
 * Shows a bottom-sheet dialog with three donation subscription tiers and runs Google Play Billing
 * for them. The constructor inflates the layout, wires the tier and donate buttons, builds the
 * BillingClient and starts connecting, then plays staggered entrance fades. Once connected, it
 * queries owned subscriptions to mark active tiers and remember the old purchase token, then loads
 * SKU details; if nothing is owned, the first tier is auto-selected. Donate maps the selected
 * amount to a product ID and launches the billing flow. Purchase updates are processed on a
 * background thread, applied through DonateCallback, acknowledged and shown through view posts.
 */
package com.valrovik.app;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class DonateDialog {
    static long lastDonateTime = 0;
    private BottomSheetDialog dialog;
    private final DonateCallback donateCallback;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * The tier button currently selected; null until the first selection, which makes
     * onDonateClicked do nothing and tells selectTierView to fade in the label.
     */
    private View selectedTierView;
    private LottieAnimationView selectedHeartAnim;
    private boolean purchasePending=false;
    private BillingClient billingClient=null;
    /**
     * Set to 5, 10 or 25 by the tier handlers and rounded in onDonateClicked to choose the product
     * ID.
     */
    private double selectedAmount;
    /**
     * Null until a successful SKU details query; price lookups and donate taps have nothing to
     * match against before then.
     */
    private List<SkuDetails> skuDetailsList=null;
    /**
     * elapsedRealtime of the last billing launch, used by the three-second tap guard in
     * launchBillingFlow.
     */
    private long lastLaunchTime=0;
    /**
     * Token of an acknowledged, purchased subscription found at startup; when set it blocks
     * auto-selection and turns the next purchase into a subscription replacement.
     */
    private String oldPurchaseToken=null;
    /**
     * Text for the real price label: a lookup string at first, the SKU price after a tier is
     * chosen, or a fallback lookup string after billing failures.
     */
    private String priceText;
    private TextView donateButtonLabel;


    private final AcknowledgePurchaseResponseListener acknowledgeListener = billingResult -> {
    };
    private final View.OnClickListener donateClickListener= this::onDonateClicked;

    /**
     * setContentView must run before any findViewById, and purchasesUpdatedListener must be
     * assigned before startBillingConnection, because the builder registers that field.
     */
    DonateDialog(Context context, DonateCallback callback){
        dialog=new BottomSheetDialog(context);
        donateCallback=callback;
        priceText=DonateActivity.getLookupString(434);

        dialog.setContentView(R.layout.donater_page);

        dialog.findViewById( R.id.month_1).setOnClickListener(this::selectTier5);
        dialog.findViewById( R.id.month_6).setOnClickListener(this::selectTier10);
        dialog.findViewById( R.id.year_1).setOnClickListener(this::selectTier25);
        donateButtonLabel=dialog.findViewById( R.id.txt_donate_btn);
        dialog.findViewById( R.id.donate_btn).setOnClickListener(donateClickListener);
        purchasesUpdatedListener = (billingResult, purchases) ->
                onPurchasesUpdated(callback,billingResult, purchases);
        lastDonateTime = 0;
        startBillingConnection(context);
        animateEntrance();

    }

    private void disableTier10Button() {
        dialog.findViewById( R.id.month_6).setEnabled(false);
        dialog.findViewById( R.id.month_6).setSelected(false);
    }

    /**
     * Records the amount, refreshes the price text from the SKU list, then updates selection and
     * heart visuals.
     */
    private void selectTier5(View v){
        selectedAmount=5.0f;
        updatePriceForSku(4);
        selectTierView(v,dialog.findViewById( R.id.heart_beat_anim_5));
    }

    private void selectTier10(View v){
        selectedAmount=10.0f;
        updatePriceForSku(15287);
        selectTierView(v, dialog.findViewById( R.id.heart_beat_anim_10));
    }

    /**
     * Example: selectedAmount 10.0 rounds to 10, so the product ID looked up with key 15287 is the
     * target; the SKU list is scanned, the last matching entry wins, and with no match nothing is
     * launched.
     */
    private void onDonateClicked(View v){
        if(selectedTierView==null)
            return;
        int roundedAmount=(int) Math.round(selectedAmount);
        String target;
        switch(roundedAmount){
            case 5:
                target= DonateActivity.getLookupString(4);
                break;
            case 10:
                target= DonateActivity.getLookupString(15287);
                break;
            case 25:
                target= DonateActivity.getLookupString(113211);
                break;
            default:
                target= null;
                break;
        }
        SkuDetails detail=null;
        // Returns before searching when SKU details have not loaded yet.
        if(skuDetailsList==null)
            return;
        for (SkuDetails skuDetail : skuDetailsList) {
            if (target != null && skuDetail.getSku().equals(target)) {
                detail = skuDetail;
            }
        }
        if(detail != null){
            launchBillingFlow(detail);
        }
    }

    private void selectTier25(View v){
        selectedAmount=25.0f;
        updatePriceForSku(113211);
        selectTierView(v, dialog.findViewById( R.id.heart_beat_anim_25));
    }

    /**
     * Results come here through purchasesUpdatedListener after a billing flow. OK with purchases
     * handles each one; OK with a null list re-queries owned subscriptions instead.
     */
    private void onPurchasesUpdated(DonateCallback callback,BillingResult billingResult, List<Purchase> purchases){
        if (billingResult.getResponseCode() ==BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }else {
                billingClient.queryPurchasesAsync("subs",
                        this::handleSubsPurchases);
            }
        } else if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.USER_CANCELED) {
            callback.showMessage(DonateActivity.getLookupString(33));
        } else {
            // Any other failure shows a message with the numeric response code; ITEM_ALREADY_OWNED
            // also notifies the callback.
            callback.showMessage(DonateActivity.getLookupString(34)+billingResult.getResponseCode());
            if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                callback.onItemAlreadyOwned();
            }
        }
    }

    private void clickTier5Button(){
        dialog.findViewById( R.id.month_1).performClick();
    }

    /**
     * Handles each returned purchase only when the query succeeded; other response codes are
     * dropped without a message.
     */
    private void handleSubsPurchases(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Toasts must be made on the main thread, so this is reached through postPurchaseSuccessToast.
     */
    private void showSuccessToast() {
        Toast.makeText(donateCallback.getActivity(), "purchase was successful", Toast.LENGTH_LONG).show();
    }

    /**
     * On success the list is stored and, when no active subscription was found, a click on the
     * first tier is posted to that view's queue so it runs on the main thread.
     */
    private void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            this.skuDetailsList = skuDetailsList;
            if(oldPurchaseToken==null) {
                dialog.findViewById( R.id.month_1).post(this::clickTier5Button);
            }
        } else {
            donateCallback.showMessage(DonateActivity.getLookupString(234));
            priceText=DonateActivity.getLookupString(2234);
        }
    }

    private void showRealPrice() {
        TextView realPriceText=dialog.findViewById( R.id.real_price_txt);
        realPriceText.setText(priceText);
        realPriceText.setVisibility(View.VISIBLE);
    }

    /**
     * Each activate method posts its view changes, so it can be called from the background thread
     * used by processPurchase.
     */
    private void activateTier5(){
        dialog.findViewById( R.id.month_1).post(this::disableTier5Button);
        dialog.findViewById( R.id.heart_beat_anim_5).post(this::showTier5Heart);
    }

    private void activateTier25(){
        dialog.findViewById( R.id.year_1).post(this::disableTier25Button);
        dialog.findViewById( R.id.heart_beat_anim_25).post(this::showTier25Heart);
    }

    private void activateTier10(){
        dialog.findViewById( R.id.month_6).post(this::disableTier10Button);
        dialog.findViewById( R.id.heart_beat_anim_10).post(this::showTier10Heart);
    }

    @Override
    protected void finalize(){
        releaseBillingClient();
    }

    private void postPurchaseSuccessToast() {
        donateCallback.getActivity().runOnUiThread(this::showSuccessToast);
    }

    /**
     * For each purchase the product IDs are checked in tier order 5, 10, 25, and only the first
     * matching branch runs. A purchase counts only if acknowledged and in state 1 (PURCHASED);
     * later matches overwrite oldPurchaseToken, so the last one in the list is kept.
     */
    private void restoreActivePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            ArrayList<String> skus = purchase.getSkus();
            if(skus.contains(DonateActivity.getLookupString(4))) {
                if (purchase.isAcknowledged() && purchase.getPurchaseState() == 1) {
                    oldPurchaseToken=purchase.getPurchaseToken();
                    activateTier5();
                }
            }else if(skus.contains(DonateActivity.getLookupString(15287))) {
                if (purchase.isAcknowledged() && purchase.getPurchaseState() == 1) {
                    oldPurchaseToken=purchase.getPurchaseToken();
                    activateTier10();
                }
            }else if(skus.contains(DonateActivity.getLookupString(113211))) {
                if (purchase.isAcknowledged() && purchase.getPurchaseState() == 1) {
                    oldPurchaseToken=purchase.getPurchaseToken();
                    activateTier25();
                }
            }
        }
    }

    /**
     * Returns early when the tapped view is already selected. The first selection fades in the
     * donate label; later ones deselect the previous view and hide its heart animation.
     */
    private void selectTierView(View v, LottieAnimationView animation) {
        if(v.isSelected())
            return;
        v.setSelected(true);
        if(selectedTierView==null){
            fadeInPriceLabel();
        }else {
            selectedTierView.setSelected(false);
        }

        if(selectedHeartAnim!=null){
            selectedHeartAnim.setVisibility(View.GONE);
        }
        animation.setVisibility(View.VISIBLE);

        selectedHeartAnim=animation;
        selectedTierView=v;
    }

    /**
     * enablePendingPurchases is set on the builder. After setup succeeds, owned subscriptions are
     * restored before SKU details are requested, so oldPurchaseToken is known when
     * onSkuDetailsResponse decides whether to auto-select.
     */
    private void startBillingConnection(Context context) {
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //load old purchases
                    billingClient.queryPurchasesAsync("subs",
                            (purchasesResult, list) -> {
                                // If this query fails, neither the restore nor the SKU query runs.
                                if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    restoreActivePurchases(list);
                                    // Checked again because the connection may have dropped during
                                    // the asynchronous query.
                                    if(billingClient.isReady()) {
                                        querySkuDetails();
                                    }
                                    else {
                                        donateCallback.showMessage(DonateActivity.getLookupString(12111));
                                        priceText=DonateActivity.getLookupString(2234);
                                    }
                                }
                            });
                }
                else{
                    donateCallback.showMessage(DonateActivity.getLookupString(1233)+billingResult.getResponseCode());
                    priceText=DonateActivity.getLookupString(2234);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                donateCallback.showMessage(DonateActivity.getLookupString(1230));
                priceText=DonateActivity.getLookupString(2234);
            }
        });

    }

    /**
     * Requests details for all three tier product IDs as subscription ("subs") products.
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(DonateActivity.getLookupString(4));
        skuList.add(DonateActivity.getLookupString(15287));
        skuList.add(DonateActivity.getLookupString(113211));
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("subs");
        billingClient.querySkuDetailsAsync(params.build(),(billingResult, skuDetailsList) -> onSkuDetailsResponse(billingResult,skuDetailsList));
    }

    /**
     * Acknowledges only purchases not yet acknowledged; the result goes to acknowledgeListener.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if(!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
        }
    }

    /**
     * Fades in the donate button's label over 400 ms; it is called only on the first tier
     * selection.
     */
    private void fadeInPriceLabel(){
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(400);
        donateButtonLabel.setVisibility(View.VISIBLE);
        donateButtonLabel.startAnimation(fadeInAnimation);
    }

    /**
     * Thirteen views fade in 400 ms each, starting 100 ms apart: offsets run 0, 100 … 1200 ms, so
     * the donate button finishes at 1600 ms.
     */
    private void animateEntrance() {
        long animationDuration=400;
        long animationDelay=100;
        long currentDelay=0;
        fadeIn(dialog.findViewById(R.id.taj),animationDuration,currentDelay);
        currentDelay+=animationDelay;
        fadeIn(dialog.findViewById(R.id.titer_become_premium),animationDuration,currentDelay);
        currentDelay+=animationDelay;
        fadeIn(dialog.findViewById(R.id.bound_text_unlimited_duration),animationDuration,currentDelay);
        currentDelay+=animationDelay;
        fadeIn(dialog.findViewById(R.id.bound_text_remove_watermark),animationDuration,currentDelay);
        currentDelay+=animationDelay;
        fadeIn(dialog.findViewById(R.id.bound_text_quality_premium),animationDuration,currentDelay);
        currentDelay+=animationDelay;
        fadeIn(dialog.findViewById(R.id.bound_text_support_high_fps),animationDuration,currentDelay);
        currentDelay+=animationDelay;
        fadeIn(dialog.findViewById(R.id.bound_text_changing_export_fps),animationDuration,currentDelay);
        currentDelay+=animationDelay;
        fadeIn(dialog.findViewById(R.id.bound_text_no_ads),animationDuration,currentDelay);
        currentDelay+=animationDelay;
        fadeIn(dialog.findViewById(R.id.choose_one_value_txt),animationDuration,currentDelay);
        currentDelay+=animationDelay;
        fadeIn(dialog.findViewById(R.id.bound_donate_values),animationDuration,currentDelay);
        currentDelay+=animationDelay;
        fadeIn(dialog.findViewById(R.id.bound_price_text),animationDuration,currentDelay);
        currentDelay+=animationDelay;
        fadeIn(dialog.findViewById(R.id.warning_txt),animationDuration,currentDelay);
        currentDelay+=animationDelay;
        fadeIn(dialog.findViewById(R.id.donate_btn),animationDuration,currentDelay);
    }

    /**
     * If the list is null or has no matching product, priceText keeps its current value. Display
     * is posted so the label updates on the main thread.
     */
    private void updatePriceForSku(int skuKey) {
        if(skuDetailsList!=null) {
            for (SkuDetails skuDetail : skuDetailsList) {
                if (skuDetail.getSku().equals(DonateActivity.getLookupString(skuKey))) {
                    priceText = skuDetail.getPrice();
                }
            }
        }
        dialog.findViewById(R.id.real_price_txt).post(this::showRealPrice);
    }

    /**
     * processPurchase calls applyPurchase, which may take time, so it runs off the main thread;
     * its UI updates are posted back.
     */
    private void handlePurchaseInBackground(Purchase purchase) {
        new Thread(()->{processPurchase(purchase);}).start();
    }

    /**
     * Uses elapsedRealtime, which ignores wall-clock changes. A tap less than 3000 ms after the
     * last launch is dropped, and the timestamp is updated before launching.
     */
    private void launchBillingFlow(SkuDetails skuDetail) {
        // ignore repeated taps within three seconds
        if(SystemClock.elapsedRealtime()-lastLaunchTime<3000)
            return;
       lastLaunchTime=SystemClock.elapsedRealtime();
        for (SkuDetails skuDetail2 : skuDetailsList) {
            if (skuDetail.getSku().equals(skuDetail2.getSku())) {

                    BillingFlowParams.Builder paramsBuilder=BillingFlowParams.newBuilder();
                // With an existing subscription, the purchase replaces it using DEFERRED
                // proration, so the change takes effect when the current subscription renews.
                if(oldPurchaseToken!=null)
                    paramsBuilder.setSubscriptionUpdateParams(
                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                    .setOldSkuPurchaseToken(oldPurchaseToken)
                                    .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.DEFERRED)
                                    .build());
                    BillingFlowParams params = paramsBuilder.setSkuDetails(skuDetail2)
                            .build();

                    BillingResult result = billingClient.launchBillingFlow(donateCallback.getActivity(), params);
                    int responseCode = result.getResponseCode();
                    if(responseCode != BillingClient.BillingResponseCode.OK ){
                        if(responseCode==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                            donateCallback.onItemAlreadyOwned();
                        }else
                            postPurchaseSuccessToast();
                    }
                    // Stops after the first matching SKU, so at most one flow is launched per tap.
                    break;
                }

            }

    }

    /**
     * Maps the product ID to tier number 1, 2 or 3 for applyPurchase. Only when the callback
     * accepts the purchase is it acknowledged and its tier marked active; unmatched products are
     * ignored.
     */
    private void processPurchase(Purchase purchase) {
        ArrayList<String> skus = purchase.getSkus();
        boolean validPurchase;

        if(skus.contains(DonateActivity.getLookupString(4))){
            validPurchase = donateCallback.applyPurchase(purchase,1);
            if (validPurchase) {
                acknowledgePurchase(purchase);
                activateTier5();
            }
        }else if(skus.contains(DonateActivity.getLookupString(15287))){
            validPurchase = donateCallback.applyPurchase(purchase,2);
            if (validPurchase) {
                acknowledgePurchase(purchase);
                activateTier10();
            }
        }else if(skus.contains(DonateActivity.getLookupString(113211))){
            validPurchase = donateCallback.applyPurchase(purchase,3);
            if (validPurchase) {
                acknowledgePurchase(purchase);
                activateTier25();
            }
        }

    }

    private void disableTier5Button(){
        dialog.findViewById( R.id.month_1).setEnabled(false);
        dialog.findViewById( R.id.month_1).setSelected(false);
    }

    private void showTier5Heart(){
        dialog.findViewById( R.id.heart_beat_anim_5).setVisibility(View.VISIBLE);
    }

    private void disableTier25Button(){
        dialog.findViewById( R.id.year_1).setEnabled(false);
        dialog.findViewById( R.id.year_1).setSelected(false);
    }
    private void showTier25Heart(){
        dialog.findViewById( R.id.heart_beat_anim_25).setVisibility(View.VISIBLE);
    }
    private void showTier10Heart(){
        dialog.findViewById( R.id.heart_beat_anim_10).setVisibility(View.VISIBLE);
    }

    /**
     * Host hooks: activity for billing and toasts, user messages, applying a purchase for tier 1
     * to 3 and returning whether it is valid, and already-owned handling.
     */
    interface DonateCallback {
        Activity getActivity();

        void showMessage(String message);

        boolean applyPurchase(Purchase purchase,int tier);

        void onItemAlreadyOwned();
    }

    /**
     * Returns true only when the dialog was hidden and is now shown.
     */
    public boolean showDialog(){
        if(!dialog.isShowing()){
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * The start offset delays the fade, while visibility is set immediately so the alpha animation
     * controls when the view appears.
     */
    void fadeIn(View view, long transitionDuration, long delay){
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(transitionDuration);
        animation.setStartOffset(delay);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Nulls the client after ending the connection, so a second call does nothing.
     */
    public void releaseBillingClient() {
        if(billingClient!=null) {
            billingClient.endConnection();
            billingClient=null;
        }
    }

    /**
     * Returns true only when a showing dialog was dismissed.
     */
    public boolean hideDialog(){
        if(dialog.isShowing()){
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Adds the tier length in 30-day months to purchase time minus now. Example: tier 2 bought 10
     * days ago gives -864,000,000 + 15,552,000,000 = 14,688,000,000 ms, 170 days. Tier -1 returns
     * 0; an unknown tier returns the negative elapsed time.
     */
    public long getRemainingMillis(Purchase purchase,int tier){
        long remaining=0;
        if(tier!=-1) {
            remaining=purchase.getPurchaseTime()-System.currentTimeMillis();

            switch (tier) {
                case 1:
                    remaining += 86400000L * (long) 30;
                    break;
                case 2:
                    remaining += (86400000L * (long) 30) * 6;
                    break;
                case 3:
                    remaining += (86400000L * (long) 30) * 12;
                    break;
                case 4:
                    remaining += (86400000L * (long) 30) * 3;
                    break;
                case 5:
                    remaining += 86400000L * 7;
                    break;
                default:
                    break;
            }
        }
        return remaining;
    }

    /**
     * Only state 1 (PURCHASED) is processed; purchases in any other state are not applied or
     * acknowledged here.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            handlePurchaseInBackground(purchase);
        }else {
            purchase.getPurchaseState();
        }
    }

    /**
     * Returns false if the dialog reference is null.
     */
    boolean isDialogShowing() {
        if(dialog!=null){
            return dialog.isShowing();
        }
        return false;
    }
}
