/*
 * Checks two paths against the Mews data loaded after Pruebas.arrancarMews. The first asks
 * Importador for one day of sales grouped by company. The second checks that a rejected access
 * token makes MewsConector throw an IOException.
 */
package mewsconector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.alfamicroges.mewsconector.entidades.mews.Empresa;
import es.alfamicroges.mewsconector.entidades.mews.Factura;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lorsator.Importador;
import lorsator.Pruebas;

import org.junit.Test;

public class MewsConectorTest {
    
    @Test
    public void traeLasFacturasCerradasDelDiaPorEmpresa() throws Exception
    {
        Pruebas.arrancarMews();
        // The second date is an exclusive end: the final assertion expects bills closed on
        // 2019-05-15 to be left out of the result.
        List<Empresa> empresas=new Importador("enlace.properties").traerVentas("2019-05-14","2019-05-15");
        
        assertEquals(2,empresas.size());
        assertEquals("B11111111",empresas.get(0).getCompany().getTaxIdentificationNumber());
        Factura factura=empresas.get(0).getFacturas().get(0);
        assertEquals("01/0001",factura.getBill().getNumber());
        assertEquals("Martin",factura.getCustomer().getLastName());
        assertEquals(2,factura.getLineas().size());
        assertEquals("Alojamiento",factura.getLineas().get(0).getCategoria().getName());
        assertEquals("Habitaciones",factura.getLineas().get(0).getServicio().getName());
        assertEquals(Double.valueOf(100.0),factura.getLineas().get(0).getItem().getAmount().getNet());
        
        // The second group is expected to carry no company record, yet still hold bills, in the
        // order checked below.
        assertNull(empresas.get(1).getCompany());
        List<String> numeros=new ArrayList<String>();
        for (Factura f:empresas.get(1).getFacturas())
            numeros.add(f.getBill().getNumber());
        assertEquals("sin las del día 15",Arrays.asList("02/0001","03/0001","01/0002"),numeros);
    }
    
    @Test
    public void unTokenErroneoTerminaEnIOException() throws Exception
    {
        Pruebas.arrancarMews();
        MewsConector mews=new MewsConector();
        mews.leerFicheroPropiedades();
        // Overwriting the token after the properties are read makes the server's AccessToken
        // comparison fail, so it answers 401 with "Invalid AccessToken.".
        mews.accesstoken="OTRO";
        try
        {
            // The test passes only if this throws an IOException. Any other exception type
            // propagates and fails the test.
            mews.getListaItems("accountingItems/getAll",new Date(0),new Date());
            fail();
        }
        catch (IOException e)
        {
            // Both the HTTP status and the server's message must reach the exception text.
            assertTrue(e.getMessage(),e.getMessage().contains("401") && e.getMessage().contains("Invalid AccessToken"));
        }
    }
    
}
