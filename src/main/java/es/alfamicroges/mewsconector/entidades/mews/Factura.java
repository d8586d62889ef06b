/*
 * Pairs one bill with its customer and its lines. The customer may be null when no customer was
 * found for the bill.
 */
package es.alfamicroges.mewsconector.entidades.mews;

import java.util.ArrayList;
import java.util.List;

/**
 * A Mews bill with its customer and its accounting items.
 */
public class Factura {
    
    Bill bill;
    Customer customer;
    /**
     * Created with the object and never replaced. Callers add lines through getLineas, which
     * returns this same list.
     */
    List<LineaFactura> lineas=new ArrayList<LineaFactura>();
    
    public Bill getBill() {
        return bill;
    }
    
    public void setBill(Bill bill) {
        this.bill = bill;
    }
    
    public Customer getCustomer() {
        return customer;
    }
    
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
    
    public List<LineaFactura> getLineas() {
        return lineas;
    }
    
}
