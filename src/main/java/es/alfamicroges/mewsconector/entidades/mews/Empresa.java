package es.alfamicroges.mewsconector.entidades.mews;

import java.util.ArrayList;
import java.util.List;

/**
 * The bills of one Mews company, or of no company (private customers) when Company is null.
 */
public class Empresa {
    
    /**
     * Null both for private bills and for a company that Mews didn't return.
     */
    Company company;
    List<Factura> facturas=new ArrayList<Factura>();
    
    public Company getCompany() {
        return company;
    }
    
    public void setCompany(Company company) {
        this.company = company;
    }
    
    public List<Factura> getFacturas() {
        return facturas;
    }
    
}
