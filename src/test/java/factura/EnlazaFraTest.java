/*
 * Checks the records that EnlazaFra writes to SUENLACE.DAT during Importador runs. One test reads
 * from the local Mews server started by arrancarMews, and two feed sales given as JSON. Positions
 * count from 1, as campo reads them. Each test reads only the file its own run leaves.
 */
package factura;

import static lorsator.Pruebas.*;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class EnlazaFraTest {
    
    @Test
    public void importaLasFacturasEnA3con() throws Exception
    {
        arrancarMews();
        List<String> lineas=ejecutar(() -> importador(A3CON).hacerVentasAPI(dia("2019-05-14"),dia("2019-05-16")));
        List<String> cabeceras=registros(lineas,'1');
        // Header records are those with 1 at position 15. Four are expected in that window.
        assertEquals(4,cabeceras.size());
        String cabecera=cabeceras.get(0);
        // This field is format 4, company 00001, the entry date and type 1, then the
        // twelve-character account field and the start of the name.
        assertEquals("400001201905141B11111111   Viajes Norte SL",campo(cabecera,1,42));
        assertEquals("101/0001   I",campo(cabecera,58,69));
        assertEquals("+0000000134.20",campo(cabecera,100,113));
        assertEquals("B11111111     ",campo(cabecera,176,189));
        assertEquals("2019051420190514EN",campo(cabecera,237,254));
        String detalle=lineas.get(1);
        assertEquals("970500000    ",campo(detalle,15,27));
        // M marks a detail that is not the last of its invoice. The last detail carries U, which
        // is checked below.
        assertEquals("C01/0001   M",campo(detalle,58,69));
        assertEquals("01+0000000100.0010.00+0000000010.00",campo(detalle,100,134));
        // Position 252 holds the analytic flag S, and 253 to 254 hold the EN marker that registro
        // appends.
        assertEquals("SEN",campo(detalle,252,254));
        // Because the detail has an analytic code, its D record follows it directly.
        assertEquals("D",campo(lineas.get(2),15,15));
        assertEquals("U",campo(lineas.get(3),69,69));
    }
    
    @Test
    public void cuentasImportesYTiposDeIva() throws Exception
    {
        // Both lines carry three-decimal amounts that need rounding, and the first gives its rate
        // with a decimal comma.
        List<String> lineas=ejecutar(() -> importador(A3CON).hacerVentas(empresas("[{facturas:[{bill:{Number:'01/0001',IssuedUtc:'2019-05-14T10:00:00Z'},"
                +CLIENTE+",lineas:[{item:{Amount:{Value:10.005,Net:9.095,Tax:0.91,TaxRate:'0,10'}},categoria:{Name:'Alojamiento'}},"
                +"{item:{Amount:{Value:10.005,Net:8.265,Tax:1.74,TaxRate:'0.21'}},categoria:{Name:'Restaurante'}}]}]}]")));
        // Each total of 10.005 rounds half-up to 10.01, and twice that is 20.02. Rounding the sum
        // of 20.01 would have given 20.01 instead.
        assertEquals("la suma de los totales redondeados","+0000000020.02",campo(lineas.get(0),100,113));
        // By category and centre, then by centre alone.
        assertEquals("70500000    +0000000009.1010.00+0000000000.91",campo(lineas.get(1),16,27)+campo(lineas.get(1),102,134));
        // The second detail is at index 3 because the first detail's analytic record sits between
        // them. Its 8.265 rounds to 8.27, and the rate 0.21 prints as 21.00.
        assertEquals("70000000    +0000000008.2721.00+0000000001.74",campo(lineas.get(3),16,27)+campo(lineas.get(3),102,134));
    }
    
    @Test
    public void unaFacturaSinNumeroVaConPunto() throws Exception
    {
        List<String> lineas=ejecutar(() -> importador("enlace.progenlace=A3Con","enlace.locales=","enlace.codartdefectoerp=70000000","enlace.cadenaCLoc=")
                .hacerVentas(empresas("[{facturas:[{bill:{Number:'',IssuedUtc:'2019-05-14T10:00:00Z'},"+CLIENTE+",lineas:["+LINEA+"]}]}]")));
        assertEquals(".         IFra.",campo(lineas.get(0),59,73));
    }
    
}
