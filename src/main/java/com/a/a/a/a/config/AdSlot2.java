/*
 * Holds one ad slot's id, type, platform, loader and enabled flag as public fields; the platform
 * defaults to Null and the slot to disabled.
 */
package com.a.a.a.a.config;

import com.a.a.a.a.callback.ChannelLoader;
import com.a.a.a.a.core.AdPlatform;

public class AdSlot2 {
    public int id=0;
    public ChannelConfig.AdType type;
    public AdPlatform platform=AdPlatform.Null;
    public ChannelLoader channel;
    public boolean enabled=false;


}
