/*
 * Stand-in of JACOB's Dispatch, for running with no Windows COM (see README): an indexed put goes to
 * the stand-in a3ERP object itself.
 */
package com.jacob.com;

public abstract class Dispatch {
    
    public static final int Put = 4;
    
    public static Variant invoke(Dispatch objeto, String nombre, int tipo, Object[] argumentos, int[] error)
    {
        // tipo and error are ignored, so a Put is recorded like any other call.
        return objeto.recibir(nombre,argumentos);
    }
    
    protected abstract Variant recibir(String miembro, Object[] argumentos);
    
}
