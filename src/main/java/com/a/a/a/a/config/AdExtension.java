/*
 * Parses extension site entries from a JSON object into AdExtension records. As a side effect it
 * stores per-platform ad config strings in two static maps keyed by the raw ext_site string. The
 * id list in ext_site fans out into one record per id. Type, prop, limit, platform and cooldown
 * come from the same JSON fields and are shared by every record. The static maps are created
 * lazily and persist across calls, so later parses overwrite earlier entries for the same key.
 */
package com.a.a.a.a.config;

import com.a.a.a.a.core.AdPlatform;
import com.ads.sdk.common.mediation.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdExtension {

    public int siteId;
    public ChannelConfig.AdType type;//广告类型
    public int prop=0;
    public int limit;
    public AdPlatform platform=AdPlatform.Null;//平台类型
    public boolean cooldownEnabled=false;

    /**
     * Returns one extension per comma-separated site id, e.g. ext_site "3,7" gives two records
     * with siteId 3 and 7. A non-numeric id skips only its own entry, and an error outside the
     * per-entry block returns null instead of a list.
     */
    public static List<AdExtension> parseExtensions(JSONObject jsonObject){
        List<AdExtension> list=new ArrayList<AdExtension>();
        try{
            String exs=JsonUtil.getString(jsonObject,"ext_site","");
            List<String>strings=new ArrayList<String>();
            if(exs.contains(",")){
                String[] ids=exs.split(",");
                for(int i=0;i<ids.length;i++){
                    strings.add(ids[i]);
                }
            }else{
                strings.add(exs);
            }

            for(int s=0;s<strings.size();s++){
                AdExtension ext=new AdExtension();
                try{
                    ext.siteId=Integer.parseInt(strings.get(s));
                    // ext_type uses config codes: 1 maps to AD, 2 to Video, 3 to Banner, 5 to
                    // Native and anything else to Null.
                    int type=JsonUtil.getInt(jsonObject,"ext_type",0);
                    ext.type= ChannelConfig.AdType.Parse(type);
                    ext.prop=JsonUtil.getInt(jsonObject,"ext_prop",0);
                    ext.limit=JsonUtil.getInt(jsonObject,"ext_limit",0);
                    String platname=JsonUtil.getString(jsonObject,"ext_plat","");
                    // Without ext_plat the platform keeps its Null default.
                    if(!"".equalsIgnoreCase(platname)) {
                        ext.platform = AdPlatform.ParseType(platname);
                    }
                    int cd=JsonUtil.getInt(jsonObject,"ext_cd",0);
                    // Only the value 1 enables cooldown.
                    ext.cooldownEnabled=cd==1;
                    // The record is added before the ad config is parsed, so an exception from
                    // parseAdConfig still keeps it in the list.
                    list.add(ext);
                    String adconfig=JsonUtil.getString(jsonObject,"ext_ad_config","");
                    // The key is the whole ext_site string, not this entry's id, so each id in the
                    // loop writes the same map entry again.
                    parseAdConfig(adconfig,exs,type);
                }catch (Exception e){
                    //跳过无效的条目
                }
            }
        }catch (Exception e){
            list=null;
        }
        return list;
    }
    //解析ext_ad_config
    public static HashMap<String,HashMap<String,String>> primaryAdConfigs=null;
    public static HashMap<String,HashMap<String,String>> secondaryAdConfigs=null;
    /**
     * Copies the unity, admob, vungle and facebook strings from adConfig into the primary map for
     * type 1 or the secondary map for type 2. Other types and an empty adConfig store nothing, and
     * malformed JSON is printed and ignored.
     */
    public static void parseAdConfig(String adConfig,String channel,int type){
        if (null == primaryAdConfigs) {
            primaryAdConfigs = new HashMap<>();
        }
        if (null == secondaryAdConfigs) {
            secondaryAdConfigs = new HashMap<>();
        }
        switch (type) {
            case 1://primary
                try {
                    HashMap<String, String> primary = new HashMap<>();
                    if(!"".equals(adConfig)){
                        JSONObject primaryConfig = new JSONObject(adConfig);
                        if (primaryConfig.length() > 0 && primaryConfig != null) {
                            if (primaryConfig.has("unity")) {
                                primary.put("unity", primaryConfig.getString("unity"));
                            }
                            if (primaryConfig.has("admob")) {
                                primary.put("admob", primaryConfig.getString("admob"));
                            }
                            if (primaryConfig.has("vungle")) {
                                primary.put("vungle", primaryConfig.getString("vungle"));
                            }
                            if (primaryConfig.has("facebook")) {
                                primary.put("facebook", primaryConfig.getString("facebook"));
                            }
                        }
                        // An object without any of the four keys still stores an empty map here,
                        // replacing any earlier entry for this channel.
                        primaryAdConfigs.put(channel, primary);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case 2://secondary
                try {
                    HashMap<String, String> secondary = new HashMap<>();
                    if(!"".equals(adConfig)){
                        JSONObject secondaryConfig = new JSONObject(adConfig);
                        if (secondaryConfig.length() > 0 && secondaryConfig != null) {
                            if (secondaryConfig.has("unity")) {
                                secondary.put("unity", secondaryConfig.getString("unity"));
                            }
                            if (secondaryConfig.has("admob")) {
                                secondary.put("admob", secondaryConfig.getString("admob"));
                            }
                            if (secondaryConfig.has("vungle")) {
                                secondary.put("vungle", secondaryConfig.getString("vungle"));
                            }
                            if (secondaryConfig.has("facebook")) {
                                secondary.put("facebook", secondaryConfig.getString("facebook"));
                            }
                        }
                        secondaryAdConfigs.put(channel, secondary);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
        }
    }

}
