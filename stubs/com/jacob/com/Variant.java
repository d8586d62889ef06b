/*
 * Stand-in of JACOB's Variant, for running with no Windows COM (see README): it holds a plain Java
 * value.
 */
package com.jacob.com;

public class Variant {
    
    Object valor;
    
    public Variant(Object valor)
    {
        this.valor=valor;
    }
    
    public Variant(boolean valor)
    {
        this.valor=valor;
    }
    
    public Variant(double valor)
    {
        this.valor=valor;
    }
    
    public String getString()
    {
        return (String)valor;
    }
    
    public int getInt()
    {
        return (Integer)valor;
    }
    
    public String toString()
    {
        return String.valueOf(valor);
    }
    
}
