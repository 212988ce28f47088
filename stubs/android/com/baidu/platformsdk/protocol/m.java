// Stand-in for the Baidu game SDK's pair of results.
package com.baidu.platformsdk.protocol;

public class m<A, B> {
    public A a;
    public B b;

    public m() {
    }

    public m(A a, B b) {
        this.a = a;
        this.b = b;
    }
}
