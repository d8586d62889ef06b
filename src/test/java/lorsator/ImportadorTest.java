/*
 * Exercises Importador through Pruebas helpers. ejecutar returns the link-file records written
 * while its lambda runs. registros picks one record type ('1' header, '9' VAT detail, 'D'
 * analytic). campo reads 1-based, inclusive columns matching EnlazaFra's layout: 2–6 company,
 * 16–27 account, 59–68 invoice number, 100–113 total, 77–80 start of the analytic code.
 */
package lorsator;

import static lorsator.Pruebas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jacob.activeX.ActiveXComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class ImportadorTest {
    
    @Test
    public void unFicheroDePropiedadesQueNoSeLeeNoHaceNada() throws Exception
    {
        // EnlazaFra appends, so an old file would make the existence check meaningless.
        new File("SUENLACE.DAT").delete();
        ActiveXComponent.recibido.clear();
        Calendar calini=dia("2019-05-14");
        new Importador("no-existe.properties").hacerVentasAPI(calini,dia("2019-05-16"));
        // calini still equals a fresh copy of the first day, so it was never moved.
        assertEquals("no se trajo ningún día",dia("2019-05-14"),calini);
        assertFalse(new File("SUENLACE.DAT").exists());
        assertTrue(ActiveXComponent.recibido.isEmpty());
    }
    
    @Test
    public void elCentroSaleDelPrefijoYUnCentroDesconocidoSeSalta() throws Exception
    {
        // Both invoices carry the same client and line. Only the prefix before "/" differs, and
        // the one with prefix 09 writes no record.
        List<String> lineas=ejecutar(() -> importador(A3CON).hacerVentas(empresas(
                "[{facturas:[{bill:{Number:'02/0009',IssuedUtc:'2019-05-14T10:00:00Z'},"+CLIENTE+",lineas:["+LINEA+"]},"
                +"{bill:{Number:'09/0001',IssuedUtc:'2019-05-14T10:00:00Z'},"+CLIENTE+",lineas:["+LINEA+"]}]}]")));
        List<String> cabeceras=registros(lineas,'1');
        assertEquals(1,cabeceras.size());
        assertEquals("02/0009   ",campo(cabeceras.get(0),59,68));
        // The company code comes from locale 02 and is zero-padded to five.
        assertEquals("empresa del local 02","00002",campo(cabeceras.get(0),2,6));
        assertEquals("centro de coste del local 02","SUR ",campo(registros(lineas,'D').get(0),77,80));
    }
    
    @Test
    public void laCuentaGenericaSegunEnlaceGenerica() throws Exception
    {
        String json="[{company:{Name:'Viajes Norte SL',TaxIdentificationNumber:'B11111111'},facturas:[{bill:{Number:'01/0001',IssuedUtc:'2019-05-14T10:00:00Z'},lineas:["+LINEA+"]}]},"
                +"{facturas:[{bill:{Number:'01/0002',IssuedUtc:'2019-05-14T10:00:00Z'},"+CLIENTE+",lineas:["+LINEA+"]}]}]";
        // Each case holds the setting value, then the expected header account for the invoice with
        // a company, then for the one with a client.
        String[][] casos={{"N","B11111111","43000000"},{"T","43000000","43000000"},{"S","B11111111","12345678Z"}};
        for (String[] caso:casos)
        {
            List<String> cuentas=new ArrayList<String>();
            // The account is columns 16–27 of each header, trimmed of padding.
            for (String cabecera:registros(ejecutar(() -> importador(A3CON,"enlace.generica="+caso[0]).hacerVentas(empresas(json))),'1'))
                cuentas.add(campo(cabecera,16,27).trim());
            assertEquals("enlace.generica="+caso[0],Arrays.asList(caso[1],caso[2]),cuentas);
        }
    }
    
    @Test
    public void seQuitanPagosLineasACeroOSinPartidaYLaFacturaQueSeQuedaSinLineas() throws Exception
    {
        // The payment, zero-amount and no-item lines are all dropped.
        String pago="{item:{Type:'Payment',Amount:{Value:-110,Net:-110,Tax:0}}}";
        String sinpartida="{categoria:{Name:'Alojamiento'}}";
        String cero="{item:{Type:'ServiceRevenue',Amount:{Value:0,Net:0,Tax:0,TaxRate:0.1}},categoria:{Name:'Alojamiento'}}";
        List<String> lineas=ejecutar(() -> importador(A3CON).hacerVentas(empresas(
                "[{facturas:[{bill:{Number:'01/0001',IssuedUtc:'2019-05-14T10:00:00Z'},"+CLIENTE+",lineas:["+LINEA+","+pago+","+cero+","+sinpartida+"]},"
                +"{bill:{Number:'01/0002',IssuedUtc:'2019-05-14T10:00:00Z'},"+CLIENTE+",lineas:["+pago+","+cero+"]}]}]")));
        List<String> cabeceras=registros(lineas,'1');
        assertEquals(1,cabeceras.size());
        assertEquals("01/0001   ",campo(cabeceras.get(0),59,68));
        // The header total is the remaining line alone.
        assertEquals("+0000000110.00",campo(cabeceras.get(0),100,113));
        // One VAT detail record, for the single line left.
        assertEquals(1,registros(lineas,'9').size());
    }
    
    @Test
    public void cadaFacturaVaALaBaseDeDatosDeSuLocal() throws Exception
    {
        String factura="{bill:{Number:'%s',IssuedUtc:'2019-05-14T10:00:00Z'},lineas:["+LINEA+"]}";
        // One company sends two invoices whose prefixes select locales 01 and 02.
        ejecutar(() -> importador().hacerVentas(empresas("[{company:{Name:'Viajes Norte SL',TaxIdentificationNumber:'B11111111'},facturas:["
                +String.format(factura,"01/0001")+","+String.format(factura,"02/0001")+"]}]")));
        // The client of NIF B11111111 is 7 in A3HOTEL1 (locale 01) and 9 in A3HOTEL2 (locale 02).
        assertTrue(ActiveXComponent.recibido.contains("Factura.Nuevo(14/05/2019, 7, false, false, true, true)"));
        assertTrue(ActiveXComponent.recibido.contains("Factura.Nuevo(14/05/2019, 9, false, false, true, true)"));
    }
    
}
