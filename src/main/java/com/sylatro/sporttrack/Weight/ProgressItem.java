package com.sylatro.sporttrack.Weight;

/**
 * One coloured band of CustomSeekBar: its share of the bar in percent and its colour resource.
 */
public class ProgressItem {

    public double progressItemPercentage;
    public int color;
}
