package es.alfamicroges.mewsconector.entidades.mews;

/**
 * Mews' amount of an accounting item, by its 2019 names: Value with tax, Net without, Tax, and
 * TaxRate as a fraction; Jackson fills them.
 */
public class Amount {
    
    /**
     * Boxed, so a missing amount is null, and unboxing it throws.
     */
    Double value;
    Double net;
    Double tax;
    /**
     * Text, e.g. "0.21" for 21 %.
     */
    String taxRate;
    
    public Double getValue() {
        return value;
    }
    
    public Double getNet() {
        return net;
    }
    
    public Double getTax() {
        return tax;
    }
    
    public String getTaxRate() {
        return taxRate;
    }
    
}
