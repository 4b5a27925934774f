/*
 * Carries a single immutable count as an event object.
 */
package com.calnevan.share.commondb;

public class UpdateCompleteEvent  {


    public final int count;

    public UpdateCompleteEvent(int count){
        this.count = count;
    }
}
