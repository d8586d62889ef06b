/*
 * A mutable line for the a3 link file: an account, a concept, an analytic code and four amounts.
 * The text fields start empty and the numbers start at zero.
 */
package factura;

/**
 * A line of an invoice for the a3 link file: Bruto is its base, Neto its total with VAT.
 */
public class EnlazaFraLineas {
    
    /**
     * EnlazaFra groups lines by the account joined to ptjeIva with a semicolon. Lines that share
     * both values are summed into one detail record.
     */
    String cuenta="";
    String concepto="";
    /**
     * When this is empty, EnlazaFra writes no analytic record for the group. EnlazaFra reads this
     * value from the group's first line only.
     */
    String analitica="";
    double bruto;
    double neto;
    /**
     * The percentage is printed as is with two decimals, so 10 appears as 10.00. Any value above
     * zero marks the detail record with S.
     */
    double ptjeIva;
    double impIva;
    
    public String getCuenta() {
        return cuenta;
    }
    
    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }
    
    public String getConcepto() {
        return concepto;
    }
    
    public void setConcepto(String concepto) {
        this.concepto = concepto;
    }
    
    public String getAnalitica() {
        return analitica;
    }
    
    public void setAnalitica(String analitica) {
        this.analitica = analitica;
    }
    
    public double getBruto() {
        return bruto;
    }
    
    public void setBruto(double bruto) {
        this.bruto = bruto;
    }
    
    public void setNeto(double neto) {
        this.neto = neto;
    }
    
    public double getPtjeIva() {
        return ptjeIva;
    }
    
    public void setPtjeIva(double ptjeIva) {
        this.ptjeIva = ptjeIva;
    }
    
    public double getImpIva() {
        return impIva;
    }
    
    public void setImpIva(double impIva) {
        this.impIva = impIva;
    }
    
}
