/*
 * Stores the settings parsed from the feed in one process-wide singleton: two toast texts, ten
 * ad-placement flags, the notice dialog's flag, title, message and link, and the ad unit ids. Each
 * setter overwrites its whole group at once, so a later call replaces every value in that group.
 * Fields that were never set read false or null. Flags come from strings through
 * Boolean.parseBoolean, which ignores case, so "TRUE" turns a flag on while "yes", "1" or null
 * leave it off.
 */
package de.zalnolin.onlinetv.advertisement;

/**
 * Holds the feed's settings: the screens' toasts, the ad flags and unit ids, and the notice
 * dialog. A flag is on when its feed value is "true" (Boolean.parseBoolean).
 */
public class AdvertisementWorker {

    /**
     * Created lazily by getInstance and never replaced in this class, so stored values carry from
     * one screen to the next.
     */
    private static AdvertisementWorker instance;

    private String toastMainActivity;
    private String toastVideoActivity;

    /**
     * Ten placement flags in the same order as the parameters of setAdvertisementInfo. Each stays
     * false until that method parses a "true" for it.
     */
    private boolean flagBannerAdmobMainAct;
    private boolean flagBannerStartAppMainAct;
    private boolean flagPageAdmobBackMainAct;
    private boolean flagPageStartAppBackMainAct;
    private boolean flagPageAdmobStartApplication;
    private boolean flagPageStartAppStartApplication;
    private boolean flagBannerVideoAct;
    private boolean flagBannerStartAppVideoAct;
    private boolean flagPageAdmobBackVideoAct;
    private boolean flagPageStartAppBackVideoAct;

    /**
     * The notice dialog is written as one group by setDialog. Title, message and link are kept
     * exactly as passed, so a null stays null.
     */
    private boolean flagDialog;
    private String dialogTitle;
    private String dialogMessage;
    private String dialogLink;

    private String idBannerMainAct;
    private String idPageBackMainAct;
    private String idPageStartApplication;
    private String idBannerVideoAct;
    private String idPageBackVideoAct;

    public static synchronized AdvertisementWorker getInstance() {
        if (instance == null) {
            instance = new AdvertisementWorker();
        }
        return instance;
    }

    public void setToastMessage(String toastMainActivity, String toastVideoActivity) {
        this.toastMainActivity = toastMainActivity;
        this.toastVideoActivity = toastVideoActivity;
    }

    /**
     * Parses all ten flags in one call, matching the i-th parameter to the i-th flag. Every
     * parameter is a String, so arguments swapped by a caller silently swap placements. Example:
     * ("true", "TRUE", "false", null, …) gives true, true, false, false for the first four flags.
     */
    public void setAdvertisementInfo(String bannerAdmobMainAct, String bannerStartAppMainAct,
                                     String pageAdmobBackMainAct, String pageStartAppBackMainAct,
                                     String pageAdmobStartApplication,
                                     String pageStartAppStartApplication,
                                     String bannerAdmobVideoAct, String bannerStartAppVideoAct,
                                     String pageAdmobBackVideoAct, String pageStartAppBackVideoAct) {
        flagBannerAdmobMainAct = Boolean.parseBoolean(bannerAdmobMainAct);
        flagBannerStartAppMainAct = Boolean.parseBoolean(bannerStartAppMainAct);
        flagPageAdmobBackMainAct = Boolean.parseBoolean(pageAdmobBackMainAct);
        flagPageStartAppBackMainAct = Boolean.parseBoolean(pageStartAppBackMainAct);
        flagPageAdmobStartApplication = Boolean.parseBoolean(pageAdmobStartApplication);
        flagPageStartAppStartApplication = Boolean.parseBoolean(pageStartAppStartApplication);
        flagBannerVideoAct = Boolean.parseBoolean(bannerAdmobVideoAct);
        flagBannerStartAppVideoAct = Boolean.parseBoolean(bannerStartAppVideoAct);
        flagPageAdmobBackVideoAct = Boolean.parseBoolean(pageAdmobBackVideoAct);
        flagPageStartAppBackVideoAct = Boolean.parseBoolean(pageStartAppBackVideoAct);
    }

    /**
     * Replaces all four dialog values together. Whatever the caller passes, null included,
     * overwrites the values of the previous call.
     */
    public void setDialog(String flag, String title, String message, String link) {
        flagDialog = Boolean.parseBoolean(flag);
        dialogTitle = title;
        dialogMessage = message;
        dialogLink = link;
    }

    /**
     * Stores five unit ids as given, replacing earlier ones, with no check for null or empty.
     */
    public void setAdvertisementIds(String bannerMainAct, String pageBackMainAct,
                                    String pageStartApplication, String bannerVideoAct,
                                    String pageBackVideoAct) {
        idBannerMainAct = bannerMainAct;
        idPageBackMainAct = pageBackMainAct;
        idPageStartApplication = pageStartApplication;
        idBannerVideoAct = bannerVideoAct;
        idPageBackVideoAct = pageBackVideoAct;
    }

    /**
     * The toast getters return the stored text, which may be null or empty. AdvertisementTasker
     * shows no toast in either case.
     */
    public String getToastMainActivity() {
        return toastMainActivity;
    }

    public String getToastVideoActivity() {
        return toastVideoActivity;
    }

    public boolean getFlagBannerAdmobMainAct() {
        return flagBannerAdmobMainAct;
    }

    public boolean getFlagBannerStartAppMainAct() {
        return flagBannerStartAppMainAct;
    }

    public boolean getFlagPageAdmobBackMainAct() {
        return flagPageAdmobBackMainAct;
    }

    public boolean getFlagPageStartAppBackMainAct() {
        return flagPageStartAppBackMainAct;
    }

    public boolean getFlagPageAdmobStartApplication() {
        return flagPageAdmobStartApplication;
    }

    public boolean getFlagPageStartAppStartApplication() {
        return flagPageStartAppStartApplication;
    }

    public boolean getFlagBannerVideoAct() {
        return flagBannerVideoAct;
    }

    public boolean getFlagBannerStartAppVideoAct() {
        return flagBannerStartAppVideoAct;
    }

    public boolean getFlagPageAdmobBackVideoAct() {
        return flagPageAdmobBackVideoAct;
    }

    public boolean getFlagPageStartAppBackVideoAct() {
        return flagPageStartAppBackVideoAct;
    }

    public boolean getFlagDialog() {
        return flagDialog;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public String getDialogLink() {
        return dialogLink;
    }

    public String getIdBannerMainAct() {
        return idBannerMainAct;
    }

    public String getIdPageBackMainAct() {
        return idPageBackMainAct;
    }

    public String getIdBannerVideoAct() {
        return idBannerVideoAct;
    }

    public String getIdPageBackVideoAct() {
        return idPageBackVideoAct;
    }
}
