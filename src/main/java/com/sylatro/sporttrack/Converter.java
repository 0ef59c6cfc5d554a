/*
 * Converts weights between kilograms, pounds and ounces using fixed factors of 2.20462 lb and
 * 35.27392 oz per kg. Every method also overwrites the shared public field result before returning
 * it. For example, OztoLb(35.27392) gives 2.20462.
 */
package com.sylatro.sporttrack;

public class Converter {

    /**
     * Holds the last converted value and is overwritten by every method; it starts at 0.0.
     */
    public Double result = 0.0;

    public Double KgtoLibre(double Kg)
    {
        double libre = 0.0;

        libre = Kg * 2.20462;

        result = libre;

        return result;
    }
    public Double LbtoKg(double libre)
    {
        double kg = 0.0;

        kg = libre / 2.20462;

        result = kg;

        return result;
    }

    public Double OztoKg(double oz)
    {
        double kg = 0.0;

        kg = oz / 35.27392;

        result = kg;

        return result;
    }

    public Double OztoLb(double oz)
    {
        double libre = 0.0;

        // Goes through kilograms: oz / 35.27392 gives kg, then × 2.20462 gives lb.
        libre = oz * 2.20462 / 35.27392;

        result = libre;

        return result;
    }

    public Double KgtoOz(double kg)
    {
        double oz = 0.0;

        oz = kg * 35.27392;

        result = oz;

        return result;
    }

    public Double LbtoOz(double libre)
    {
        double oz = 0.0;

        oz = libre * 35.27392 / 2.20462;

        result = oz;

        return result;
    }
}
