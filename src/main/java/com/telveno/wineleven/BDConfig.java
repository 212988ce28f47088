/*
 * Holds the app ID and key that BDInitActivity hands to the game SDK settings.
 */
package com.telveno.wineleven;

public class BDConfig {

    public static final int APP_ID = 5158852;
    public static final String APP_KEY = "YOUR_BAIDU_APP_KEY";

}
