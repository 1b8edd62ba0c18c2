/*
 * Gives each screen a yes or no for each ad placement by reading the matching flag of the
 * AdvertisementWorker singleton at the moment of the call, so answers follow whatever the feed
 * last stored. It also shows each screen's feed toast and reports the notice-dialog flag. The
 * Context parameters of the flag methods are never read. Before the worker is filled, every flag
 * reads false and both toasts are null, so no placement is on and no toast shows.
 */
package de.zalnolin.onlinetv.advertisement;

import android.content.Context;

import de.zalnolin.onlinetv.utils.Utils;

/**
 * Answers, for each placement, whether the feed turned it on, and shows the feed's toasts.
 */
public class AdvertisementTasker {

    private static AdvertisementTasker instance;

    public static synchronized AdvertisementTasker getInstance() {
        if (instance == null) {
            instance = new AdvertisementTasker();
        }
        return instance;
    }

    /**
     * Fetched on each call rather than kept in a field, so every answer reads the worker's current
     * values.
     */
    private static AdvertisementWorker worker() {
        return AdvertisementWorker.getInstance();
    }

    public boolean bannerAdmobMainActivity(Context context) {
        return worker().getFlagBannerAdmobMainAct();
    }

    public boolean bannerStartAppMainActivity(Context context) {
        return worker().getFlagBannerStartAppMainAct();
    }

    public boolean pageAdmobBackMainAct(Context context) {
        return worker().getFlagPageAdmobBackMainAct();
    }

    public boolean pageStartAppBackMainAct(Context context) {
        return worker().getFlagPageStartAppBackMainAct();
    }

    public boolean pageAdmobStartApplication(Context context) {
        return worker().getFlagPageAdmobStartApplication();
    }

    public boolean pageStartAppStartApplication(Context context) {
        return worker().getFlagPageStartAppStartApplication();
    }

    /**
     * The getter name has no "Admob" in it, but it holds the AdMob video banner flag:
     * setAdvertisementInfo stores its bannerAdmobVideoAct argument there.
     */
    public boolean bannerAdmobVideoActivity(Context context) {
        return worker().getFlagBannerVideoAct();
    }

    public boolean bannerStartAppVideoActivity(Context context) {
        return worker().getFlagBannerStartAppVideoAct();
    }

    public boolean pageAdmobBackVideoAct(Context context) {
        return worker().getFlagPageAdmobBackVideoAct();
    }

    public boolean pageStartAppBackVideoAct(Context context) {
        return worker().getFlagPageStartAppBackVideoAct();
    }

    public void toastMainActivity(Context context) {
        showToast(context, worker().getToastMainActivity());
    }

    public void toastVideoActivity(Context context) {
        showToast(context, worker().getToastVideoActivity());
    }

    public boolean dialog() {
        return worker().getFlagDialog();
    }

    /**
     * An empty (or missing) message shows no toast.
     */
    private void showToast(Context context, String message) {
        if (message != null && !message.isEmpty()) {
            Utils.getInstance().showToast(context, message);
        }
    }
}
