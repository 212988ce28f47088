/*
 * Permission name for writing to the push info provider, scoped to this package.
 */
package com.telveno.wineleven.baidu;

public final class Manifest { 
    public static final class permission {
        public static final String baidu="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.telveno.wineleven.baidu";
    }
}
