/*
 * Reads the channel ID from the channel_id string resource; Integer.parseInt throws
 * NumberFormatException if that string is not a plain integer.
 */
package com.telveno.wineleven;

import android.content.Context;

import com.telveno.wineleven.baidu.R;

public class Channel {

    /** 得到渠道ID */
    public static int getChannelId(Context context) {
        String channelId = context.getString(R.string.channel_id);
        return Integer.parseInt(channelId);
    }
}
