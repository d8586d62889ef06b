/*
 * A read-only customer decoded from JSON. MewsConector indexes customers by getId into a map, so
 * two customers with the same id in one answer would make that step throw.
 */
package es.alfamicroges.mewsconector.entidades.mews;

/**
 * Mews' customer, with the fields read here; Jackson fills them. The address comes as an untyped
 * map.
 */
public class Customer {
    
    String id;
    String firstName;
    String lastName;
    String secondLastName;
    String taxIdentificationNumber;
    String phone;
    String email;
    /**
     * The address is typed as Object, so Jackson leaves it as a generic structure (a map for a
     * JSON object). Any reader must cast it before use.
     */
    Object address;
    
    public String getId() {
        return id;
    }
    
    public String getFirstName() {
        return firstName;
    }
    
    public String getLastName() {
        return lastName;
    }
    
    public String getSecondLastName() {
        return secondLastName;
    }
    
    public String getTaxIdentificationNumber() {
        return taxIdentificationNumber;
    }
    
    public String getPhone() {
        return phone;
    }
    
    public String getEmail() {
        return email;
    }
    
    public Object getAddress() {
        return address;
    }
    
}
