/*
 * A mutable holder for one sales invoice header: company, database, cost centres, number,
 * reference, date, customer identity and contact data, and the invoice's lines. Every text field
 * starts as an empty string rather than null, so readers can compare it with equals without a null
 * check. The date has no default and stays null until setFecha runs, so any reader must guard it.
 * Lines are added through the list that getListalineas returns, because no setter replaces it.
 */
package Util_Mews;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Header of a sales invoice built from a Mews bill, as Importador fills it and the links read it.
 */
public class CabeceraVentasMews {
    
    /**
     * Empty by default, like every other String field here. An unset value therefore reads as ""
     * and never as null.
     */
    String empresa="";
    String tipocont="";
    String bbdd="";
    String centro="";
    /**
     * The three cost-centre slots are independent of each other, and each one stays empty unless
     * it is set.
     */
    String centrocoste1="";
    String centrocoste2="";
    String centrocoste3="";
    /**
     * The number is kept as free text, so any format the caller supplies is stored unchanged.
     */
    String numero="";
    String referencia="";
    String observaciones="";
    String param2="";
    /**
     * This is the only scalar field without a default. It is null until setFecha is called, unlike
     * the text fields.
     */
    Date fecha;
    String cif="";
    String nombre="";
    String direccion="";
    String poblacion="";
    String cp="";
    String codpais="";
    String telefono="";
    String mail="";
    String cartera="";
    /**
     * This is text and not a boolean, so the class checks nothing about its values; a reader
     * compares it against whatever strings the caller stores.
     */
    String ivaincluido="";
    /**
     * The list is created once with the header and never replaced. getListalineas returns this
     * same list and not a copy, so a caller's additions become this header's lines.
     */
    List<LineasMews> listalineas=new ArrayList<LineasMews>();
    
    public String getEmpresa() {
        return empresa;
    }
    
    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }
    
    public String getTipocont() {
        return tipocont;
    }
    
    public void setTipocont(String tipocont) {
        this.tipocont = tipocont;
    }
    
    public String getBbdd() {
        return bbdd;
    }
    
    public void setBbdd(String bbdd) {
        this.bbdd = bbdd;
    }
    
    public String getCentro() {
        return centro;
    }
    
    public void setCentro(String centro) {
        this.centro = centro;
    }
    
    public String getCentrocoste1() {
        return centrocoste1;
    }
    
    public void setCentrocoste1(String centrocoste1) {
        this.centrocoste1 = centrocoste1;
    }
    
    public String getCentrocoste2() {
        return centrocoste2;
    }
    
    public void setCentrocoste2(String centrocoste2) {
        this.centrocoste2 = centrocoste2;
    }
    
    public String getCentrocoste3() {
        return centrocoste3;
    }
    
    public void setCentrocoste3(String centrocoste3) {
        this.centrocoste3 = centrocoste3;
    }
    
    public String getNumero() {
        return numero;
    }
    
    public void setNumero(String numero) {
        this.numero = numero;
    }
    
    public String getReferencia() {
        return referencia;
    }
    
    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }
    
    public String getObservaciones() {
        return observaciones;
    }
    
    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }
    
    public void setParam2(String param2) {
        this.param2 = param2;
    }
    
    public Date getFecha() {
        return fecha;
    }
    
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }
    
    public String getCif() {
        return cif;
    }
    
    public void setCif(String cif) {
        this.cif = cif;
    }
    
    public String getNombre() {
        return nombre;
    }
    
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    
    public String getDireccion() {
        return direccion;
    }
    
    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }
    
    public String getPoblacion() {
        return poblacion;
    }
    
    public void setPoblacion(String poblacion) {
        this.poblacion = poblacion;
    }
    
    public String getCp() {
        return cp;
    }
    
    public void setCp(String cp) {
        this.cp = cp;
    }
    
    public String getCodpais() {
        return codpais;
    }
    
    public void setCodpais(String codpais) {
        this.codpais = codpais;
    }
    
    public String getTelefono() {
        return telefono;
    }
    
    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
    
    public String getMail() {
        return mail;
    }
    
    public void setMail(String mail) {
        this.mail = mail;
    }
    
    public String getCartera() {
        return cartera;
    }
    
    public void setCartera(String cartera) {
        this.cartera = cartera;
    }
    
    public String getIvaincluido() {
        return ivaincluido;
    }
    
    public void setIvaincluido(String ivaincluido) {
        this.ivaincluido = ivaincluido;
    }
    
    public List<LineasMews> getListalineas() {
        return listalineas;
    }
    
}
