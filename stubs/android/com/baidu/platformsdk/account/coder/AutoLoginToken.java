// Stand-in for the Baidu game SDK's auto-login token, with only the members the coders call.
package com.baidu.platformsdk.account.coder;

public class AutoLoginToken {
    int type;
    String accountId;
    String sign;

    public void a(int type) {
        this.type = type;
    }

    public void a(String accountId) {
        this.accountId = accountId;
    }

    public void b(String sign) {
        this.sign = sign;
    }
}
