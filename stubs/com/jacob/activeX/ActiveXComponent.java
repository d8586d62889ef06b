/*
 * Stand-in of JACOB's ActiveXComponent holding a plain stand-in of a3ERP's ActiveX objects
 * (A3ERPActiveX.Enlace, Maestro, Factura), for running with no Windows COM and no a3ERP (see README).
 * Enlace keeps the open company across objects: Iniciar opens it, and Estado is 0 before any Iniciar
 * and 1 after. Maestro's NuevoCodigoNum and Factura's Anade hand out the next number. Every call is
 * printed and kept in recibido, as a3ERP received it.
 */
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.util.ArrayList;
import java.util.List;

public class ActiveXComponent extends Dispatch {
    
    public static List<String> recibido=new ArrayList<String>();
    static String empresa="";
    static int estado=0;
    static int ultimocliente=0;
    static int ultimodocumento=0;
    
    String objeto;
    
    public ActiveXComponent(String progid)
    {
        // Any progid is accepted here, whereas JACOB's ActiveXComponent throws when the COM object
        // cannot be created.
        objeto=progid.substring(progid.indexOf('.')+1);
    }
    
    public Variant invoke(String metodo)
    {
        return recibir(metodo,new Object[0]);
    }
    
    public Variant invoke(String metodo, Variant[] parametros)
    {
        return recibir(metodo,parametros);
    }
    
    public Variant getProperty(String propiedad)
    {
        return recibir(propiedad,new Object[0]);
    }
    
    protected Variant recibir(String miembro, Object[] argumentos)
    {
        String llamada=objeto+"."+miembro+"(";
        for (int i=0;i<argumentos.length;i++)
            llamada+=(i>0 ? ", " : "")+argumentos[i];
        llamada+=")";
        System.out.println("a3ERP recibe "+llamada);
        recibido.add(llamada);
        
        if (objeto.equals("Enlace") && miembro.equals("Iniciar"))
        {
            empresa=argumentos[0].toString();
            estado=1;
        }
        if (miembro.equals("EmpresaActiva"))
            return new Variant(empresa);
        if (miembro.equals("Estado"))
            return new Variant(Integer.valueOf(estado));
        if (miembro.equals("NuevoCodigoNum"))
            return new Variant(Integer.valueOf(++ultimocliente));
        if (miembro.equals("Anade"))
            return new Variant(Integer.valueOf(++ultimodocumento));
        return new Variant(true);
    }
    
}
