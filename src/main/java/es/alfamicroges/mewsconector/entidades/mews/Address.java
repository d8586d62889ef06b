/*
 * A read-only postal address decoded from JSON. It has no setters, so only the mapper fills its
 * fields, and any field absent from the input stays null.
 */
package es.alfamicroges.mewsconector.entidades.mews;

/**
 * Mews' address, with the fields read here; Jackson fills them.
 */
public class Address {
    
    String line1;
    String line2;
    String city;
    String postalCode;
    String countryCode;
    
    public String getLine1() {
        return line1;
    }
    
    public String getLine2() {
        return line2;
    }
    
    public String getCity() {
        return city;
    }
    
    public String getPostalCode() {
        return postalCode;
    }
    
    public String getCountryCode() {
        return countryCode;
    }
    
}
