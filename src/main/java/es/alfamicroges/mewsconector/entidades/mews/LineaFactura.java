/*
 * Joins one accounting item with the category and the service found for its ids. A lookup that
 * finds nothing leaves that field null, so readers must check categoria and servicio.
 */
package es.alfamicroges.mewsconector.entidades.mews;

/**
 * An accounting item of a bill with its accounting category and its service.
 */
public class LineaFactura {
    
    AccountingItem item;
    AccountingCategory categoria;
    Service servicio;
    
    public AccountingItem getItem() {
        return item;
    }
    
    public void setItem(AccountingItem item) {
        this.item = item;
    }
    
    public AccountingCategory getCategoria() {
        return categoria;
    }
    
    public void setCategoria(AccountingCategory categoria) {
        this.categoria = categoria;
    }
    
    public Service getServicio() {
        return servicio;
    }
    
    public void setServicio(Service servicio) {
        this.servicio = servicio;
    }
    
}
