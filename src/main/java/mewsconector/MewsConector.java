/*
 * Pulls closed accounting items from the Mews Connector API and assembles them into companies,
 * bills and lines. getListaItems first asks for the items in a time window, then for the bills
 * they name. It then asks for those bills' customers and companies, and for all accounting
 * categories and services. Every request goes through pedir, which posts JSON with the credentials
 * added and decodes one named array from the answer. leerFicheroPropiedades must run first; until
 * it does, the address and tokens are empty and the request URL lacks the platform address.
 */
package mewsconector;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import es.alfamicroges.mewsconector.entidades.mews.AccountingCategory;
import es.alfamicroges.mewsconector.entidades.mews.AccountingItem;
import es.alfamicroges.mewsconector.entidades.mews.Bill;
import es.alfamicroges.mewsconector.entidades.mews.Company;
import es.alfamicroges.mewsconector.entidades.mews.Customer;
import es.alfamicroges.mewsconector.entidades.mews.Empresa;
import es.alfamicroges.mewsconector.entidades.mews.Factura;
import es.alfamicroges.mewsconector.entidades.mews.LineaFactura;
import es.alfamicroges.mewsconector.entidades.mews.Service;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Client of Mews' Connector API. The platform address and the tokens come from mews.properties in
 * the working directory.
 */
public class MewsConector {
    
    String direccion="";
    String clienttoken="";
    String accesstoken="";
    String cliente="";
    
    /**
     * Case-insensitive matching lets Mews' PascalCase names fill the lowercase fields. Ignoring
     * unknown properties lets the entity classes declare only the fields they read.
     */
    ObjectMapper mapper=new ObjectMapper().configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES,true)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
    
    public void leerFicheroPropiedades() throws IOException
    {
        Properties prop = new Properties();
        FileInputStream fis=new FileInputStream("mews.properties");
        prop.load(fis);
        fis.close();
        // A missing key becomes an empty string, not null.
        direccion=prop.getProperty("mews.direccion","");
        clienttoken=prop.getProperty("mews.clienttoken","");
        accesstoken=prop.getProperty("mews.accesstoken","");
        cliente=prop.getProperty("mews.cliente","");
    }
    
    /**
     * Brings the accounting items of the bills closed between desde and hasta, whole, grouped as one
     * Empresa per company and one with no company for the bills without one. Items with no bill are
     * left out.
     */
    public List<Empresa> getListaItems(String metodo, Date desde, Date hasta) throws IOException
    {
        Map<String,Object> peticion=new LinkedHashMap<String,Object>();
        // Instant.toString gives UTC text. For example, local midnight in a UTC+2 zone goes out as
        // 22:00 of the previous day with a Z suffix.
        peticion.put("StartUtc",desde.toInstant().toString());
        peticion.put("EndUtc",hasta.toInstant().toString());
        peticion.put("TimeFilter","Closed");
        // The metodo argument chooses the endpoint that receives this window. The answer's
        // AccountingItems array becomes the item list.
        List<AccountingItem> items=pedir(metodo,peticion,"AccountingItems",AccountingItem.class);
        
        // The LinkedHashSet drops repeated bill ids and keeps the order in which the items first
        // name them. Each bill is therefore requested once.
        Set<String> idsfacturas=new LinkedHashSet<String>();
        for (AccountingItem item:items)
            if (item.getBillId()!=null)
                idsfacturas.add(item.getBillId());
        
        // With no bill ids there is nothing to group, and returning here avoids sending empty id
        // lists to the later calls.
        if (idsfacturas.isEmpty())
            return new ArrayList<Empresa>();
        
        List<Bill> bills=pedir("bills/getAllByIds",Collections.<String,Object>singletonMap("BillIds",idsfacturas),"Bills",Bill.class);
        Set<String> idsclientes=new LinkedHashSet<String>();
        Set<String> idscompanias=new LinkedHashSet<String>();
        // Customer ids are collected for every bill, but company ids only for bills that have one.
        // Both sets drop repeats.
        for (Bill bill:bills)
        {
            idsclientes.add(bill.getCustomerId());
            if (bill.getCompanyId()!=null)
                idscompanias.add(bill.getCompanyId());
        }
        
        // Collectors.toMap throws IllegalStateException when two entries share an id. Each answer
        // must therefore hold unique ids for these maps to be built.
        Map<String,Customer> clientes=pedir("customers/getAllByIds",Collections.<String,Object>singletonMap("CustomerIds",idsclientes),"Customers",Customer.class)
                .stream().collect(Collectors.toMap(Customer::getId,c->c));
        Map<String,Company> companias=pedir("companies/getAll",Collections.<String,Object>singletonMap("Ids",idscompanias),"Companies",Company.class)
                .stream().collect(Collectors.toMap(Company::getId,c->c));
        // Categories and services are fetched whole, with an empty filter, and each item looks up
        // its own entry later.
        Map<String,AccountingCategory> categorias=pedir("accountingCategories/getAll",Collections.<String,Object>emptyMap(),"AccountingCategories",AccountingCategory.class)
                .stream().collect(Collectors.toMap(AccountingCategory::getId,c->c));
        Map<String,Service> servicios=pedir("services/getAll",Collections.<String,Object>emptyMap(),"Services",Service.class)
                .stream().collect(Collectors.toMap(Service::getId,s->s));
        
        Map<String,Empresa> empresas=new LinkedHashMap<String,Empresa>();
        // Each bill scans the full item list. The work therefore grows with the number of bills
        // times the number of items.
        for (Bill bill:bills)
        {
            Factura factura=new Factura();
            factura.setBill(bill);
            // A customer id missing from the answer leaves the customer null.
            factura.setCustomer(clientes.get(bill.getCustomerId()));
            for (AccountingItem item:items)
            {
                // equals with a null argument is false, so items without a bill never match any
                // bill and are dropped here.
                if (bill.getId().equals(item.getBillId()))
                {
                    LineaFactura linea=new LineaFactura();
                    linea.setItem(item);
                    linea.setCategoria(categorias.get(item.getAccountingCategoryId()));
                    linea.setServicio(servicios.get(item.getServiceId()));
                    factura.getLineas().add(linea);
                }
            }
            
            // Bills with no company all share the empty-string key. They land in one Empresa whose
            // company is null, because companias has no entry for a null id.
            String clave=bill.getCompanyId()==null ? "" : bill.getCompanyId();
            if (empresas.containsKey(clave)==false)
            {
                Empresa empresa=new Empresa();
                empresa.setCompany(companias.get(bill.getCompanyId()));
                empresas.put(clave,empresa);
            }
            empresas.get(clave).getFacturas().add(factura);
        }
        // Companies come out in the order each one first appears among the bills.
        return new ArrayList<Empresa>(empresas.values());
    }
    
    /**
     * Posts one operation with the tokens and reads the named list of its answer. An answer other
     * than 200 throws an IOException with Mews' Message.
     */
    <T> List<T> pedir(String metodo, Map<String,Object> filtro, String lista, Class<T> clase) throws IOException
    {
        // The filter is copied, so the caller's map is never modified. This matters because
        // callers may pass an immutable singleton or empty map.
        Map<String,Object> peticion=new LinkedHashMap<String,Object>(filtro);
        peticion.put("ClientToken",clienttoken);
        peticion.put("AccessToken",accesstoken);
        peticion.put("Client",cliente);
        
        // The URL is the configured address, then the fixed connector path, then the method, for
        // example bills/getAllByIds.
        HttpURLConnection con=(HttpURLConnection)new URL(direccion+"/api/connector/v1/"+metodo).openConnection();
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type","application/json");
        // Output must be enabled before getOutputStream is called. Writing the body before
        // getResponseCode is what sends the request.
        con.setDoOutput(true);
        mapper.writeValue(con.getOutputStream(),peticion);
        
        // On failure the body is read from the error stream. path yields empty text when Message
        // is absent, instead of null.
        if (con.getResponseCode()!=200)
            throw new IOException("Mews responde "+con.getResponseCode()+" a "+metodo+": "+mapper.readTree(con.getErrorStream()).path("Message").asText());
        
        JsonNode respuesta=mapper.readTree(con.getInputStream());
        // If the answer lacks the named array, get returns null and convertValue returns null as
        // well, not an empty list.
        return mapper.convertValue(respuesta.get(lista),mapper.getTypeFactory().constructCollectionType(List.class,clase));
    }
    
}
