/*
 * Performs Umeng tag and alias changes for one PushAgent, each public method starting a new
 * AsyncTask so the network call runs off the caller's thread and its result is only logged on
 * completion. Tag strings are comma-separated lists that are split before being sent. Tags
 * containing vip are handled apart: AddVipTagTask lists the server tags, keeps only the highest
 * vip level among them and the new one, and removes the rest through further RemoveTagsTask runs.
 */
package com.telveno.wineleven.upush;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.List;

public class UpushTask {
    private static final String TAG = "UpushTask";
    private PushAgent mPushAgent;
    /**
     * Replaced by each ListTagTask with its latest listing, or with null after a failed one.
     */
    private List<String> mAllTags = new ArrayList<String>();


    public UpushTask(PushAgent pa) {
        mPushAgent = pa;
    }

    public void addTag(String tags) {
        // A list holding a vip tag is sent one tag at a time. A tag containing "vip" goes to
        // AddVipTagTask, which keeps a single highest vip tag on the server.
        if(tags.contains("vip") && tags.contains(",")){
            for (String tag : tags.split(",")) {
                addTag(tag);
            }
        } else if(tags.contains("vip")){
            new AddVipTagTask(tags).execute();
        } else {
            new AddTagsTask().execute(tags);
        }

    }
    public void removeTag(String tags) {
        new RemoveTagsTask().execute(tags);
    }
    public void resetTag() {
        new ResetTagsTask().execute();
    }
    public void getAllTag(){
        new ListTagTask().execute();
    }

    public void addAlias(String alias,String aliastype){
        new AddAliasTask().execute(alias,aliastype);
    }

    public void removeAlias(String alias,String aliastype){
        new RemoveAliasTask().execute(alias,aliastype);
    }


    /**
     * AsyncTask for adding tags
     */
    private class AddTagsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String results;
            // Splitting on commas means "a,b" adds two tags in one call; any exception is reported
            // as "Fail".
            String[] tags = params[0].split(",");
            try {
                TagManager.Result result = mPushAgent.getTagManager().add(tags);
                Log.d(TAG, result.toString());
                results = result.toString();
            } catch (Exception e) {
                e.printStackTrace();
                results = "Fail";
            }
            return results;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "AddTagsTask result:" + result);
        }
    }

    /**
     * AsyncTask for deleting tags
     */
    private class RemoveTagsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String results;
            // Same splitting as AddTagsTask; a trailing comma adds no empty name because
            // String.split drops trailing empty strings.
            String[] tags = params[0].split(",");
            try {
                TagManager.Result result = mPushAgent.getTagManager().delete(tags);
                Log.d(TAG, result.toString());
                results = result.toString();
            } catch (Exception e) {
                e.printStackTrace();
                results = "Fail";
            }
            return results;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "RemoveTagsTask result:" + result);
        }
    }

    /**
     * AsyncTask for resetting tags
     */
    private class ResetTagsTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String results;
            try {
                TagManager.Result result = mPushAgent.getTagManager().reset();
                Log.d(TAG, result.toString());
                results = result.toString();
            } catch (Exception e) {
                e.printStackTrace();
                results = "Fail";
            }
            return results;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "ResetTagsTask result:" + result);
        }
    }

    /**
     *
     AsyncTask of Listing tags
     */
    private class ListTagTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> tags = new ArrayList<String>();
            try {
                // On an exception the result is null, as a failed listing is no empty one.
                tags = mPushAgent.getTagManager().list();
                Log.d(TAG, String.format("list tags: %s", TextUtils.join(",", tags)));
            } catch (Exception e) {
                e.printStackTrace();
                tags = null;
            }
            return tags;
        }

        @Override
        protected void onPostExecute(final List<String> result) {
            if(mAllTags == null) {
                mAllTags = new ArrayList<String>();
            }
            // The listing replaces the stored one, so a failed listing leaves mAllTags null.
            mAllTags = result;
            if (result != null) {
                StringBuilder info = new StringBuilder();
                info.append("Tags:\n");
                for (int i = 0; i < result.size(); i++) {
                    String tag = result.get(i);
                    info.append(tag + "\n");
                }
                info.append("\n");
                Log.e("ListTagTask","all tags:"+ info );
            } else {
                Log.e("ListTagTask","all tags is null");
            }
        }
    }

    private class AddAliasTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Parameters arrive in the order execute(alias, aliasType) passes them; an exception
            // counts as not added.
            String alias = params[0];
            String aliasType = params[1];
            Boolean added;
            try {
                added = mPushAgent.addAlias(alias, aliasType);
            } catch (Exception e) {
                e.printStackTrace();
                added = false;
            }
            return added;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Boolean.TRUE.equals treats a null result as failure without unboxing it.
            if (Boolean.TRUE.equals(result)) {
                Log.i(TAG, "alias was add successfully.");
            } else {
                Log.i(TAG, "alias was add fail.");
            }
        }
    }

    private class RemoveAliasTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String alias = params[0];
            String aliasType = params[1];
            Boolean removed;
            try {
                // An exception is logged and reported as false, the same as a refused removal.
                removed = mPushAgent.removeAlias(alias, aliasType);
            } catch (Exception e) {
                e.printStackTrace();
                removed = false;
            }
            return removed;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (Boolean.TRUE.equals(result)) {
                Log.i(TAG, "alias was remove successfully.");
            } else {
                Log.i(TAG, "alias was remove fail.");
            }
        }
    }

    /**
     * Keeps at most one vip tag on the server: it lists the current tags, then adds the new vip
     * tag only if its level is higher than every listed one.
     */
    private class AddVipTagTask extends AsyncTask<Void, Void, List<String>> {
        private String mNewTag;
        private int mVip;
        private int maxVip;

        private void initVip() {
            if(mNewTag.contains("vip")) {
                try {
                    // The level is the text after the first three characters, e.g. "vip5" gives 5;
                    // a tag whose remainder is not a number keeps level 0.
                    mVip = Integer.parseInt(mNewTag.substring(3));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        public AddVipTagTask(String newTag) {
            super();
            mNewTag = newTag;
            mVip = 0;
            maxVip = 0;
            initVip();
        }
        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> tags = new ArrayList<String>();
            try {
                // A failed listing yields null, which onPostExecute handles with only a log.
                tags = mPushAgent.getTagManager().list();
                Log.d(TAG, String.format("list tags: %s", TextUtils.join(",", tags)));
            } catch (Exception e) {
                e.printStackTrace();
                tags = null;
            }
            return tags;
        }

        @Override
        protected void onPostExecute(final List<String> result) {

            if (result != null) {
                List<String> vipTags = new ArrayList<String>();
                // maxVip starts at 0, so unparsable or non-positive levels never raise it, yet
                // every tag containing vip is collected even when its level cannot be read.
                for (int i = 0; i < result.size(); i++) {
                    String tag = result.get(i);
                    if(tag.contains("vip")){
                        vipTags.add(tag);
                        try {
                            int vip = Integer.parseInt(tag.substring(3));
                            if(vip > maxVip){
                                maxVip = vip;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                Log.e(TAG,"AddVipTagTask----maxvip--:" + maxVip);
                //删除tag，只保存一个最大值
                int vipTagSize = vipTags.size();
                StringBuilder tags = new StringBuilder();
                // Builds a comma list of the vip tags below maxVip. Example: listed vip2 and vip5
                // give maxVip 5 and the string "vip2,", and the trailing comma yields no extra
                // name when split.
                for (int i = 0; i < vipTagSize; i++) {
                    String tag = vipTags.get(i);
                    if(tag.contains("vip")){
                        int vip;
                        try {
                            vip = Integer.parseInt(tag.substring(3));
                            if(vip < maxVip){
                                tags.append(tag);
                                if(i<vipTagSize-1){
                                    tags.append(",");
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }

                }
                // With a single vip tag nothing lower can exist, so removal runs only for two or
                // more; removeTag starts a new RemoveTagsTask.
                if(vipTagSize > 1){//如果有多个tag，移除较小数值的tag
                    removeTag(tags.toString());
                }
                // Example: listed vip2 and vip5 with new vip7 removes vip2, adds vip7 and removes
                // vip5. A new level at or below maxVip is not added at all.
                if(mVip > maxVip){
                    new AddTagsTask().execute(mNewTag);
                    //同时移除原来最大的vip
                    if(vipTagSize > 0){
                        String maxVipStr = "vip"+maxVip;
                        removeTag(maxVipStr);
                    }
                } else if(vipTagSize <=0 && mVip==0){
                    new AddTagsTask().execute(mNewTag);
                }
            } else {
                Log.e("ListTagTask","all tags is null");
            }
        }
    }
}
