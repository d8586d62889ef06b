package factura;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Hands an issued invoice to a3ASESOR con/eco through its link file SUENLACE.DAT, in the working
 * directory, in the 254-character format: records of 254 characters and CR LF.
 */
public class EnlazaFra {
    
    EnlazaFraCabecera faceco;
    SimpleDateFormat formato = new SimpleDateFormat("yyyyMMdd");
    
    public EnlazaFra(EnlazaFraCabecera faceco)
    {
        this.faceco=faceco;
    }
    
    /**
     * Appends the header record, one VAT detail record per sales account and VAT % (the lines
     * summed), each followed by its analytic record when the lines carry one. False when the file
     * can't be written.
     */
    public boolean procesar()
    {
        Map<String,List<EnlazaFraLineas>> detalles=new LinkedHashMap<String,List<EnlazaFraLineas>>();
        for (EnlazaFraLineas lin:faceco.getlEfl())
        {
            String clave=lin.getCuenta()+";"+lin.getPtjeIva();
            if (detalles.containsKey(clave)==false)
                detalles.put(clave,new ArrayList<EnlazaFraLineas>());
            detalles.get(clave).add(lin);
        }
        
        // Format, company, entry date: the same at the start of every record of the invoice.
        String empresa="00000"+faceco.getCodigoEmpresa();
        String comun="4"+empresa.substring(empresa.length()-5)+fecha(faceco.getFechaApunte());
        String numero=texto(faceco.getNumeroFactura(),10);
        String descripcion=texto(faceco.getDescripcion(),30);
        
        StringBuilder registros=new StringBuilder();
        registros.append(registro(comun+"1"+texto(faceco.getCuenta(),12)+texto(faceco.getNombreFact(),30)+"1"+numero+"I"+descripcion
                +importe(faceco.getTotalFra())+texto("",62)+texto(faceco.getCifFact(),14)+texto(faceco.getNombreFact(),40)+texto("",7)
                +fecha(faceco.getFecha())+fecha(faceco.getFechaFra())));
        
        int n=0;
        for (List<EnlazaFraLineas> grupo:detalles.values())
        {
            n++;
            double base=0;
            double iva=0;
            for (EnlazaFraLineas lin:grupo)
            {
                base+=lin.getBruto();
                iva+=lin.getImpIva();
            }
            EnlazaFraLineas lin=grupo.get(0);
            boolean analitica=lin.getAnalitica().equalsIgnoreCase("")==false;
            registros.append(registro(comun+"9"+texto(lin.getCuenta(),12)+texto(lin.getConcepto(),30)+"C"+numero+(n==detalles.size() ? "U" : "M")
                    +descripcion+String.format("%02d",faceco.getOperacionIVA())+importe(base)+porcentaje(lin.getPtjeIva())+importe(iva)
                    +porcentaje(0)+importe(0)+porcentaje(0)+importe(0)+"01"+(lin.getPtjeIva()>0 ? "S" : "N")+texto("",76)+(analitica ? "S" : " ")));
            // Analytic record: line amount, line number within the entry (the header is 1), the code
            // over centre, department, division and section, and the whole amount at 100 %.
            if (analitica)
                registros.append(registro(comun+"D"+texto(lin.getCuenta(),12)+texto(lin.getConcepto(),30)+" "+importe(base)
                        +String.format("%03d",n+1)+"U"+texto(lin.getAnalitica(),16)+texto("",120)+importe(base)+"100.00"));
        }
        
        try (Writer fichero=new OutputStreamWriter(new FileOutputStream("SUENLACE.DAT",true),"Cp1252"))
        {
            fichero.write(registros.toString());
            return true;
        }
        catch (IOException e)
        {
            System.out.println("No se pudo escribir SUENLACE.DAT: "+e);
            return false;
        }
    }
    
    String registro(String campos)
    {
        return texto(campos,252)+"EN\r\n";
    }
    
    String texto(String s, int longitud)
    {
        return String.format("%-"+longitud+"."+longitud+"s",s==null ? "" : s);
    }
    
    String fecha(Date d)
    {
        return formato.format(d);
    }
    
    // Sign, ten digits, point and two decimals, rounded half-up: +0000004867.23
    String importe(double valor)
    {
        return String.format(Locale.ROOT,"%+014.2f",BigDecimal.valueOf(valor).setScale(2,RoundingMode.HALF_UP));
    }
    
    String porcentaje(double valor)
    {
        return String.format(Locale.ROOT,"%05.2f",valor);
    }
    
}
