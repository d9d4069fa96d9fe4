/*
 * Three consent states, each holding a fixed string in its public value field.
 */
package com.miriro.orixohex.enums;

public enum GDPRStatus{
    PERSONALIZED("consentTargeted"),
    NON_PERSONALIZED("consentUntargeted"),
    UNKNOWN("unknown"),
    ;


    public String value;

    GDPRStatus(String value){
        this.value = value;
    }
}
