/*
 * Lists the supported platforms, each with its name, and maps a platform to its provider instance.
 */
package com.a.a.a.a.core;

import java.util.Locale;

/**
 * @Description: 平台聚合sdk
 */

public enum AdPlatform {

    Null(""),
    gdt("gdt"),
    bu("bu")
    ;



    public AdProviderBase Manager(){

        // bu resolves to TtAdProvider, while gdt and Null fall back to DefaultChannel.
        switch (this){
            case bu:
                return TtAdProvider.getInstance();
            default:
                return DefaultChannel.getInstance();
        }
    }
    private String _name="";
    AdPlatform(String name){
        _name=name;
    }
    public String GetName(){
        return this._name;
    }

    /**
     * Matches the lowercased text against constant names, so "BU" gives bu. Unknown text or any
     * exception falls back to Null.
     */
    public static AdPlatform ParseType(String typeName){
        AdPlatform p=Null;
        try{
             p=AdPlatform.valueOf(typeName.toLowerCase(Locale.getDefault()));
        }catch (Exception e){
            e.printStackTrace();
        }
        return p;
    }

}
