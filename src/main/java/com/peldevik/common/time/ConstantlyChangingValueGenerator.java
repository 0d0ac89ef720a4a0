/*
 * Produces a sequence of ints that moves from an initial value toward a final value by a fixed
 * step and then stays at the final value. getNext returns the current value and only then advances
 * it, and reset goes back to the initial value. With the defaults of 3, 3 and 10, calls give 3, 6,
 * 9, 10, 10.
 */
package com.peldevik.common.time;

public class ConstantlyChangingValueGenerator {
    private int           itsInitialValue = 3;
    private int           itsDelta        = 3;
    private int           itsFinalValue   = 10;

    /**
     * Set only here and by reset, so a new initial value from setInitialValue takes effect only
     * after reset.
     */
    private int           itsNextValue    = itsInitialValue;

    public ConstantlyChangingValueGenerator() {
    }

    public void reset() {
        itsNextValue = itsInitialValue;
    }

    public int getNext() {
        int valueToReturn = itsNextValue;
        calculateNextValue();
        return valueToReturn;
    }

    private void calculateNextValue() {
        int delta = itsDelta;
        // The step's sign is ignored and direction comes from isAscending, so a delta of -3 acts
        // as 3.
        if (delta < 0)
            delta = -delta;

        if (isAscending()) {
            int newValue = itsNextValue + delta;
            // The step is capped at the final value: from 9 with a step of 3, the result 12
            // exceeds 10, so the value becomes 10 and stays there.
            if (newValue <= itsFinalValue)
                itsNextValue = newValue;
            else
                itsNextValue = itsFinalValue;
        } else {
            int newValue = itsNextValue - delta;
            if (newValue >= itsFinalValue)
                itsNextValue = newValue;
            else
                itsNextValue = itsFinalValue;
        }
    }

    public int getDelta() {
        return itsDelta;
    }

    public void setDelta(int delta) {
        itsDelta = delta;
    }

    public int getFinalValue() {
        return itsFinalValue;
    }

    public void setFinalValue(int finalValue) {
        itsFinalValue = finalValue;
    }

    public int getInitialValue() {
        return itsInitialValue;
    }

    public void setInitialValue(int initialValue) {
        itsInitialValue = initialValue;
    }

    public boolean isAscending() {
        return itsFinalValue > itsInitialValue;
    }

}
