/*
 * Maps integer keys to fixed strings through one static switch: three subscription product ids, an
 * ad unit id, and the billing and premium messages shown to the user. Callers pass a key and get
 * the text back. Any key the switch does not list falls through to an empty string, so a wrong key
 * returns blank text instead of throwing.
 */
package com.valrovik.app;

// The app's keyed strings: the subscription SKUs, the banner ad unit and the billing messages
public class DonateActivity {

    public static String getLookupString(int key) {
        switch (key) {
            case 4:
                return "moodmark_premium_1_month";
            case 15287:
                return "moodmark_premium_6_months";
            case 113211:
                return "moodmark_premium_1_year";
            case 456496:
                return "ca-app-pub-3940256099942544/6300978111";
            case 434:
                return "Loading price...";
            case 2234:
                return "Price unavailable";
            case 33:
                return "Purchase cancelled";
            case 34:
            // Keys 34 and 1233 share one message, whose text ends in ": " so that a detail can
            // follow it directly.
            case 1233:
                return "Billing error: ";
            case 234:
                return "Could not load the subscriptions";
            case 12111:
                return "Billing is not ready";
            case 1230:
                return "Billing service disconnected";
            case 1220:
                return "Purchase done, thank you!";
            case 456456:
                return "Videos longer than 70 seconds need premium";
            case 45432:
                return "Welcome back, premium user";
            default:
                return "";
        }
    }
}
