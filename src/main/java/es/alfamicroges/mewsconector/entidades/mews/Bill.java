package es.alfamicroges.mewsconector.entidades.mews;

/**
 * Mews' bill, with the fields read here; Jackson fills them.
 * IssuedUtc is the ISO text; Number is null while the bill is open.
 */
public class Bill {
    
    String id;
    /**
     * Key into the customers fetched for the bills.
     */
    String customerId;
    /**
     * Null puts the bill in the group with no company.
     */
    String companyId;
    String number;
    /**
     * Text that has to be parsed before it can be used as a date.
     */
    String issuedUtc;
    String notes;
    
    public String getId() {
        return id;
    }
    
    public String getCustomerId() {
        return customerId;
    }
    
    public String getCompanyId() {
        return companyId;
    }
    
    public String getNumber() {
        return number;
    }
    
    public String getIssuedUtc() {
        return issuedUtc;
    }
    
    public String getNotes() {
        return notes;
    }
    
}
