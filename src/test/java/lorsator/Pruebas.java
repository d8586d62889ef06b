package lorsator;

import static org.junit.Assert.fail;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jacob.activeX.ActiveXComponent;
import com.sun.net.httpserver.HttpServer;

import es.alfamicroges.mewsconector.entidades.mews.Empresa;

import java.awt.HeadlessException;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import mews.ServidorMews;

/**
 * What the tests share: the Mews stand-in, settings made from enlace.properties, sales written as
 * JSON, and a run, which headless ends at the closing dialog.
 */
public class Pruebas {
    
    /** The lines that turn enlace.properties to the A3Con link, as the README does. */
    public static final String A3CON="enlace.progenlace=A3Con\nenlace.codartdefectoerp=70000000;70500000;70000001;70500001\n"
            +"enlace.cadenaCLoc=01;01;02;02\nenlace.cadenaCatg=;Alojamiento;;Alojamiento";
    
    /** A private customer, and a room line of 100 + 10 % VAT. */
    public static final String CLIENTE="customer:{FirstName:'Ana',LastName:'Garcia',TaxIdentificationNumber:'12345678Z'}";
    /**
     * Value 110 is Net 100 + Tax 10, and TaxRate 0.1 is 10 %.
     */
    public static final String LINEA="{item:{Type:'ServiceRevenue',Amount:{Value:110,Net:100,Tax:10,TaxRate:0.1}},categoria:{Name:'Alojamiento'}}";
    
    /**
     * The server is static and never stopped, so one server serves every test in the JVM whatever
     * their order.
     */
    static HttpServer mews;
    
    public interface Trabajo
    {
        void hacer() throws Exception;
    }
    
    /** Starts the Mews stand-in with its data file on the port of mews.properties, once. */
    public static void arrancarMews() throws Exception
    {
        // A second server on the same port would fail to bind, so it is started only once.
        if (mews==null)
        {
            Properties prop=new Properties();
            prop.load(new FileInputStream("mews.properties"));
            mews=ServidorMews.arrancar(new URL(prop.getProperty("mews.direccion")).getPort(),"stubs/mews.json");
        }
    }
    
    /** An Importador of enlace.properties with these lines after it, which win. */
    public static Importador importador(String... ajustes) throws Exception
    {
        List<String> lineas=new ArrayList<String>(Files.readAllLines(Paths.get("enlace.properties"),Charset.forName("ISO-8859-1")));
        // Properties.load keeps the last value of a repeated key, so these lines override the
        // file's.
        lineas.addAll(Arrays.asList(ajustes));
        File fichero=File.createTempFile("enlace",".properties");
        fichero.deleteOnExit();
        // ISO-8859-1 is used for both the read and the write, so accented text passes through
        // unchanged.
        Files.write(fichero.toPath(),lineas,Charset.forName("ISO-8859-1"));
        return new Importador(fichero.getPath());
    }
    
    public static List<Empresa> empresas(String json) throws Exception
    {
        // The mapper is lenient so tests can write compact JSON: lowercase names, single quotes,
        // unquoted keys, and fields that Empresa lacks are ignored.
        ObjectMapper mapper=new ObjectMapper().configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES,true)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false)
                .configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES,true).configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES,true);
        return Arrays.asList(mapper.readValue(json,Empresa[].class));
    }
    
    public static Calendar dia(String fecha) throws Exception
    {
        Calendar cal=Calendar.getInstance();
        // This gives midnight of that day in the default time zone.
        cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(fecha));
        return cal;
    }
    
    /**
     * Runs the work from a clean SUENLACE.DAT and a3ERP stand-in, expects the closing dialog's
     * HeadlessException, and gives the lines of SUENLACE.DAT.
     */
    public static List<String> ejecutar(Trabajo trabajo) throws Exception
    {
        File enlace=new File("SUENLACE.DAT");
        enlace.delete();
        ActiveXComponent.recibido.clear();
        try
        {
            trabajo.hacer();
            // The AssertionError from fail is not a HeadlessException, so it escapes the catch.
            fail("Sin pantalla, el aviso final tenía que lanzar HeadlessException");
        }
        catch (HeadlessException e)
        {
        }
        // No file means the run wrote nothing, so the result is an empty list.
        return enlace.exists() ? Files.readAllLines(enlace.toPath(),Charset.forName("Cp1252")) : new ArrayList<String>();
    }
    
    /** The field at positions desde to hasta, counted from 1 as in the a3 link file's layout. */
    public static String campo(String registro, int desde, int hasta)
    {
        // Positions are counted from 1 and inclusive: campo(r,15,15) is substring(14,15), the
        // record type.
        return registro.substring(desde-1,hasta);
    }
    
    /** The records of the given type (position 15). */
    public static List<String> registros(List<String> lineas, char tipo)
    {
        List<String> elegidos=new ArrayList<String>();
        for (String l:lineas)
            if (l.charAt(14)==tipo)
                elegidos.add(l);
        return elegidos;
    }
    
}
