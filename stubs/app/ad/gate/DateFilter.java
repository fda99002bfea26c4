package app.ad.gate;

/**
 * Stand-in for the ad SDK's date gate, which no registry here serves. Ads are not rebuilt: it
 * excludes no date, and its caller does not use the answer.
 */
public class DateFilter {

    public static boolean isExcludedDate() {
        return false;
    }
}
