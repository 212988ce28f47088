// Part of the replacement of the Umeng push service (see PushAgent): one pushed message.
package com.umeng.message.entity;

public class UMessage {
    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public String msg_id = "";
    public String display_type = "notification";
    public int builder_id;
    public String title;
    public String text;
}
