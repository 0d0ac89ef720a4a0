package com.peldevik.client.platform.mac.applescript;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the result from a script.
 * 
 * Implemented using a Composite pattern. 
 */
public class AppleScriptResult
{
    /**
     * Each setter overwrites the type, so the last value set decides which getter is meaningful.
     */
    private ResultType itsType = ResultType.kNull;  // default

    private boolean itsBooleanValue;
    private String itsTextValue;
    private int itsIntValue;
    
    private List<AppleScriptResult> itsListValues = new ArrayList<AppleScriptResult>();

    /**
     * Returns the boolean value of this result, meaningful if (and only if) 
     * <code>getType()</code> is kBoolean.
     */
    public boolean getBooleanValue()
    {
        return itsBooleanValue;
    }

    void setBooleanValue(boolean aValue)
    {
        itsBooleanValue = aValue;
        itsType = ResultType.kBoolean;
    }
    
    /**
     * Returns the text value of this result, meaningful if (and only if) 
     * <code>getType()</code> is kText.
     */
    public String getTextValue()
    {
        return itsTextValue;
    }

    void setTextValue(String aValue)
    {
        // sometimes the value returned is actually a string enclosed in quotation marks, so remove
        String value = aValue;
        // Strips at most one quote from each end: "\"abc\"" becomes "abc"; a lone "\"" becomes the
        // empty string. A null value throws here.
        if (value.startsWith("\""))
        {
            value = value.substring(1);
        }
        if (value.endsWith("\""))
        {
            value = value.substring(0, value.length()-1);
        }
        itsTextValue = value;
        
        itsType = ResultType.kText;
    }
    
    /**
     * Returns the int value of this result, meaningful if (and only if) 
     * <code>getType()</code> is kInt.
     */
    public int getIntValue()
    {
        return itsIntValue;
    }

    void setIntValue(int aValue)
    {
        itsIntValue = aValue;
        itsType = ResultType.kInt;
    }
    
    /**
     * Returns the <code>List</code> of <code>AppleScriptResult</code> items of this result, meaningful if (and only if) 
     * <code>getType()</code> is kList.
     */
    public List<AppleScriptResult> getListValues()
    {
        return itsListValues;
    }

    /**
     * Adds the value of <code>aResult</code> to the list of values contained in this result.
     */
    void addListValue(AppleScriptResult aResult)
    {
        itsListValues.add(aResult);
        // An empty result stays kNull, since only adding an element makes it a list.
        itsType = ResultType.kList;
    }

    public ResultType getType()
    {
        return itsType;
    }
    
    public boolean isTypeNull()
    {
        return ResultType.kNull.equals(itsType);
    }

    /**
     * Enumeration of the possible return types this result can represent.
     */
    public enum ResultType
    {
        kNull,
        kText,
        kList,
        kBoolean,
        kInt,
    }
}
