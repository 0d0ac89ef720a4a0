/*
 * Holds the string-valued feature settings of one feature package, keyed by feature name, together
 * with the id of the package they belong to.
 */
package com.peldevik.common.model.accountinfo;

public class FeaturesAccountInfo extends NoddyTypedMap {

    public static final String kWebShareUsagePolicyFeatureName = "webshare.usagepolicy";  
    private FeaturePackageId itsId;

    public FeaturesAccountInfo(FeaturePackageId id) {
        super();
        itsId = id;
    }
    
    public FeaturePackageId getPackageId() {
        return itsId;
    }

}
