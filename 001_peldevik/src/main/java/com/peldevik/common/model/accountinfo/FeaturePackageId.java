/*
 * Wraps a package identifier string as a value object whose equality and hash follow the string,
 * so two instances with the same id act as the same map key.
 */
package com.peldevik.common.model.accountinfo;

public class FeaturePackageId {

    private static final String kDefault = "default";

    private String itsId;

    public FeaturePackageId(String id) {
        itsId = id;
    }
    
    public String id() {
        return itsId;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof FeaturePackageId)) {
            return false;
        }
        FeaturePackageId other = (FeaturePackageId)obj;
        // Assumes a non-null id: a null itsId throws NullPointerException here and in hashCode.
        return itsId.equals(other.itsId);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return itsId.hashCode();
    }

    public boolean isDefault() {
        return kDefault.equals(itsId);
    }


}
