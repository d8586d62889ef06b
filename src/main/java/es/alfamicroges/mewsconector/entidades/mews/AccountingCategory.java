package es.alfamicroges.mewsconector.entidades.mews;

/**
 * Mews' accounting category, with the fields read here; Jackson fills them.
 */
public class AccountingCategory {
    
    /**
     * The key that an item's accountingCategoryId refers to.
     */
    String id;
    String name;
    
    public String getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
}
