package com.sylatro.sporttrack.Weight;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * One child of user-weight/<uid>: a weight reading, or the node holding the target and initial
 * weight. Unknown keys are ignored when mapping.
 */
@IgnoreExtraProperties
public class WeightItem {

    public String weight;
    public String unit;
    public String date;
    public String target;
    public String target_unit;
    public String initial;
    public String initial_unit;

    /**
     * Firebase needs this no-argument constructor to build instances from snapshots.
     */
    public WeightItem() {
    }
}
