// Stand-in for the Baidu game SDK's signed-in user, with only the members the coders call.
package com.baidu.platformsdk.account.coder;

public class LoginUser {
    AutoLoginToken autoLoginToken;

    public void a(AutoLoginToken token) {
        autoLoginToken = token;
    }
}
