/*
 * Builds one ad type's channel configuration from a JSON object: pop policy, ad type, price,
 * channel ids, display flag, per-position display weights and weighted platform details. While
 * loading it also pushes data into shared state. It registers each detail's platform with
 * AdManager under this config's ad type and, for ad_type 2, stores the facebook and admob show
 * flags in AdConfigManager. After loading, isPositionShown uses the position weights to make a
 * random display decision on each call.
 */
package com.a.a.a.a.config;

import com.ads.util.LoggerUtil;
import com.a.a.a.a.core.AdManager;
import com.ads.sdk.common.mediation.manager.AdConfigManager;
import com.ads.sdk.common.mediation.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelConfig {

    /**
     * Maps a position id to a weight out of 1000; it is filled from position_detail and read by
     * isPositionShown.
     */
    private HashMap<Integer,Integer> positionWeights=new HashMap<Integer, Integer>();



    private PopPolicy policy;
    public PopPolicy getPolicy(){
        return policy;
    }

    private int configId;
    public void setConfigId(int configId){
        this.configId=configId;
    }

   /**
    * Codes 1 to 4 select the four policies in declared order. Any other code leaves policy
    * unchanged, so it stays null if it was never set.
    */
   private void parsePolicy(int policyInt){
        if(policyInt==1){
            policy=PopPolicy.概率;
        }else if(policyInt==2){
            policy=PopPolicy.顺序;
        }else if (policyInt==3){
            policy=PopPolicy.切换;
        }else if(policyInt==4){
            policy=PopPolicy.优先;
        }
    }
    private AdType adType;
    public AdType getAdType(){
        return adType;
    }
    /**
     * The int is a config code decoded by AdType.Parse, not an AdType.value.
     */
    public void setAdType(int i){
        this.adType= AdType.Parse(i);
    }


    private ArrayList<String> channelIds=null;

    public void setChannelIds(ArrayList<String> ids){
        // Copies the ids into a new list, so later changes to the caller's list are not seen here.
        channelIds=new ArrayList<String>();
        channelIds.addAll(ids);
    }

    private boolean displayEnabled=true;
    public void setDisplayEnabled(int e){
        displayEnabled=e>0;
    }


    private float adPrice;

    private ArrayList<AdDetail> adDetails;

    public ArrayList<AdDetail> getAdDetails() {
        return adDetails;
    }

    public void setAdDetails(ArrayList<AdDetail> adDetails) {
        this.adDetails = adDetails;
    }

    public void setAdPrice(float f){
        adPrice=f;
    }


    /**
     * Any exception outside the inner position block abandons the rest of loading and leaves the
     * fields set so far in place.
     */
    public void loadFromJson(JSONObject jsonObject){
        try{
            int id=JsonUtil.getInt(jsonObject,"id",0);
            setConfigId(id);
            int ptype=JsonUtil.getInt(jsonObject,"pop_type",0);
            parsePolicy(ptype);
            int adtype=JsonUtil.getInt(jsonObject,"ad_type",0);
            setAdType(adtype);
            float adprice=JsonUtil.getFloat(jsonObject,"ad_price",0.0f);
            setAdPrice(adprice);

            // Raw ad_type 2 is the Video config, so the show flags are read only from the video
            // entry.
            if(adtype==2){
                //FB是否展示
                if(jsonObject.has("fb_is_show")){
                    AdConfigManager.getInstance().facebookShow= jsonObject.getInt("fb_is_show");
                }
                //Admob是否展示
                if(jsonObject.has("admob_is_show")){
                    AdConfigManager.getInstance().admobShow= jsonObject.getInt("admob_is_show");
                }
            }
            if (jsonObject.has("channel_id")){
                String channelIds=jsonObject.getString("channel_id");
                if (!"".equals(channelIds)){
                    // Ids are separated by a literal pipe, e.g. "a|b" gives [a, b].
                    String [] cChannelIds=channelIds.split("\\|");
                    if(cChannelIds!=null&&cChannelIds.length!=0) {
                        ArrayList<String> channelId=new ArrayList<String>();
                        for (int i = 0; i < cChannelIds.length; i++) {
                            channelId.add(cChannelIds[i]);
                        }
                        setChannelIds(channelId);
                    }
                }
            }
            // A missing display key defaults to 1, so display stays enabled.
            int iDisplay=JsonUtil.getInt(jsonObject,"display", 1);
            setDisplayEnabled(iDisplay);

            try {
                if (jsonObject.has("position_detail")) {
                    JSONArray position_detail = jsonObject.getJSONArray("position_detail");
                    if (position_detail != null && position_detail.length() != 0) {
                        for (int i = 0; i < position_detail.length(); i++) {
                            String detail = position_detail.get(i).toString();
                            if (!"".equals(detail)) {
                                // Each entry is posId_weight, e.g. "3_250" gives position 3 a
                                // weight of 250. A non-numeric part skips only that entry, and a
                                // repeated id overwrites the earlier weight.
                                String details[] = detail.split("_");
                                if (details != null && details.length > 1) {
                                    int posId = 0;
                                    int posWeight = 0;
                                    try {
                                        posId = Integer.parseInt(details[0]);
                                        posWeight = Integer.parseInt(details[1]);
                                    } catch (Exception e) {
                                        LoggerUtil.logException(e);
                                        continue;
                                    }
                                    positionWeights.put(posId, posWeight);
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                LoggerUtil.logException(e);
            }

            if(jsonObject.has("ad_detail")){
                JSONArray adDetailArray=jsonObject.getJSONArray("ad_detail");
                if(adDetailArray!=null&&adDetailArray.length()>0){
                    ArrayList<AdDetail> ads=new ArrayList<AdDetail>();
                    for(int j=0;j<adDetailArray.length();j++){
                        String detail=adDetailArray.getString(j);
                        // Entries without an underscore are skipped. Entries with fewer than three
                        // parts are still added, with no platform and a zero weight and limit.
                        if(!detail.contains("_")){continue;}
                        AdDetail d=new AdDetail();
                        ads.add(d);
                        String[] ops=detail.split("_");
                        if(ops.length>=3){
                            d.setPlatformCode(ops[0]);
                            // A non-numeric weight or limit throws to the outer catch, so
                            // setAdDetails is not called and the whole detail list is dropped.
                            d.setWeight(Integer.parseInt(ops[1]));
                            d.setShowLimit(Integer.parseInt(ops[2]));
                            // AdManager.addPlatform ignores Null platforms and duplicates, so each
                            // known platform is queued once per ad type, in detail order.
                            if(getAdType()==AdType.Video) {
                                AdManager.addPlatform(AdType.Video, d.getPlatform());
                            }else if(getAdType()==AdType.AD){
                                AdManager.addPlatform(AdType.AD, d.getPlatform());
                            }else if(getAdType()==AdType.Banner){
                                AdManager.addPlatform(AdType.Banner, d.getPlatform());
                            }else if(getAdType()==AdType.Native){
                                AdManager.addPlatform(AdType.Native, d.getPlatform());
                            }
                        }
                    }
                    setAdDetails(ads);
                }
            }
        }catch (Exception e){
            LoggerUtil.logException(e);
        }
    }

    /**
     * Rolls 0 to 999 and shows when the weight is greater. A weight of 250 shows about 25% of the
     * time, 1000 or more always shows, and an unknown position never shows.
     */
    public boolean isPositionShown(int positionId){
        if(this.positionWeights.containsKey(positionId)){
            int w=this.positionWeights.get(positionId);
            int wr=new Random().nextInt(1000);
            return w>wr;
        }else{
            return false;
        }
    }

    /**
     * value holds 0, 1, 2 and 4, while Parse decodes config codes 1, 2, 3 and 5. So Parse(2) is
     * Video, whose value is 1, and any unmatched code gives Null.
     */
    public enum AdType{
        Null(-1),
        AD(0),
        Video(1),
        Banner(2),
        Native(4);
        public int value=0;
        AdType(int v){
            value=v;
        }
        static public AdType Parse(int v){
            return v==1?AD:v==2?Video:v==3?Banner:v==5?Native:Null;
        }
    }
    public enum PopPolicy{
        概率,//0
        顺序,//1
        切换,//2
        优先//3
    }

}
