/*
 * A read-only accounting item decoded from JSON. It links to a bill, a category and a service by
 * id, and carries a type, a name and an amount.
 */
package es.alfamicroges.mewsconector.entidades.mews;

/**
 * Mews' accounting item, with the fields read here; Jackson fills them.
 */
public class AccountingItem {
    
    /**
     * Null for items that are on no bill. MewsConector skips these items when it collects bill
     * ids.
     */
    String billId;
    String accountingCategoryId;
    String serviceId;
    String type;
    String name;
    Amount amount;
    
    public String getBillId() {
        return billId;
    }
    
    public String getAccountingCategoryId() {
        return accountingCategoryId;
    }
    
    public String getServiceId() {
        return serviceId;
    }
    
    public String getType() {
        return type;
    }
    
    public String getName() {
        return name;
    }
    
    public Amount getAmount() {
        return amount;
    }
    
}
