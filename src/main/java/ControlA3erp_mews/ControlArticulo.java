package ControlA3erp_mews;

/**
 * The articles of a3ERP. Importador only creates it: the invoice lines name their articles directly.
 */
public class ControlArticulo {
    
}
