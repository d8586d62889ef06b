/*
 * Turns each sales invoice header and its lines into an invoice built through the ERP's ActiveX
 * Factura object. generarFacturasVenta first resolves the client for each header. Generic codes
 * pass straight through. For any other cif, buscarCliente looks up CODCLI over the Hibernate
 * session, or creates a client through a Maestro object when none matches. It then opens a
 * Factura, writes header fields and lines, and saves with Anade. Every property write goes through
 * poner. Each header gets its own Factura, released in finally once created, so one failing
 * invoice does not stop the loop.
 */
package ControlA3erp_mews;

import Util_Mews.CabeceraVentasMews;
import Util_Mews.LineasMews;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.hibernate.Session;

/**
 * Creates the sales invoices in the a3ERP company that A3ERPActiveX.Enlace has open.
 */
public class ControlFactura {
    
    /**
     * One instance is shared by every call; SimpleDateFormat is not thread-safe.
     */
    SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
    
    /**
     * clidefecto holds the generic clients' codes and codartdefecto the articles, both separated by
     * ";": the first article is the one of a line with no code. campocliente is the CLIENTES column
     * that holds the invoice's cif (NIFCLI when empty). An invoice that a3ERP refuses is printed and
     * cancelled, and the next one goes on.
     */
    public void generarFacturasVenta(Session session, List<CabeceraVentasMews> listadoc, String clidefecto, String codartdefecto, String campocliente)
    {
        // The -1 limit keeps trailing empty entries. For example "43000000;43000001" gives two
        // codes, each compared whole against the header's cif.
        List<String> listagenericos=Arrays.asList(clidefecto.split("[;]",-1));
        // Only the first entry is used: "A;B" gives "A", and "VARIOS" stays "VARIOS".
        String codart=codartdefecto.split("[;]",-1)[0];
        String campo=campocliente.equalsIgnoreCase("") ? "NIFCLI" : campocliente;
        
        for (CabeceraVentasMews cabe:listadoc)
        {
            // Declared outside try so catch and finally can reach it. It stays null if creation
            // fails, and then neither Cancela nor Acabar is called.
            ActiveXComponent fac=null;
            try
            {
                // List.contains is an exact, case-sensitive match. A generic cif is itself sent as
                // the client code with no lookup.
                Boolean generico=listagenericos.contains(cabe.getCif());
                String codcli=cabe.getCif();
                if (generico==false)
                    codcli=buscarCliente(session,campo,cabe);
                // Only "true", in any case, counts. A null value throws here before any Factura
                // exists, so the header is only reported.
                Boolean ivaincluido=cabe.getIvaincluido().equalsIgnoreCase("true");
                
                fac=new ActiveXComponent("A3ERPActiveX.Factura");
                // Iniciar must precede Nuevo on the same object.
                fac.invoke("Iniciar");
                Variant [] parametros = new Variant[6];
                parametros[0] = new Variant(formato.format(cabe.getFecha()));
                parametros[1] = new Variant(codcli);
                parametros[2] = new Variant(false);
                parametros[3] = new Variant(false);
                parametros[4] = new Variant(true);
                // True only when cartera equals "SI", ignoring case.
                parametros[5] = new Variant(cabe.getCartera().equalsIgnoreCase("SI"));
                fac.invoke("Nuevo",parametros);
                
                poner(fac,"AsStringCab","REFERENCIA",cabe.getReferencia());
                poner(fac,"AsStringCab","OBSERVACIONES",cabe.getObservaciones());
                poner(fac,"AsStringCab","CENTROCOSTE",cabe.getCentrocoste1());
                poner(fac,"AsStringCab","CENTROCOSTE2",cabe.getCentrocoste2());
                poner(fac,"AsStringCab","CENTROCOSTE3",cabe.getCentrocoste3());
                poner(fac,"AsStringCab","IVAINCLUIDO",ivaincluido ? "T" : "F");
                // A generic client carries the customer's own data on the invoice.
                if (generico)
                {
                    poner(fac,"AsStringCab","NOMCLI",cabe.getNombre());
                    poner(fac,"AsStringCab","DIRCLI",cabe.getDireccion());
                    poner(fac,"AsStringCab","POBCLI",cabe.getPoblacion());
                    poner(fac,"AsStringCab","DTOCLI",cabe.getCp());
                }
                
                // Per line the order is NuevaLineaArt, its line properties, then AnadirLinea, so
                // DESCLIN and PRCMONEDA land on the line just opened.
                for (LineasMews lin:cabe.getListalineas())
                {
                    Variant [] parametrol = new Variant[2];
                    // A line with an empty code takes the first default article.
                    parametrol[0] = new Variant(lin.getCodart().equalsIgnoreCase("") ? codart : lin.getCodart());
                    parametrol[1] = new Variant(lin.getUnidades().doubleValue());
                    fac.invoke("NuevaLineaArt",parametrol);
                    poner(fac,"AsStringLin","DESCLIN",lin.getDescripcion());
                    // With VAT included the line total is sent, otherwise the unit price. A null
                    // in the chosen value throws and sends the invoice to Cancela.
                    poner(fac,"AsFloatLin","PRCMONEDA",(ivaincluido ? lin.getTotal() : lin.getPrecio()).doubleValue());
                    fac.invoke("AnadirLinea");
                }
                
                // Anade saves the invoice and returns its id, which is only printed.
                Variant id=fac.invoke("Anade");
                System.out.println("Factura "+cabe.getNumero()+" creada en a3ERP con id "+id.toString());
            }
            catch (Exception e)
            {
                // Catches failures from client lookup or creation and from any ActiveX call; the
                // loop then continues with the next header.
                System.out.println("ERROR AL CREAR LA FACTURA "+cabe.getNumero()+": "+e);
                if (fac!=null)
                    fac.invoke("Cancela");
            }
            finally
            {
                if (fac!=null)
                    fac.invoke("Acabar");
            }
        }
    }
    
    /**
     * The client whose campo equals the invoice's cif, or a new one made through
     * A3ERPActiveX.Maestro when none matches.
     */
    String buscarCliente(Session session, String campo, CabeceraVentasMews cabe)
    {
        // If several clients match, the first row returned wins. The code is trimmed since CODCLI
        // may come padded.
        List<?> codigos=session.createSQLQuery("SELECT CODCLI FROM CLIENTES WHERE "+campo+" = ?").setString(0,cabe.getCif()).list();
        if (codigos.size()>0)
            return codigos.get(0).toString().trim();
        
        // Iniciar with "CLIENTES" binds the Maestro to the clients table before a code is
        // requested.
        ActiveXComponent maestro=new ActiveXComponent("A3ERPActiveX.Maestro");
        Variant [] parametros = new Variant[1];
        parametros[0] = new Variant("CLIENTES");
        maestro.invoke("Iniciar",parametros);
        String codcli;
        try
        {
            // The code from NuevoCodigoNum is written as CODCLI after Nuevo, then returned for the
            // invoice.
            codcli=maestro.invoke("NuevoCodigoNum").toString().trim();
            maestro.invoke("Nuevo");
            poner(maestro,"AsString","CODCLI",codcli);
            poner(maestro,"AsString","NOMCLI",cabe.getNombre());
            poner(maestro,"AsString","NIFCLI",cabe.getCif());
            poner(maestro,"AsString","DIRCLI",cabe.getDireccion());
            poner(maestro,"AsString","POBCLI",cabe.getPoblacion());
            poner(maestro,"AsString","DTOCLI",cabe.getCp());
            poner(maestro,"AsString","CODPAIS",cabe.getCodpais());
            poner(maestro,"AsString","TELCLI",cabe.getTelefono());
            poner(maestro,"AsString","E_MAIL",cabe.getMail());
            Variant [] parametrog = new Variant[1];
            parametrog[0] = new Variant(false);
            maestro.invoke("Guarda",parametrog);
        }
        finally
        {
            // Runs even when a write fails. The exception still reaches generarFacturasVenta's
            // catch, which skips that invoice.
            maestro.invoke("Acabar");
        }
        System.out.println("Cliente "+codcli+" creado en a3ERP para "+cabe.getCif());
        return codcli;
    }
    
    /**
     * Sets an indexed property (AsStringCab, AsFloatLin, ...), which ActiveXComponent.setProperty
     * can't do.
     */
    void poner(ActiveXComponent objeto, String propiedad, String campo, Object valor)
    {
        // Dispatch.Put with {field, value} writes one entry of the indexed property; the
        // one-element int array is the argument-error output JACOB's invoke takes.
        Dispatch.invoke(objeto,propiedad,Dispatch.Put,new Object[]{campo,valor},new int[1]);
    }
    
}
