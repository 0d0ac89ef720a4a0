/*
 * Wraps a feature package identifier string as a serializable value whose equality, hash and
 * string form all come from that string. The shared kDefault instance holds "default". isDefault
 * compares by text, so any instance built from "default" counts as the default.
 */
package com.peldevik.common.model.accountinfo;

import java.io.Serializable;

public class FeaturePackageId implements Serializable
{
    private static final long serialVersionUID = 6933195936144300271L;

    private static final String kDefaultString = "default";

    private String itsId;

    public static final FeaturePackageId kDefault = new FeaturePackageId(kDefaultString);

    public FeaturePackageId(String id)
    {
        itsId = id;
    }

    public String id()
    {
        return itsId;
    }

    @Override
    public boolean equals(Object obj)
    {

        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof FeaturePackageId))
        {
            return false;
        }

        FeaturePackageId other = (FeaturePackageId) obj;

        return this.itsId.equals(other.itsId);
    }

    @Override
    public int hashCode()
    {
        return this.itsId.hashCode();
    }

    public boolean isDefault()
    {
        // The constant is on the left, so a null id returns false instead of throwing.
        return kDefaultString.equals(itsId);
    }

    @Override
    public String toString()
    {
        return itsId;
    }
}
