/*
 * Holds the parsed server ad config in one instance. load fills per-type ChannelConfigs and
 * per-site AdExtensions, and applies the params to AdTimes and prefs. The show*Slot entry points
 * route AD and Video through showFullScreen, and Banner and Native through showInline. Both get
 * providers from AdManager.getManager and, when nothing can show, call notShown, which tells the
 * slot's channel and Unity. pick applies the type's PopPolicy, and updateState records the last
 * platform that the 切换 policy rotates from. Show counts, per site and per detail, live in memory
 * only.
 */
package com.ads.sdk.common.mediation.manager;

import android.app.Activity;

import com.a.a.a.a.config.AdDetail;
import com.a.a.a.a.config.AdExtension;
import com.a.a.a.a.config.AdSlot2;
import com.a.a.a.a.config.ChannelConfig;
import com.a.a.a.a.core.AdManager;
import com.a.a.a.a.core.AdPlatform;
import com.a.a.a.a.core.AdProviderBase;
import com.ads.sdk.common.mediation.util.PrefUtil;
import com.ads.util.LoggerUtil;
import com.app.AdTimes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's ad config: one ChannelConfig per ad type, the AdExtension of each slot, and the
 * params. Picks the platform that serves a slot and reports the outcome to Unity.
 */
public class AdConfigManager {
    private static AdConfigManager instance = new AdConfigManager();

    public int facebookShow = 0;
    public int admobShow = 0;
    public boolean rewardInterstitial = false;

    /**
     * Keyed by type; a later ad_config entry of the same type replaces the earlier one.
     */
    private HashMap<ChannelConfig.AdType, ChannelConfig> channelConfigs = new HashMap<ChannelConfig.AdType, ChannelConfig>();
    private HashMap<Integer, AdExtension> adExtensions = new HashMap<Integer, AdExtension>();
    /**
     * Shows per siteId, counted by AdTimes.recordShowTimes; kept in memory only, so they restart
     * at 0 with the process.
     */
    private HashMap<Integer, Integer> showCounts = new HashMap<Integer, Integer>();
    // the platform that last served each type, for 切换
    private HashMap<ChannelConfig.AdType, AdPlatform> lastPlatforms = new HashMap<ChannelConfig.AdType, AdPlatform>();

    public static AdConfigManager getInstance() {
        return instance;
    }

    /**
     * {"params": {...}, "ad_config": [ChannelConfig entries], "ad_ext": [AdExtension entries]}
     */
    public void load(JSONObject json) {
        // Every param is kept in prefs as text and also applied; optString turns a number such as
        // 30 into "30" for the parsers.
        JSONObject params = json.optJSONObject("params");
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = params.optString(key);
                PrefUtil.putString(key, value);
                applySetting(key, value);
            }
        }
        JSONArray configs = json.optJSONArray("ad_config");
        for (int i = 0; configs != null && i < configs.length(); i++) {
            ChannelConfig config = new ChannelConfig();
            config.loadFromJson(configs.optJSONObject(i));
            channelConfigs.put(config.getAdType(), config);
        }
        JSONArray exts = json.optJSONArray("ad_ext");
        for (int i = 0; exts != null && i < exts.length(); i++) {
            List<AdExtension> list = AdExtension.parseExtensions(exts.optJSONObject(i));
            if (list != null) {
                for (AdExtension ext : list) {
                    // A later extension with the same siteId overwrites the earlier one.
                    adExtensions.put(ext.siteId, ext);
                }
            }
        }
    }

    private void applySetting(String key, String value) {
        try {
            // Flags read "true" in any case, or "1", as on: "TRUE" is on, while "yes" and "0" are
            // off.
            boolean on = "true".equalsIgnoreCase(value) || "1".equals(value);
            // Keys not listed here are kept in prefs only.
            switch (key) {
                case "switchState": AdTimes.switchState = value; break;
                case "videoCooldown": AdTimes.videoCooldown = Long.parseLong(value); break;
                case "interstitialCooldown": AdTimes.interstitialCooldown = Long.parseLong(value); break;
                case "interstitialVideoCooldown": AdTimes.interstitialVideoCooldown = Long.parseLong(value); break;
                case "newPlayerMode": AdTimes.newPlayerMode = on; break;
                case "newPlayerProtectSeconds": AdTimes.newPlayerProtectSeconds = Long.parseLong(value); break;
                case "popupCooldownSeconds": AdTimes.popupCooldownSeconds = Long.parseLong(value); break;
                case "adInitDelay": AdTimes.adInitDelay = Long.parseLong(value); break;
                case "videoInitDelay": AdTimes.videoInitDelay = Long.parseLong(value); break;
                case "paidNoAd": AdTimes.paidNoAd = on; break;
                case "paidUserNoInterstitial": AdTimes.paidUserNoInterstitial = on; break;
                case "rewardInterstitial": rewardInterstitial = on; break;
            }
        } catch (NumberFormatException e) {
            LoggerUtil.logException(e);
        }
    }

    public HashMap<ChannelConfig.AdType, ChannelConfig> getChannelConfigs() {
        return channelConfigs;
    }

    public boolean hasAdType(ChannelConfig.AdType type) {
        return channelConfigs.containsKey(type);
    }

    public AdExtension getAdExtension(int siteId) {
        return adExtensions.get(siteId);
    }

    public int getShowCount(int siteId) {
        Integer count = showCounts.get(siteId);
        // 0 for a site never counted.
        return count == null ? 0 : count;
    }

    public void countShow(int siteId) {
        showCounts.put(siteId, getShowCount(siteId) + 1);
    }

    public void updateState(AdPlatform platform, ChannelConfig.AdType type, int id) {
        // Only the platform is kept; it is the one the 切换 policy in pick rotates from.
        lastPlatforms.put(type, platform);
    }

    public void onShown(ChannelConfig.AdType type, int id) {
        // Unity gets "1,<id>", e.g. "1,7" for slot 7.
        AdTimes.sendAdComplCallBack("1," + id);
    }

    public void onFailed(ChannelConfig.AdType type, int id) {
        // Banner and Native failures stay silent; AD and Video failures reach Unity as "0,<id>".
        if (type == ChannelConfig.AdType.AD || type == ChannelConfig.AdType.Video) {
            AdTimes.notifyFailed(0, id);
        }
    }

    public void reportTimeout(AdPlatform platform, int id, String text) {
        AdTimes.logEvent("ad_timeout_" + platform.GetName());
        LoggerUtil.logWarning(platform + " " + id + " " + text);
    }

    public void closeAll(Activity activity) {
        // Removes the shown banner through its owner and forgets the native owner.
        if (AdProviderBase.bannerOwner != null) {
            AdProviderBase.bannerOwner.removeBanner();
        }
        AdProviderBase.nativeOwner = null;
    }

    public void showAdSlot(AdSlot2 slot) {
        showFullScreen(slot);
    }

    public void showVideoSlot(AdSlot2 slot) {
        showFullScreen(slot);
    }

    public void showBannerSlot(AdSlot2 slot) {
        showInline(slot);
    }

    public void showNativeSlot(AdSlot2 slot) {
        showInline(slot);
    }

    /**
     * AD and Video: a ready provider shows. A Video that is not ready yet is asked for anyway and
     * shown by onAdReady once it loads, behind the loading dialog.
     */
    private void showFullScreen(AdSlot2 slot) {
        AdDetail detail = null;
        AdPlatform platform = slot.platform;
        // A slot bound to a platform skips pick, so no entry's count is raised for it.
        if (platform == AdPlatform.Null) {
            detail = pick(slot.type, true);
            // A Video with no ready entry still picks one, so it can be loaded and shown once
            // ready.
            if (detail == null && slot.type == ChannelConfig.AdType.Video) {
                detail = pick(slot.type, false);
            }
            if (detail != null) {
                platform = detail.getPlatform();
            }
        }
        if (platform == AdPlatform.Null) {
            notShown(slot);
            return;
        }
        AdProviderBase provider = AdManager.getManager(platform);
        if (provider.isReady(slot.type)) {
            if (detail != null) {
                // Only picked entries are counted, and pick checks that count against the show
                // limit.
                detail.count++;
            }
            if (slot.type == ChannelConfig.AdType.AD) {
                provider.showAd(slot.id);
            } else {
                provider.showVideo(slot.id);
            }
        } else if (slot.type == ChannelConfig.AdType.Video) {
            // The provider's Video state is flagged completed and asked to show; startLoading puts
            // up the loading dialog while the video loads.
            provider.getState(ChannelConfig.AdType.Video).completed = true;
            provider.showVideo(slot.id);
            com.ads.core.AdManager.startLoading(platform, ChannelConfig.AdType.Video);
        } else {
            // An AD that is not ready is refused at once.
            notShown(slot);
        }
    }

    private void notShown(AdSlot2 slot) {
        // The slot's channel hears of the refusal first, if it has one; then only AD and Video
        // reach Unity.
        if (slot.channel != null) {
            slot.channel.onNotShow(slot.type.value);
        }
        if (slot.type == ChannelConfig.AdType.AD || slot.type == ChannelConfig.AdType.Video) {
            AdTimes.notifyFailed(0, slot.id);
        }
    }

    /**
     * Banner and Native: the slot's own platform, else the first entry whose provider can show
     * the type.
     */
    private void showInline(AdSlot2 slot) {
        AdProviderBase provider = null;
        ChannelConfig config = channelConfigs.get(slot.type);
        // A slot bound to a platform that cannot show the type is refused, without trying the
        // config's entries.
        if (slot.platform != AdPlatform.Null) {
            provider = AdManager.getManager(slot.platform).canShow(slot.type) ? AdManager.getManager(slot.platform) : null;
        } else if (config != null && config.getAdDetails() != null) {
            // Entries are tried in list order; weight, show limit and policy play no part here.
            for (AdDetail detail : config.getAdDetails()) {
                if (detail.getPlatform() != null && AdManager.getManager(detail.getPlatform()).canShow(slot.type)) {
                    provider = AdManager.getManager(detail.getPlatform());
                    break;
                }
            }
        }
        if (provider == null) {
            notShown(slot);
        } else if (slot.type == ChannelConfig.AdType.Banner) {
            provider.showBanner(slot.id);
        } else {
            provider.showNative(slot.id);
        }
    }

    /**
     * Picks among the type's ad_detail entries by its policy, passing over those past their show
     * limit and, with ready set, those whose provider has nothing loaded.
     */
    private AdDetail pick(ChannelConfig.AdType type, boolean ready) {
        ChannelConfig config = channelConfigs.get(type);
        if (config == null || config.getAdDetails() == null) {
            return null;
        }
        ArrayList<AdDetail> open = new ArrayList<AdDetail>();
        // An entry is passed over when it names no platform, when its limit is above 0 and reached
        // (e.g. limit 3 after 3 shows), or when ready is set and its provider has nothing of this
        // type.
        for (AdDetail detail : config.getAdDetails()) {
            if (detail.getPlatform() == null || detail.getPlatform() == AdPlatform.Null) {
                continue;
            }
            if (detail.getShowLimit() > 0 && detail.count >= detail.getShowLimit()) {
                continue;
            }
            if (ready && !AdManager.getManager(detail.getPlatform()).isReady(type)) {
                continue;
            }
            open.add(detail);
        }
        if (open.isEmpty()) {
            return null;
        }
        ChannelConfig.PopPolicy policy = config.getPolicy();
        if (policy == ChannelConfig.PopPolicy.概率) {
            // Weighted draw: weights 1 and 3 give a total of 4, so r = 0 picks the first and r = 1
            // to 3 the second. A zero total falls through to the first entry.
            int total = 0;
            for (AdDetail detail : open) {
                total += detail.getWeight();
            }
            if (total > 0) {
                int r = new Random().nextInt(total);
                for (AdDetail detail : open) {
                    r -= detail.getWeight();
                    if (r < 0) {
                        return detail;
                    }
                }
            }
        } else if (policy == ChannelConfig.PopPolicy.切换) {
            // Takes the entry after the last platform, wrapping round: with A, B and C open and B
            // last, C is picked, and after C, A. With no last platform, or one no longer open, the
            // first entry is picked.
            AdPlatform last = lastPlatforms.get(type);
            for (int i = 0; i < open.size(); i++) {
                if (open.get(i).getPlatform() == last) {
                    return open.get((i + 1) % open.size());
                }
            }
        } else if (policy == ChannelConfig.PopPolicy.优先) {
            // The highest weight wins; on a tie the earlier entry stays.
            AdDetail best = open.get(0);
            for (AdDetail detail : open) {
                if (detail.getWeight() > best.getWeight()) {
                    best = detail;
                }
            }
            return best;
        }
        // 顺序: list order
        return open.get(0);
    }
}
