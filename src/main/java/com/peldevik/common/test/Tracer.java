package com.peldevik.common.test;

/**
 * Util class which allows methods to trace their calls.
 * Pass the tracer object into the params in [methodName1(int param1, @Tracer trace)
 * Then add calls like trace.traceParameter("param1", param1) or trace.traceMethod("methodName1") to trace the calls.
 *
 */
public class Tracer {

    /**
     * Methods and parameters are kept in separate buffers, so getTrace lists all methods before
     * all parameters whatever order the calls came in.
     */
    private final StringBuffer itsMethods = new StringBuffer();
    private final StringBuffer itsParameters = new StringBuffer();

    public void traceMethod(String method) {
        if (itsMethods.length() > 0) {
            itsMethods.append(',');
        }
        itsMethods.append(method);
    }

    /**
     * A null name drops the "name=" prefix, and a null value is written as the text null. For
     * example, ("a", 1) then (null, null) gives "a=1,null".
     */
    public void traceParameter(String parameterName, Object parameterValue) {
        if (itsParameters.length() > 0) {
            itsParameters.append(',');
        }
        if (parameterName != null) {
            itsParameters.append(parameterName);
            itsParameters.append('=');
        }
        if (parameterValue != null) {
            itsParameters.append(parameterValue.toString());
        } else {
            itsParameters.append("null");
        }
    }

    public String getTrace() {
        StringBuffer buf = new StringBuffer();
        buf.append(itsMethods);
        // The comma joins the two lists only when both are non-empty. Methods "m1,m2" with
        // parameters "x=1" give "m1,m2,x=1".
        if (itsMethods.length() > 0 && itsParameters.length() > 0) {
            buf.append(',');
        }
        if (itsParameters.length() > 0) {
            buf.append(itsParameters);
        }
        return buf.toString();
    }
}
