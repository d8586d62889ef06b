package es.alfamicroges.mewsconector.entidades.mews;

/**
 * Mews' company, with the fields read here; Jackson fills them.
 */
public class Company {
    
    /**
     * Matched against Bill's companyId.
     */
    String id;
    String name;
    String taxIdentificationNumber;
    /**
     * Null when Mews sends no address, so read it with a check first.
     */
    Address address;
    
    public String getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public String getTaxIdentificationNumber() {
        return taxIdentificationNumber;
    }
    
    public Address getAddress() {
        return address;
    }
    
}
