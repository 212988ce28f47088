// Stand-in for the Baidu game SDK's protocol settings: request names and the protocol flag.
package com.baidu.platformsdk.protocol;

public class e {
    public static String q = "account/autologin";
    public static String r = "pay/paymentchannel";
    public static boolean y = true;
}
