/*
 * Data holder for one issued invoice headed for the link file, filled through setters and read by
 * EnlazaFra through getters. Its lines live in lEfl, which EnlazaFra groups by account and VAT
 * percentage.
 */
package factura;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An issued invoice for the a3 link file: the header and its lines (lEfl).
 */
public class EnlazaFraCabecera {
    
    /**
     * EnlazaFra left-pads with zeros and keeps the last five characters: "2" becomes "00002",
     * "123456" becomes "23456".
     */
    String codigoEmpresa="";
    int actividad;
    int ejercicio;
    String tipoOperacion="";
    /**
     * Written as exactly 10 characters: "02/0009" becomes "02/0009   ", and longer numbers are
     * cut.
     */
    String numeroFactura="";
    String refInterna="";
    String documento="";
    /**
     * Written as the 12-character account of the header record.
     */
    String cuenta="";
    /**
     * Written as 14 characters in the header record.
     */
    String cifFact="";
    /**
     * Written twice in the header, cut or padded to 30 and then to 40 characters.
     */
    String nombreFact="";
    /**
     * Fixed to 30 characters in the header and in every VAT detail record.
     */
    String descripcion="";
    String departamentoAnalic="";
    Date fecha;
    /**
     * Starts every record as yyyyMMdd. It and fecha and fechaFra must be set before
     * EnlazaFra.procesar runs, since formatting a null Date throws.
     */
    Date fechaApunte;
    Date fechaFra;
    Date fechaNueva;
    boolean detalle;
    /**
     * Written with two digits, so 1 becomes "01". A value over 99 adds digits and shifts the later
     * fields of each detail record.
     */
    int operacionIVA;
    int digitosPC;
    /**
     * Written signed in 14 characters, rounded half-up: 110 becomes "+0000000110.00".
     */
    double totalFra;
    /**
     * getlEfl returns this list itself, so lines are added to it directly.
     */
    List<EnlazaFraLineas> lEfl=new ArrayList<EnlazaFraLineas>();
    
    public String getCodigoEmpresa() {
        return codigoEmpresa;
    }
    
    public void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }
    
    public void setActividad(int actividad) {
        this.actividad = actividad;
    }
    
    public void setEjercicio(int ejercicio) {
        this.ejercicio = ejercicio;
    }
    
    public void setTipoOperacion(String tipoOperacion) {
        this.tipoOperacion = tipoOperacion;
    }
    
    public String getNumeroFactura() {
        return numeroFactura;
    }
    
    public void setNumeroFactura(String numeroFactura) {
        this.numeroFactura = numeroFactura;
    }
    
    public void setRefInterna(String refInterna) {
        this.refInterna = refInterna;
    }
    
    public void setDocumento(String documento) {
        this.documento = documento;
    }
    
    public String getCuenta() {
        return cuenta;
    }
    
    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }
    
    public String getCifFact() {
        return cifFact;
    }
    
    public void setCifFact(String cifFact) {
        this.cifFact = cifFact;
    }
    
    public String getNombreFact() {
        return nombreFact;
    }
    
    public void setNombreFact(String nombreFact) {
        this.nombreFact = nombreFact;
    }
    
    public String getDescripcion() {
        return descripcion;
    }
    
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
    
    public void setDepartamentoAnalic(String departamentoAnalic) {
        this.departamentoAnalic = departamentoAnalic;
    }
    
    public Date getFecha() {
        return fecha;
    }
    
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }
    
    public Date getFechaApunte() {
        return fechaApunte;
    }
    
    public void setFechaApunte(Date fechaApunte) {
        this.fechaApunte = fechaApunte;
    }
    
    public Date getFechaFra() {
        return fechaFra;
    }
    
    public void setFechaFra(Date fechaFra) {
        this.fechaFra = fechaFra;
    }
    
    public void setFechaNueva(Date fechaNueva) {
        this.fechaNueva = fechaNueva;
    }
    
    public void setDetalle(boolean detalle) {
        this.detalle = detalle;
    }
    
    public int getOperacionIVA() {
        return operacionIVA;
    }
    
    public void setOperacionIVA(int operacionIVA) {
        this.operacionIVA = operacionIVA;
    }
    
    public void setDigitosPC(int digitosPC) {
        this.digitosPC = digitosPC;
    }
    
    public double getTotalFra() {
        return totalFra;
    }
    
    public void setTotalFra(double totalFra) {
        this.totalFra = totalFra;
    }
    
    public List<EnlazaFraLineas> getlEfl() {
        return lEfl;
    }
    
}
