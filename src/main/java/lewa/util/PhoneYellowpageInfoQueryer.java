/*
 * Looks up caller information for a phone number through YellowPageApi and caches the answers in a
 * static map that every instance shares. Both queryPhoneInfo overloads first normalise the number
 * with filterPhoneNumber. On a cache hit they call the callback on the calling thread and return
 * the entry; otherwise they start a QueryPhoneInfoTask and return null. The task queries the API
 * in the background, caches any successful result, and passes its result to the callback in
 * onPostExecute.
 */
package lewa.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.yulore.yellowsdkapi.YellowPageApi;
import com.yulore.yellowsdkapi.entity.CallLogItem;
import com.yulore.yellowsdkapi.entity.RecognitionEntity;
import com.yulore.yellowsdkapi.entity.TelephoneFlag;
import com.yulore.yellowsdkapi.impl.YuloreApiFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhoneYellowpageInfoQueryer {
    
    public static final String TAG = "PhoneYellowpageInfoQuery";
    private Context mContext;
    private YellowPageApi mYellowPageApi;
    /**
     * Keyed by the filtered number. Only successful lookups are put here and nothing is removed,
     * so an entry stays for the life of the process.
     */
    private static final ConcurrentHashMap<String, PhoneYellowpageInfo> mInfoCache = new ConcurrentHashMap<String, PhoneYellowpageInfo>();
    /**
     * On a failed lookup every field keeps its default, so a callback can receive an instance
     * whose phone is null.
     */
    public static class PhoneYellowpageInfo {
        public String phone = null;
        public String phoneLocation = null;
        public String phoneMarkDscp = null;
        public int phoneMarkNum = 0;
    }
    
    /**
     * filterPhoneNumber checks these in order and strips at most the first one that matches.
     */
    public static final String[] mPrefixPhonName = {  
        "+86",
        "12520",
        "17951",
        "12593",
        "17911",
    };
    
    /**
     * The keys are registered with the factory before it creates the API instance kept in
     * mYellowPageApi.
     */
    public PhoneYellowpageInfoQueryer(Context context) {
        mContext = context;
        initApi();
        mYellowPageApi = YuloreApiFactory.createYellowPageApi(context);
    }
    
    private void initApi() {
        YuloreApiFactory.registerAK(mContext, "YOUR_YULORE_API_KEY",
                "YOUR_YULORE_API_SECRET");
    }
    
    public interface PhoneYellowpageInfoCallback {
        public void call(PhoneYellowpageInfo info);
    }
    
    /**
     * Expects its execute arguments as (YellowPageApi, String phone, callback) in that order,
     * matching the casts in doInBackground.
     */
    public class QueryPhoneInfoTask extends AsyncTask<Object, Integer, PhoneYellowpageInfo> {
        private YellowPageApi mYellowPageApi;
        private PhoneYellowpageInfoCallback mCallback;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected PhoneYellowpageInfo doInBackground(Object... para) {
            mYellowPageApi = (YellowPageApi)para[0];
            String phone = (String)para[1];
            mCallback = (PhoneYellowpageInfoCallback)para[2];
            PhoneYellowpageInfo info = new PhoneYellowpageInfo();
            
            Log.e(TAG, "queryPhoneInfo() phone = " + phone);
            // An invalid number, a missing API or a missing callback falls through to return the
            // empty info, and onPostExecute still hands that to the callback when one exists.
            if (!isPhone(phone)|| mYellowPageApi == null || mCallback == null) {
                Log.e(TAG, "phone is null");
                
            } else {
                // Checked again because an earlier task for the same number may have filled the
                // cache after the caller's own check.
                if (mInfoCache.containsKey(phone)) {
                    Log.e(TAG, "cache phone = " + phone);
                    info = mInfoCache.get(phone);
                    
                } else {
                    RecognitionEntity entity;
                    CallLogItem calllog = new CallLogItem();
                    calllog.setNumber(phone);
                    calllog.setType(1);
                    // A NumberFormatException ends the task with the empty info and caches
                    // nothing, so a later query for the number tries again.
                    try{
                        entity = mYellowPageApi.queryNumberInfo(calllog);
                    }catch (NumberFormatException e){
                        Log.i(TAG, "queryNumberInfo " + phone + " failed");
                        return info;
                    }
                    if (entity == null || entity.recognitionTel == null) {
                        Log.i(TAG, "queryNumberInfo " + phone + " failed");
                    } else {
                        Log.i(TAG, entity.toString());
                        TelephoneFlag flag = entity.recognitionTel.getFlag();
                        // The recognised name is stored as the location; the mark count and type
                        // are filled only when a flag came back.
                        info.phoneLocation = entity.recognitionTel.getName();
                        if(flag != null)
                        {
                            info.phoneMarkNum = flag.getNum();
                            info.phoneMarkDscp = flag.getType();
                        }
                        // phone is set only on success, so a cached entry always carries its own
                        // key.
                        info.phone = phone;
                        mInfoCache.put(phone, info);
                    }
                }
            }
            return info;
        }
        
        /**
         * Accepts any non-null, non-empty string without a '.'; the characters are not otherwise
         * checked.
         */
        private boolean isPhone(String actionStr) {
            if (actionStr != null && !"".equals(actionStr) && !actionStr.contains(".")) {
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(PhoneYellowpageInfo info) {
            super.onPostExecute(info);
            if (mCallback != null && info != null ) {
                mCallback.call(info);
            }
        }
    }
    
    /**
     * Runs the task on the caller's executor. A null phone skips the cache and reaches the task,
     * whose isPhone check yields the empty info.
     */
    public PhoneYellowpageInfo queryPhoneInfo(Executor exc, String phone,
            PhoneYellowpageInfoCallback callback) {
        phone = filterPhoneNumber(phone);
        if (phone != null && mInfoCache.containsKey(phone)) {
            PhoneYellowpageInfo info = mInfoCache.get(phone);
            if (callback != null && info != null) {
                callback.call(info);
            }
            return info;
        } else {
            new QueryPhoneInfoTask().executeOnExecutor(exc, mYellowPageApi, phone, callback);
            return null;
        }
    }
    
    public PhoneYellowpageInfo queryPhoneInfo(String phone, PhoneYellowpageInfoCallback callback) {
        phone = filterPhoneNumber(phone);
        if (phone != null && mInfoCache.containsKey(phone)) {
            PhoneYellowpageInfo info = mInfoCache.get(phone);
            if (callback != null && info != null) {
                Log.e(TAG, "info phone = " + info.phone + ", markNum = " + info.phoneMarkNum);
                callback.call(info);
            }
            return info;
        } else {
            // Each uncached query creates its own new single-thread executor, shut down once its
            // task has run.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            new QueryPhoneInfoTask().executeOnExecutor(executor, mYellowPageApi, phone, callback);
            // shutdown() stops new submissions but lets the task already submitted finish.
            executor.shutdown();
            return null;
        }
    }
    
    /**
     * Example: "+86 138-0000-0000" loses its spaces and hyphens to become "+8613800000000", then
     * loses the "+86" prefix to give "13800000000". Null or empty input is returned unchanged, and
     * if stripping leaves nothing, as for "12520", the original string is returned.
     */
    public static String filterPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        } else {
            String filteredNumber = phone;
            filteredNumber = filteredNumber.replaceAll("-", "").replaceAll(" ", "");
            if (!TextUtils.isEmpty(filteredNumber)) {
                int clength = mPrefixPhonName.length;
                for (int i = 0;i < clength; i++) {
                    if (filteredNumber.startsWith(mPrefixPhonName[i])) {
                        int temp = mPrefixPhonName[i].length();
                        filteredNumber = filteredNumber.substring(temp);
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(filteredNumber)) return filteredNumber;
        }
        return phone;
    }
}
