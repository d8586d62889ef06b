/*
 * Checks ControlFactura against a recording ActiveXComponent whose static recibido list logs each
 * call as text, such as Factura.Nuevo(...) or Maestro.AsString(CODCLI, ...). One test runs the
 * whole import through the Pruebas helpers and checks one invoice's exact call sequence. The
 * others call generarFacturasVenta directly and check client resolution and the cancel path. Those
 * direct tests clear recibido first, since the list is static and shared.
 */
package ControlA3erp_mews;

import static lorsator.Pruebas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Util_Mews.CabeceraVentasMews;
import Util_Mews.LineasMews;

import com.jacob.activeX.ActiveXComponent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class ControlFacturaTest {
    
    @Test
    public void importaLasFacturasEnA3erp() throws Exception
    {
        arrancarMews();
        ejecutar(() -> importador().hacerVentasAPI(dia("2019-05-14"),dia("2019-05-16")));
        List<String> recibido=ActiveXComponent.recibido;
        // i>0 requires calls before this Nuevo. The 16 entries after it are this invoice's calls,
        // compared with the "Factura." prefix stripped.
        int i=recibido.indexOf("Factura.Nuevo(14/05/2019, 7, false, false, true, true)");
        assertTrue(recibido.toString(),i>0);
        // With VAT included, PRCMONEDA carries line totals (110.0 and 24.2). The run ends with
        // Anade then Acabar and no Cancela.
        assertEquals(Arrays.asList("AsStringCab(REFERENCIA, 01/0001)","AsStringCab(OBSERVACIONES, Grupo de mayo)",
                "AsStringCab(CENTROCOSTE, NORT)","AsStringCab(CENTROCOSTE2, )","AsStringCab(CENTROCOSTE3, )","AsStringCab(IVAINCLUIDO, T)",
                "NuevaLineaArt(Alojamiento, 1.0)","AsStringLin(DESCLIN, Ventas fra 01/0001)","AsFloatLin(PRCMONEDA, 110.0)","AnadirLinea()",
                "NuevaLineaArt(Restaurante, 1.0)","AsStringLin(DESCLIN, Ventas fra 01/0001)","AsFloatLin(PRCMONEDA, 24.2)","AnadirLinea()",
                "Anade()","Acabar()"),
                recibido.subList(i+1,i+17).stream().map(s -> s.substring("Factura.".length())).collect(Collectors.toList()));
        assertEquals("una factura por cada una de Mews con líneas de los dos días",4,recibido.stream().filter(s -> s.equals("Factura.Anade()")).count());
    }
    
    @Test
    public void elClienteSeEncuentraSeCreaOEsElGenerico() throws Exception
    {
        List<CabeceraVentasMews> facturas=new ArrayList<CabeceraVentasMews>();
        // One cif the lookup finds, one it doesn't, and one that is a generic code.
        for (String cif:new String[]{"B11111111","C33333333","43000000"})
        {
            CabeceraVentasMews cabe=new CabeceraVentasMews();
            cabe.setCif(cif);
            cabe.setNombre("Cliente "+cif);
            cabe.setFecha(new Date(0));
            facturas.add(cabe);
        }
        ActiveXComponent.recibido.clear();
        // Two generic codes, and an empty column setting so the lookup uses NIFCLI.
        new ControlFactura().generarFacturasVenta(HibernateUtil.getSessionFactory("A3HOTEL1").openSession(),facturas,"43000000;43000001","VARIOS","");
        List<String> recibido=ActiveXComponent.recibido;
        
        // Entry 1 follows Iniciar; the client found by the lookup gets code 7.
        assertEquals("Factura.Nuevo(01/01/1970, 7, false, false, true, false)",recibido.get(1));
        int i=recibido.indexOf("Maestro.NuevoCodigoNum()");
        // CODCLI is the second Maestro call after NuevoCodigoNum, following Nuevo. Its value is
        // read back so the test does not fix the new number.
        String codigo=recibido.get(i+2).replace("Maestro.AsString(CODCLI, ","").replace(")","");
        assertTrue(recibido.contains("Maestro.AsString(NIFCLI, C33333333)"));
        assertTrue(recibido.contains("Factura.Nuevo(01/01/1970, "+codigo+", false, false, true, false)"));
        assertTrue(recibido.contains("Factura.Nuevo(01/01/1970, 43000000, false, false, true, false)"));
        assertTrue(recibido.contains("Factura.AsStringCab(NOMCLI, Cliente 43000000)"));
        // Only the unknown cif reaches Maestro; the generic one is neither looked up nor created.
        assertEquals("sólo el nuevo pasa por Maestro",1,recibido.stream().filter(s -> s.equals("Maestro.NuevoCodigoNum()")).count());
    }
    
    @Test
    public void unaFacturaQueFallaSeCancelaYSeAcaba() throws Exception
    {
        // IVA included, and a line with no gross total: its price can't be set.
        CabeceraVentasMews cabe=new CabeceraVentasMews();
        cabe.setCif("43000000");
        cabe.setFecha(new Date(0));
        cabe.setIvaincluido("true");
        LineasMews lin=new LineasMews();
        lin.setPrecio(new BigDecimal("100"));
        lin.setUnidades(BigDecimal.ONE);
        cabe.getListalineas().add(lin);
        ActiveXComponent.recibido.clear();
        // A null session is enough because the cif is generic, so buscarCliente is never reached.
        new ControlFactura().generarFacturasVenta(null,Arrays.asList(cabe),"43000000","VARIOS","");
        List<String> recibido=ActiveXComponent.recibido;
        // Cancela then Acabar must be the last two calls.
        assertEquals(Arrays.asList("Factura.Cancela()","Factura.Acabar()"),recibido.subList(recibido.size()-2,recibido.size()));
    }
    
}
