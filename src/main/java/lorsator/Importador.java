/*
 * Imports sales invoices from a remote accounting API and posts them into one or more back-office
 * targets. The constructor reads a properties file into string fields, many of them
 * semicolon-separated lists whose positions line up with the centre list. hacerVentasAPI fetches
 * the date range one day at a time through traerVentas and passes every collected Empresa group to
 * hacerVentas. hacerVentas turns each Factura into a CabeceraVentasMews with LineasMews lines,
 * resolves its centre from the invoice-number prefix, and groups the documents by database name.
 * Each group is then posted either through COM automation plus a Hibernate session and
 * ControlFactura, or through EnlazaFraCabecera/EnlazaFraLineas objects handed to EnlazaFra.
 */
package lorsator;

import ControlA3erp_mews.ControlArticulo;
import ControlA3erp_mews.ControlFactura;
import ControlA3erp_mews.HibernateUtil;

import Util_Mews.CabeceraVentasMews;
import Util_Mews.LineasMews;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Variant;

import es.alfamicroges.mewsconector.entidades.mews.Empresa;
import es.alfamicroges.mewsconector.entidades.mews.Factura;
import es.alfamicroges.mewsconector.entidades.mews.LineaFactura;

import factura.EnlazaFra;
import factura.EnlazaFraCabecera;
import factura.EnlazaFraLineas;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

import mewsconector.MewsConector;

import org.hibernate.EntityMode;
import org.hibernate.classic.Session;

/**
 * Holds configuration read once by the constructor and reused by every later call, so one instance
 * corresponds to one properties file.
 */
public class Importador {
    
    /**
     * Raw property values; the semicolon lists among them are only split inside hacerVentas.
     */
    String codartdefecto="";
    String codprodefecto="";
    String clidefecto="";
    String cce="";
    String serie="";
    String tipocont="";
    String usuario="";
    String password="";
    String ficherobbdd="";
    String nivelfamiliaart="";
    String tipoenlace="";
    String cartera="";
    String progenlace="";
    String generarclientegenerico="";
    String digitospc="";
    String codartcen="";
    String codcategoria="";
    
    /**
     * formato2 parses the invoice issue date, and formato formats the date from which the fiscal
     * year is cut.
     */
    SimpleDateFormat formato2 = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat formato3 = new SimpleDateFormat("ddMMyyyy");
    SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yy_HH_mm_ss");
    String cce1="";
    String cce2="";
    String cce3="";
    String locales="";
    String actividades="";
    String bbdd="";
    ControlArticulo cart=new ControlArticulo();
    String campocliente="";
    
    
    /**
     * Connector reused across calls; traerVentas makes it re-read its own properties before every
     * fetch.
     */
    MewsConector mews=new MewsConector();
    
    
    /**
     * Set only when the properties file cannot be read; it stops hacerVentasAPI but not a direct
     * call to hacerVentas.
     */
    Boolean err=false;
    
    /**
     * Leaves every setting as an empty string, so each split list in hacerVentas holds a single ""
     * entry; the prefix length is then 0 and every invoice matches centre index 0.
     */
    public Importador()
    {
        
    }
    
    /**
     * FileNotFoundException is a subclass of IOException, so a missing file is caught below as
     * well and only sets err instead of propagating.
     */
    public Importador(String fichero) throws FileNotFoundException, ParseException
    {
        try {
            System.out.println("Leyendo propiedades");
            Properties prop = new Properties();
            FileInputStream entrada=new FileInputStream(fichero);
            prop.load(entrada);
            entrada.close();
            
            
            
            System.out.println("Va a leer propiedades");
            usuario=prop.getProperty("enlace.usuarioerp","");
            password=prop.getProperty("enlace.passworderp","");
            campocliente=prop.getProperty("enlace.campocliente","");
            // tipoenlace is only stored here; the posting path is chosen by progenlace.
            this.tipoenlace=prop.getProperty("enlace.tipoenlace","albaranes");
            this.progenlace=prop.getProperty("enlace.progenlace","A3Erp");
            nivelfamiliaart=prop.getProperty("enlace.nivelfamiliaart","");
            // Copied unchanged into every generated header.
            cartera=prop.getProperty("enlace.cartera","SI");
            // "T" forces the generic account for every invoice, "N" uses it only for invoices
            // without a company, and any other value uses the real tax ID.
            generarclientegenerico=prop.getProperty("enlace.generica","N");
            // Semicolon list of sales accounts, split in hacerVentas and also passed whole to
            // ControlFactura.
            codartdefecto = prop.getProperty("enlace.codartdefectoerp","0");
            this.codartcen=prop.getProperty("enlace.cadenaCLoc","");
            this.codcategoria=prop.getProperty("enlace.cadenaCatg","");
            cce1 = prop.getProperty("enlace.centrocosteemp","");
            cce2 = prop.getProperty("enlace.centrocosteemp2","");
            cce3 = prop.getProperty("enlace.centrocosteemp3","");
            locales = prop.getProperty("enlace.locales","");
            tipocont=prop.getProperty("enlace.tipocontemp","");
            actividades=prop.getProperty("enlace.tipoactiv","");
            ficherobbdd = prop.getProperty("enlace.ficherobbdd","");
            clidefecto = prop.getProperty("enlace.ctagenerica","");
            digitospc = prop.getProperty("enlace.digitospc","");
            
            
            
            
        } catch (IOException ex) {
            System.out.println("Error al leer fichero propiedades");
            err=true;
            
        }
        
    }
    
    
    /**
     * Treats the range as half-open and mutates the caller's calini, which ends equal to calfin.
     * For example, 1 Mar to 3 Mar triggers two fetches, 1–2 Mar and 2–3 Mar. When calini is not
     * before calfin, hacerVentas still runs with an empty list and shows its closing dialog.
     */
    public void hacerVentasAPI(Calendar calini, Calendar calfin) throws ParseException, IOException
    {
        if (err==false)
        {
            SimpleDateFormat sdfin = new SimpleDateFormat("yyyy-MM-dd");
            System.out.println("Trayendo Ventas");
            List<Empresa> listaventasmews=new ArrayList<Empresa>();
            Calendar calh=Calendar.getInstance();
            while (calini.compareTo(calfin)<0)
            {
                System.out.println("Recogiendo Dia "+calini.getTime());
                // calh is reused as the exclusive end of each one-day window.
                calh.setTime(calini.getTime());
                calh.add(Calendar.DATE, 1); 
                
                // Both bounds are reduced to yyyy-MM-dd text, so any time of day on calini is
                // dropped and the fetch covers whole days.
                for (Empresa em:traerVentas(sdfin.format(calini.getTime()),sdfin.format(calh.getTime())))
                    listaventasmews.add(em);
                calini.add(Calendar.DATE, 1); 
            }
            System.out.println("Analizando Ventas");
            hacerVentas(listaventasmews);
            
        }
        
    }
    
    
    /**
     * Parses both strings back into Dates at local midnight, so the connector always receives day
     * boundaries.
     */
    public List<Empresa> traerVentas(String fecini,String fecfin) throws ParseException, IOException
    {
        SimpleDateFormat sdfin = new SimpleDateFormat("yyyy-MM-dd");
        mews.leerFicheroPropiedades();
        return mews.getListaItems("accountingItems/getAll", sdfin.parse(fecini),sdfin.parse(fecfin));
        
        
    }
    
    
    /**
     * Processes one Empresa group at a time: it builds headers for the invoices whose centre is
     * known and that have at least one kept line, then posts them grouped by database name. The
     * configuration lists are rebuilt on every call.
     */
    public void hacerVentas(List<Empresa> listaempresasmews) throws FileNotFoundException, IOException, ParseException
    {
        
        System.out.println("Comienza ventas");
        List<CabeceraVentasMews> listadoc=new ArrayList<CabeceraVentasMews>();
        List<String> listaactividades=new ArrayList<String>();
        List<String> listabbdds=new ArrayList<String>();
        List<String> listaempresas=new ArrayList<String>();
        List<String> listalocales=new ArrayList<String>();
        List<String> listacentroscoste1=new ArrayList<String>();
        List<String> listacentroscoste2=new ArrayList<String>();
        List<String> listacentroscoste3=new ArrayList<String>();
        List<String> listadigitos=new ArrayList<String>();
        List<String> listacuentasarticulos=new ArrayList<String>();
        List<String> listacuentasgenericas=new ArrayList<String>();
        List<String> listalocalesarti=new ArrayList<String>();
        List<String> listacategoriasarti=new ArrayList<String>();
        
        // Splitting with limit -1 keeps empty and trailing entries, so positions stay aligned
        // across the parallel lists; "a;;c" gives three entries and "a;" gives two.
        String[] campobases=ficherobbdd.split("[;]",-1);
        for (String c:campobases)
            listabbdds.add(c);
        
        // The sales accounts line up by position with listalocalesarti and listacategoriasarti,
        // and all three are indexed together by ia in the second posting path.
        String[] campocuentasart=codartdefecto.split("[;]",-1);
        for (String c:campocuentasart)
            listacuentasarticulos.add(c);
        
        String[] campocenart=codartcen.split("[;]",-1);
        for (String c:campocenart)
            listalocalesarti.add(c);
        
        // The three cost-centre lists, companies, activities, generic accounts and databases are
        // indexed by the centre position ind found in listalocales.
        String[] campocc1=cce1.split("[;]",-1);
        for (String c:campocc1)
            listacentroscoste1.add(c);
        String[] campocc2=cce2.split("[;]",-1);
        for (String c:campocc2)
            listacentroscoste2.add(c);
        String[] campocc3=cce3.split("[;]",-1);
        for (String c:campocc3)
            listacentroscoste3.add(c);
        
        String[] campocatart=codcategoria.split("[;]",-1);
        for (String c:campocatart)
            listacategoriasarti.add(c);
        
        // The length of the first entry fixes the prefix length used for every invoice, so all
        // centre codes are expected to share that length.
        String[] campoloc=locales.split("[;]",-1);
        for (String c:campoloc)
            listalocales.add(c);
        
        // tipocont supplies the company code for each centre, not the activity.
        String[] campotipocont=tipocont.split("[;]",-1);
        for (String c:campotipocont)
            listaempresas.add(c);
        
        String[] campoactiv=actividades.split("[;]",-1);
        for (String c:campoactiv)
            listaactividades.add(c);
        
        // These names are appended after the ficherobbdd entries, so position ind still selects a
        // ficherobbdd entry; they only add extra names to the grouping loop.
        String[] campobbdd=bbdd.split("[;]",-1);
        for (String c:campobbdd)
            listabbdds.add(c);
        
        String[] campoclidef=clidefecto.split("[;]",-1);
        for (String c:campoclidef)
            listacuentasgenericas.add(c);
        
        String[] campodig=digitospc.split("[;]",-1);
        for (String c:campodig)
            listadigitos.add(c);
        
        
        
        for (Empresa empresamews:listaempresasmews)
        {
            if (empresamews.getCompany()!=null)
            {
                if (empresamews.getCompany()==null)
                {
                    continue;
                }
            }
            
            if (empresamews.getCompany()!=null)
                System.out.println("ABRIENDO company : "+empresamews.getCompany().getName());
            else
                System.out.println("ABRIENDO company : sin nombre");                                         
            
            
            
            
            
            // Reset for each company group, so grouping and posting happen once per Empresa rather
            // than once for the whole range.
            listadoc=new ArrayList<CabeceraVentasMews>();
            List <String> centrosleidos=new ArrayList<String>();
            
            for (Factura facturamews:empresamews.getFacturas())
            {
                
                
                if (facturamews.getBill().getNumber().equalsIgnoreCase("2019/05336"))
                {
                    String s="";
                }
                
                // One header per invoice; it is queued only if at least one of its lines survives
                // the filters below.
                CabeceraVentasMews cabe=new CabeceraVentasMews();
                System.out.println("Va documento "+facturamews.getBill().getNumber());
                
                cabe.setCartera(cartera);
                cabe.setIvaincluido("true");
                
                int ind=-1;
                
                if (ind==-1)
                {
                    ind=0;
                    // El centro se identifica por el prefijo del número de factura
                    int longcentro=listalocales.get(0).length();
                    
                    // Example: with locales "HT1;HT2" the prefix length is 3, so invoice
                    // "HT2-0045" yields "HT2" and ind 1. An invoice number shorter than the prefix
                    // makes substring throw, and this method does not catch that.
                    ind=listalocales.indexOf(facturamews.getBill().getNumber().substring(0,longcentro));
                }
                
                System.out.println("Encontrado index "+ind);
                
                if (ind!=-1)
                {
                    int longcentro=listalocales.get(0).length();                                                                                             
                    // The centre stored is the invoice prefix itself; the second path later
                    // compares it with the cadenaCLoc entries.
                    cabe.setCentro(facturamews.getBill().getNumber().substring(0,longcentro));
                    
                    
                    
                    // These reads are not guarded, so a cost-centre list shorter than the locales
                    // list throws out of the whole run. Company and activity are guarded and stay
                    // unset when their list is too short.
                    cabe.setCentrocoste1(listacentroscoste1.get(ind));
                    cabe.setCentrocoste2(listacentroscoste2.get(ind));
                    cabe.setCentrocoste3(listacentroscoste3.get(ind));
                    try{cabe.setEmpresa(listaempresas.get(ind));}catch(Exception e){};
                    
                    
                    try{cabe.setTipocont(listaactividades.get(ind));}catch(Exception e){};
                    
                }
                
                // An unknown prefix drops the invoice either way: after the user dismisses the
                // modal dialog, or after logging when the dialog cannot be shown, for example when
                // Swing throws HeadlessException.
                if (ind==-1)
                {
                    int longcentro=listalocales.get(0).length();
                    
                    try
                    {
                        JOptionPane.showMessageDialog(null,"Centro no encontrado de nombre "+facturamews.getBill().getNumber().substring(0,longcentro));
                        
                        
                        
                        
                        
                        
                        continue;
                    }
                    catch (Exception d)
                    {
                        System.out.println("ERROR AL LEER EL CENTRO DE "+facturamews.getBill().getNumber());
                        continue;
                    }
                }
                
                
                
                // A missing database entry leaves the header's default in place; the invoice is
                // still processed but is only posted if that value matches a database name in the
                // grouping step.
                try
                {cabe.setBbdd(listabbdds.get(ind));
                if (centrosleidos.contains(cabe.getBbdd())==false)
                    centrosleidos.add(cabe.getBbdd());
                
                
                
                }
                catch(Exception e){};
                
                
                
                
                
                // Without a company, customer data comes from the invoice's own customer, whose
                // address arrives as an untyped map keyed Line1, Line2, CountryCode, PostalCode
                // and City.
                if (empresamews.getCompany()==null)
                {
                    
                    
                    
                    try
                    {
                        // Example: generica "S" takes the customer's tax ID, while "N" or "T" take
                        // the generic account at position ind; an exception leaves the CIF unset.
                        if (generarclientegenerico.equalsIgnoreCase("N")==false && generarclientegenerico.equalsIgnoreCase("T")==false)
                            cabe.setCif(facturamews.getCustomer().getTaxIdentificationNumber());
                        else
                            cabe.setCif(listacuentasgenericas.get(ind));
                    }
                    catch(Exception e){};
                    
                    // The fallback is replaced only by a first name; a null first name with last
                    // name "Y" gives "Clientes Varios Y", while first "X" and last "Y" give "X Y".
                    String name="Clientes Varios";
                    if (facturamews.getCustomer().getFirstName()!=null)
                        name=facturamews.getCustomer().getFirstName();
                    if (facturamews.getCustomer().getLastName()!=null)
                        name+=" "+facturamews.getCustomer().getLastName();
                    if (facturamews.getCustomer().getSecondLastName()!=null)
                        name+=" "+facturamews.getCustomer().getSecondLastName();
                    
                    cabe.setNombre(name);
                    
                    
                    if (facturamews.getCustomer().getAddress()!=null)
                    {
                        // The cast assumes the JSON address was deserialised as a map; any other
                        // type throws ClassCastException, which nothing here catches.
                        LinkedHashMap  ad=(LinkedHashMap)facturamews.getCustomer().getAddress();
                        String dir="";
                        if (ad.get("Line1")!=null && !ad.get("Line1").toString().equalsIgnoreCase(""))
                            dir=ad.get("Line1").toString();
                        
                        
                        
                        // When only Line2 is present the address starts with a space, because dir
                        // is still empty.
                        if (ad.get("Line2")!=null && !ad.get("Line2").toString().equalsIgnoreCase(""))
                            dir=dir+" "+ad.get("Line2").toString();
                        
                        
                        cabe.setDireccion(dir);
                        
                        
                        String pob="";
                        // The postal code is placed only when a country code exists. Example: ES
                        // with "28001" fills Cp. ES with "123", or any other country with "75001",
                        // is prefixed to the town instead, as in "75001 Paris".
                        if (ad.get("CountryCode")!=null && !ad.get("CountryCode").toString().equalsIgnoreCase(""))
                        {
                            cabe.setCodpais(ad.get("CountryCode").toString());
                            
                            if (ad.get("CountryCode").toString().equalsIgnoreCase("ES"))
                            {
                                if (ad.get("PostalCode")!=null && !ad.get("PostalCode").toString().equalsIgnoreCase(""))
                                {
                                    if (ad.get("PostalCode").toString().length()==5)
                                        cabe.setCp(ad.get("PostalCode").toString());
                                    else
                                        pob=ad.get("PostalCode").toString()+" ";
                                    
                                }
                                
                            }
                            else
                            {
                                if (ad.get("PostalCode")!=null && !ad.get("PostalCode").toString().equalsIgnoreCase(""))
                                    pob=ad.get("PostalCode").toString()+" ";
                                
                            }
                            
                            
                            
                            
                            
                            
                        }
                        
                        // With no City the prefixed postal code is discarded, and with no country
                        // code the town is the city alone.
                        if (ad.get("City")!=null && !ad.get("City").toString().equalsIgnoreCase(""))
                            
                            cabe.setPoblacion(pob+ad.get("City"));
                        
                        
                        
                        
                    }
                    
                    
                    
                    
                   
                    
                    
                    // Phone and email are copied only when present, so the header keeps its
                    // defaults otherwise.
                    if (facturamews.getCustomer().getPhone()!=null)
                        cabe.setTelefono(facturamews.getCustomer().getPhone());
                    
                    if (facturamews.getCustomer().getEmail()!=null)
                        cabe.setMail(facturamews.getCustomer().getEmail());
                    
                    
                    
                    
                    
                    
                    
                }
                else
                {
                    
                    try
                    {
                        
                        // Unlike the private-customer branch, only "T" uses the generic account
                        // here, so "N" still posts company invoices under the company's tax ID.
                        if (generarclientegenerico.equalsIgnoreCase("T"))
                            cabe.setCif(listacuentasgenericas.get(ind));
                        else
                            cabe.setCif(empresamews.getCompany().getTaxIdentificationNumber());
                        
                        
                    }
                    catch(Exception e){};
                    
                    
                    
                    
                    
                    
                    
                    
                    String name="Clientes Varios";
                    if (empresamews.getCompany().getName()!=null)
                        name=empresamews.getCompany().getName();
                    
                    
                    cabe.setNombre(name);
                    
                    
                    // Applies the same address, postal-code and town rules as the map-based
                    // branch, reading them from the typed company address.
                    if (empresamews.getCompany().getAddress()!=null)
                    {
                        
                        String dir="";
                        if (empresamews.getCompany().getAddress().getLine1()!=null && !empresamews.getCompany().getAddress().getLine1().toString().equalsIgnoreCase(""))
                            dir=empresamews.getCompany().getAddress().getLine1().toString();
                        
                        
                        
                        if (empresamews.getCompany().getAddress().getLine2()!=null && !empresamews.getCompany().getAddress().getLine2().toString().equalsIgnoreCase(""))
                            dir=dir+" "+empresamews.getCompany().getAddress().getLine2().toString();
                        
                        
                        cabe.setDireccion(dir);
                        
                        
                        String pob="";
                        if (empresamews.getCompany().getAddress().getCountryCode()!=null && !empresamews.getCompany().getAddress().getCountryCode().toString().equalsIgnoreCase(""))
                        {
                            cabe.setCodpais(empresamews.getCompany().getAddress().getCountryCode().toString());
                            
                            if (empresamews.getCompany().getAddress().getCountryCode().toString().equalsIgnoreCase("ES"))
                            {
                                if (empresamews.getCompany().getAddress().getPostalCode()!=null && !empresamews.getCompany().getAddress().getPostalCode().toString().equalsIgnoreCase(""))
                                {
                                    if (empresamews.getCompany().getAddress().getPostalCode().toString().length()==5)
                                        cabe.setCp(empresamews.getCompany().getAddress().getPostalCode().toString());
                                    else
                                        pob=empresamews.getCompany().getAddress().getPostalCode().toString()+" ";
                                    
                                }
                                
                            }
                            else
                            {
                                if (empresamews.getCompany().getAddress().getPostalCode()!=null && !empresamews.getCompany().getAddress().getPostalCode().toString().equalsIgnoreCase(""))
                                    pob=empresamews.getCompany().getAddress().getPostalCode().toString()+" ";
                                
                            }
                            
                            
                            
                            
                            
                            
                        }
                        
                        if (empresamews.getCompany().getAddress().getCity()!=null && !empresamews.getCompany().getAddress().getCity().toString().equalsIgnoreCase(""))
                            
                            cabe.setPoblacion(pob+empresamews.getCompany().getAddress().getCity());
                        
                        
                    }
                    
                    
                    
                    
                    
                    
                    
                    
                    
                    
                    
                    
                    
                }
                
                // Takes the first ten characters of the UTC timestamp, so the document date is the
                // UTC calendar day. For example, "2020-03-01T23:30:00Z" becomes 1 Mar at local
                // midnight.
                cabe.setFecha(formato2.parse(facturamews.getBill().getIssuedUtc().substring(0,10)));
                // The bill number doubles as number, reference and param2, so every later lookup
                // keyed on any of them sees the same value.
                cabe.setNumero(facturamews.getBill().getNumber());
                cabe.setReferencia(facturamews.getBill().getNumber());
                
                if (facturamews.getBill().getNotes()!=null)
                    cabe.setObservaciones(facturamews.getBill().getNotes());
                
                cabe.setParam2(facturamews.getBill().getNumber());
                System.out.println("Lineas ");
                
                // Records whether any line was kept, so headers whose lines are all filtered out
                // are not queued.
                Boolean añadir=false;
                for (LineaFactura lin:facturamews.getLineas())
                {
                    
                    LineasMews lin1=new LineasMews();
                    
                    // An empty code is kept when no family level is configured or the chosen
                    // object is missing. In the second path, such lines match only a category
                    // entry that is also empty.
                    lin1.setCodart("");
                    try
                    {
                        // Level 1 takes the category name, 2 the service name and 3 the item name;
                        // each lookup has its own catch, so a failure leaves the code empty
                        // without aborting the line.
                        if (this.nivelfamiliaart.equalsIgnoreCase("")==false)
                        {
                            
                            if (nivelfamiliaart.equalsIgnoreCase("1"))
                            {
                                try{lin1.setCodart(lin.getCategoria().getName());}catch(Exception e){};
                            }
                            
                            if (nivelfamiliaart.equalsIgnoreCase("2"))
                            {
                                try{
                                    lin1.setCodart(lin.getServicio().getName());
                                }catch(Exception e){};
                            }
                            
                            
                            if (nivelfamiliaart.equalsIgnoreCase("3"))
                            {
                                try{
                                    lin1.setCodart(lin.getItem().getName());
                                }catch(Exception e){};
                                
                            }
                            
                            
                        }
                        
                        
                        lin1.setDescripcion("Ventas fra "+cabe.getNumero());
                        // The net amount is read without its own guard; a missing item or amount
                        // jumps to the outer catch and also skips total, tax, rate and units.
                        lin1.setPrecio(new BigDecimal(lin.getItem().getAmount().getNet().toString()));
                        
                        // Total holds the gross value, iva the tax amount and tipoiva the rate as
                        // text; each is optional and left unset on failure.
                        try{lin1.setTotal(new BigDecimal(lin.getItem().getAmount().getValue().toString()));}catch(Exception e){};
                        try{lin1.setIva(new BigDecimal(lin.getItem().getAmount().getTax().toString()));}catch(Exception e){};
                        try{lin1.setTipoiva(lin.getItem().getAmount().getTaxRate().toString());}catch(Exception e){};
                        
                        // Each line is posted as one unit carrying its whole amount.
                        lin1.setUnidades(new BigDecimal("1"));
                    }
                    catch(Exception d)
                    {
                        System.out.println(d);
                        
                    }
                    
                    // Payment items are skipped even when they carry a non-zero net, so only
                    // charge lines reach the ERP.
                    if(lin.getItem()!=null && lin.getItem().getType()!=null
                            && lin.getItem().getType().equalsIgnoreCase("Payment"))
                        continue;
         
                    // Lines with no net or zero net are dropped.
                    if (lin1.getPrecio()==null || lin1.getPrecio().compareTo(BigDecimal.ZERO)==0)
                        continue;
                    
                    añadir=true;
                    cabe.getListalineas().add(lin1);
                    
                    
                }
                if (añadir==true)
                    listadoc.add(cabe);
                
                
            }
            
            System.out.println("Se van a procesar "+listadoc.size()+" documentos");
            
            
            
            // Several centres can share a database and the appended bbdd entries can repeat names,
            // so each distinct name is posted only once.
            List<String> yaleidos=new ArrayList<String>();
            
            if (listadoc.size()>0)
            {
                for (String bd:listabbdds)
                {
                    if (yaleidos.contains(bd))
                        continue;
                    yaleidos.add(bd);
                    List<CabeceraVentasMews> listadocfin =new ArrayList<CabeceraVentasMews>();
                    for (CabeceraVentasMews cafin:listadoc)
                    {
                        // Grouping is case-insensitive, so "Db1" and "DB1" in different positions
                        // end up in the same batch.
                        if (cafin.getBbdd().equalsIgnoreCase(bd))
                            listadocfin.add(cafin);
                    }
                    if (listadocfin.size()>0)
                    {
                        // COM automation path: the whole group is posted under the company of its
                        // first document, so centres sharing a database are assumed to share a
                        // company too.
                        if (progenlace.equalsIgnoreCase("A3Erp"))
                        {
                            ActiveXComponent sessionA3Erp;
                            
                            sessionA3Erp=new ActiveXComponent("A3ERPActiveX.Maestro");
                            
                            // The active company is checked first, so login and Iniciar run only
                            // when the session is on a different company.
                            ActiveXComponent ie = new ActiveXComponent("A3ERPActiveX.Enlace");
                            Variant nombreempresaact = ie.invoke("EmpresaActiva");
                            String nact = nombreempresaact.getString();
                            
                            
                            if (nact.equalsIgnoreCase(listadocfin.get(0).getEmpresa()) ==false)
                            {
                                // Login is attempted only when a user is configured; otherwise the
                                // current COM session credentials are used.
                                if (usuario.equalsIgnoreCase("")==false)
                                {
                                    
                                    Variant [] parametroa = new Variant[2];
                                    parametroa[0] = new Variant(usuario);
                                    parametroa[1] = new Variant(password);
                                    
                                    
                                    ie.invoke("LoginUsuario", parametroa);
                                }
                                
                                // An empty company code skips Iniciar, leaving whichever company
                                // was already active.
                                if (listadocfin.get(0).getEmpresa().equalsIgnoreCase("")==false )
                                {
                                    Variant [] parametrob = new Variant[2];
                                    parametrob[0] = new Variant(listadocfin.get(0).getEmpresa());
                                    parametrob[1] = new Variant("");
                                    ie.invoke("Iniciar",parametrob);
                                }
                            }
                            Variant nombreempresa = ie.invoke("EmpresaActiva");
                            String n=nombreempresa.getString();
                            // The log texts treat Estado 0 as no connection and 2 as company not
                            // found; both skip this database group, and any other value proceeds.
                            Variant est = ie.getProperty("Estado");
                            int numero = est.getInt();
                            System.out.println("Estado conexi\ufffdn "+numero);
                            if (numero==0)
                            {
                                System.out.println("No pudo conectar a la empresa");
                                continue;
                            }
                            
                            if (numero==2)
                            {
                                
                                System.out.println("No pudo conectar a la empresa "+listadocfin.get(0).getEmpresa()+", no se encuentra");
                                continue;
                                
                            }
                            
                            
                            System.out.println("Conectado a "+n);
                            
                            System.out.println("Conectando a bbdd "+listadocfin.get(0).getBbdd());
                            // Session factories are looked up by the database name of the first
                            // document, which is the same for the whole group.
                            Session session = HibernateUtil.getSessionFactory(listadocfin.get(0).getBbdd()).openSession();
                            if (session==null)
                            {
                                System.out.println("No pudo conectar a la base de datos"); continue;
                                
                            }
                            
                            System.out.println("Conectado a la base de datos "+session.getSession(EntityMode.MAP));
                            
                            ControlFactura cfac=new ControlFactura();
                            // Receives the raw semicolon-separated default-customer and account
                            // strings rather than the split lists, plus the configured customer
                            // field.
                            cfac.generarFacturasVenta(session,listadocfin,clidefecto,codartdefecto,campocliente);
                            
                            System.out.println("Termina generación de facturas");
                            
                        }
                        else if (progenlace.equalsIgnoreCase("A3Con"))
                            
                        {
                            
                            
                            // Per-document path: each header becomes one EnlazaFraCabecera with
                            // one EnlazaFraLineas per kept line, and each is submitted separately.
                            for (CabeceraVentasMews fac:listadocfin)
                            {
                                EnlazaFraCabecera faceco=new EnlazaFraCabecera();
                                
                                
                                
                                // An empty number is replaced with "." because it also feeds the
                                // reference, description and document fields below.
                                if (fac.getNumero().equalsIgnoreCase(""))
                                    fac.setNumero(".");
                                
                                
                                
                                faceco.setCodigoEmpresa(fac.getEmpresa());
                                // The activity must be numeric; an unset or non-numeric value
                                // throws NumberFormatException, which is not caught here.
                                faceco.setActividad(Integer.parseInt(fac.getTipocont()));
                                // The fiscal year is cut from the dd/MM/yyyy text, so "01/03/2020"
                                // gives characters 6–10, "2020".
                                faceco.setEjercicio(Integer.parseInt(formato.format(fac.getFecha()).substring(6, 10)));
                                faceco.setTipoOperacion("EMITIDA");
                                faceco.setNumeroFactura(fac.getNumero());
                                faceco.setRefInterna("Fra"+fac.getNumero());
                                faceco.setFechaFra(fac.getFecha());
                                faceco.setCifFact(fac.getCif());
                                faceco.setNombreFact(fac.getNombre());
                                faceco.setFecha(fac.getFecha());
                                faceco.setFechaApunte(fac.getFecha());
                                faceco.setFechaNueva(fac.getFecha());
                                // The account field receives the CIF, the same value as the
                                // billing CIF.
                                faceco.setCuenta(fac.getCif());
                                faceco.setDescripcion("Fra"+fac.getNumero());
                                // The analytic code is the plain concatenation of the three cost
                                // centres, so "A", "B" and "" give "AB".
                                faceco.setDepartamentoAnalic(fac.getCentrocoste1()+fac.getCentrocoste2()+fac.getCentrocoste3());
                                faceco.setDocumento(fac.getNumero());
                                faceco.setDetalle(false);
                                faceco.setOperacionIVA(1);
                                
                                
                                // Sums the rounded line totals as doubles; it is rounded again
                                // once all lines are added.
                                Double tot=0.0;
                                for (LineasMews lin:fac.getListalineas())
                                {
                                    
                                    EnlazaFraLineas lineco=new  EnlazaFraLineas();
                                    int indart=-1;
                                    
                                    Boolean enccue=false;
                                    try
                                    {
                                        
                                        // First pass needs both category and centre to match at
                                        // the same position. Example: cadenaCatg "Room;",
                                        // cadenaCLoc "HT1;HT1" and accounts "7001;7002" give
                                        // "Room" in HT1 account 7001, and an empty code in HT1
                                        // account 7002. Lists of unequal length throw inside the
                                        // loop, and that is caught.
                                        for (int ia=0;ia<listacategoriasarti.size();ia++)
                                        {
                                            if (listacategoriasarti.get(ia).equalsIgnoreCase(lin.getCodart())
                                                    && listalocalesarti.get(ia).equalsIgnoreCase(fac.getCentro()))
                                            {
                                                lineco.setCuenta(listacuentasarticulos.get(ia));
                                                enccue=true;
                                                
                                                
                                                // The account digit count is taken from the matched
                                                // account's length, such as 8 for "70000001"; every
                                                // matched line sets it again, so the last one wins.
                                                faceco.setDigitosPC(listacuentasarticulos.get(ia).length());
                                                break;
                                            }
                                        }
                                        
                                    }
                                    catch(Exception e){}
                                    
                                    if (enccue==false)
                                    {
                                        
                                        
                                        // Fallback takes the first account listed for the centre
                                        // whatever its category, so in the example above "Food" in
                                        // HT1 gets 7001.
                                        for (int ia=0;ia<listalocalesarti.size();ia++)
                                        {
                                            if (listalocalesarti.get(ia).equalsIgnoreCase(fac.getCentro()))
                                            {
                                                lineco.setCuenta(listacuentasarticulos.get(ia));
                                                enccue=true;
                                                faceco.setDigitosPC(listacuentasarticulos.get(ia).length());
                                                break;
                                            }
                                        }
                                    }
                                    // A line with no account is still added to the document,
                                    // without an account, after the log and the blocking dialog.
                                    if (enccue==false)
                                    {
                                        System.out.println("ERROR EN FACTURA, No se encuentra definida cuenta de ventas para centro "+fac.getCentro());
                                        
                                        JOptionPane.showMessageDialog(null,"ERROR EN FACTURA,No se encuentra definida cuenta de ventas para centro "+fac.getCentro());
                                        
                                        
                                    }
                                    
                                    lineco.setAnalitica(fac.getCentrocoste1()+fac.getCentrocoste2()+fac.getCentrocoste3());
                                    lineco.setConcepto(lin.getDescripcion());
                                    // The neto field receives the line's total value and bruto its
                                    // net amount, each rounded half-up to two decimals.
                                    lineco.setNeto(lin.getTotal().setScale(2,RoundingMode.HALF_UP).doubleValue());
                                    
                                    
                                    lineco.setPtjeIva(0.0);
                                    try{
                                        // The rate is read as a fraction with either decimal
                                        // separator, so "0,21" becomes 0.21 and then 21; on
                                        // failure it stays 0.0.
                                        lineco.setPtjeIva(Double.parseDouble(lin.getTipoiva().replace(",", "."))*100.00);
                                    }catch(Exception d){System.out.println("Error al calcular el iva de "+lin.getTipoiva());}
                                    lineco.setImpIva(lin.getIva().setScale(2,RoundingMode.HALF_UP).doubleValue());
                                    lineco.setBruto(lin.getPrecio().setScale(2,RoundingMode.HALF_UP).doubleValue());
                                    faceco.getlEfl().add(lineco);
                                    
                                    
                                    tot=tot+lin.getTotal().setScale(2,RoundingMode.HALF_UP).doubleValue();
                                }
                                
                                // Going through the double's string form keeps its printed digits,
                                // so 10.1 + 20.2 = 30.299999999999997 rounds to 30.30.
                                BigDecimal tota=new BigDecimal(tot.toString()).setScale(2,RoundingMode.HALF_UP);
                                faceco.setTotalFra(tota.doubleValue());
                                
                                System.out.println("Se envía factura a A3CON_A3ECO: "+fac.getNumero()+" con "+faceco.getlEfl().size()+" lineas.");
                                
                                EnlazaFra ef=new EnlazaFra(faceco);
                                
                                // A failed submission shows a blocking dialog and moves on to the
                                // next document; earlier documents stay submitted.
                                if(ef.procesar() == true) 
                                {
                                    System.out.println("procesado");
                                }
                                else
                                {
                                    System.out.println("NO_procesado");
                                    JOptionPane.showMessageDialog(null,"PROBLEMA AL GENERAR LA FACTURA");
                                    continue;
                                    
                                }
                                
                                
                            }
                            
                        }
                        
                        
                    }
                    
                }

            }
        }
        // Reached on every call, including when err-free runs found nothing, so the final blocking
        // dialog always appears.
        System.out.println("Termino");
        
        JOptionPane.showMessageDialog(null,"Terminó");

        
    }
    
}
