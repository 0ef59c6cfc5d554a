package com.sylatro.sporttrack;

/**
 * A dummy class that serves as an anchor for all the auto generated data binding
 * classes.
 */
public class DataBindingTriggerClass {
}
