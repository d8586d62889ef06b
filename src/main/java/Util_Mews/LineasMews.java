/*
 * Holds one sales invoice line: an article code, a description, four BigDecimal amounts and the
 * VAT rate as text. The two text codes start empty. The four amounts start null, so each one must
 * be set, or checked for null, before any arithmetic.
 */
package Util_Mews;

import java.math.BigDecimal;

/**
 * Line of a sales invoice: one Mews accounting item. Precio is the net amount, Total the amount with
 * VAT and Tipoiva the rate as a fraction.
 */
public class LineasMews {
    
    String codart="";
    String descripcion="";
    /**
     * Null until set. A BigDecimal keeps the scale it was given, so 2 and 2.00 are stored
     * differently.
     */
    BigDecimal unidades;
    BigDecimal precio;
    BigDecimal total;
    BigDecimal iva;
    /**
     * The rate is kept as text, and nothing here parses it, so its form (point or comma decimal)
     * is whatever the caller stored.
     */
    String tipoiva="";
    
    public String getCodart() {
        return codart;
    }
    
    public void setCodart(String codart) {
        this.codart = codart;
    }
    
    public String getDescripcion() {
        return descripcion;
    }
    
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
    
    public BigDecimal getUnidades() {
        return unidades;
    }
    
    public void setUnidades(BigDecimal unidades) {
        this.unidades = unidades;
    }
    
    public BigDecimal getPrecio() {
        return precio;
    }
    
    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
    }
    
    public BigDecimal getTotal() {
        return total;
    }
    
    public void setTotal(BigDecimal total) {
        this.total = total;
    }
    
    public BigDecimal getIva() {
        return iva;
    }
    
    public void setIva(BigDecimal iva) {
        this.iva = iva;
    }
    
    public String getTipoiva() {
        return tipoiva;
    }
    
    public void setTipoiva(String tipoiva) {
        this.tipoiva = tipoiva;
    }
    
}
