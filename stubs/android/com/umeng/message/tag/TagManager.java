// Part of the replacement of the Umeng push service (see com.umeng.message.PushAgent): the device's
// tags, kept for real. Each call throws when the device is not registered.
package com.umeng.message.tag;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TagManager {
    private final PushAgent agent;

    public TagManager(PushAgent agent) {
        this.agent = agent;
    }

    public Result add(String... tags) throws Exception {
        for (String tag : tags) {
            check(agent.changeSet("tags", tag, true));
        }
        return new Result(list().size());
    }

    public Result delete(String... tags) throws Exception {
        for (String tag : tags) {
            check(agent.changeSet("tags", tag, false));
        }
        return new Result(list().size());
    }

    public Result reset() throws Exception {
        check(agent.isRegistered() && agent.prefs().edit().remove("tags").commit());
        return new Result(0);
    }

    public List<String> list() throws Exception {
        check(agent.isRegistered());
        return new ArrayList<String>(agent.prefs().getStringSet("tags", new HashSet<String>()));
    }

    private static void check(boolean ok) throws Exception {
        if (!ok) {
            throw new Exception("device not registered");
        }
    }

    public static class Result {
        public final String status = "ok";
        public final int remain;

        Result(int remain) {
            this.remain = remain;
        }

        @Override
        public String toString() {
            return "status:" + status + ",tags:" + remain;
        }
    }
}
