/*
 * Holds a feature package id and feature entries, and derives copies and change sets from them.
 * copy puts the same id reference and all entries into a new object.
 */
package com.peldevik.common.model.accountinfo;

import java.io.Serializable;

public class FeaturesAccountInfo extends NoddyTypedMap implements Serializable
{
    private static final long serialVersionUID = -7515559710647268733L;

    private final FeaturePackageId itsId;

    public FeaturesAccountInfo(FeaturePackageId packageId)
    {
        // A null package id becomes an id wrapping null, so getPackageId never returns null.
        itsId = packageId == null ? new FeaturePackageId(null) : packageId;
    }

    public FeaturePackageId getPackageId()
    {
        return itsId;
    }

    public FeaturesAccountInfo copy()
    {
        FeaturesAccountInfo result = new FeaturesAccountInfo(this.getPackageId());
        result.putAll(this);
        return result;
    }

    /**
     * Keeps only the entries of left or right whose values differ from this object's, applying
     * right after left so that right wins. For example, this {a=1}, left {a=1,b=2} and right {a=3}
     * gives {b=2,a=3}.
     */
    public FeaturesAccountInfo extractActualChanges(FeaturesAccountInfo left, FeaturesAccountInfo right)
    {
        FeaturesAccountInfo result = new FeaturesAccountInfo(left.getPackageId());
        result.addDifferences(this, left);
        result.addDifferences(this, right);

        return result;
    }

    private void addDifferences(FeaturesAccountInfo candidate, FeaturesAccountInfo delta)
    {
        if (delta == null)
        {
            return;
        }

        for (String key : delta.keySet())
        {
            String value = delta.get(key);
            String candidateValue = candidate.get(key);

            if (candidateValue == null || !candidateValue.equals(value))
            {
                this.set(key, value);
            }
        }
    }
}
