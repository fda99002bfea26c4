package app.ad.gate;

/**
 * Stand-in for the ad SDK's date gate, which no registry here serves. Ads are not rebuilt: it
 * excludes no date, so the settings page shows its ad-removal row.
 */
public class DateFilter {

    public static boolean isExcludedDate() {
        return false;
    }
}
