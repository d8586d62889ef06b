/*
 * Stand-in of Mews' Connector API for this machine (see README): a small HTTP server that answers the
 * operations MewsConector calls from a JSON data file of one enterprise.
 * Start: mews.ServidorMews <port> <data file>.
 */
package mews;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Instant;

public class ServidorMews {
    
    static ObjectMapper mapper=new ObjectMapper();
    
    public static void main(String[] args) throws IOException
    {
        arrancar(Integer.parseInt(args[0]),args[1]);
        System.out.println("Sustituto de Mews escuchando en el puerto "+args[0]);
    }
    
    public static HttpServer arrancar(int puerto, String fichero) throws IOException
    {
        JsonNode datos=mapper.readTree(new File(fichero));
        HttpServer servidor=HttpServer.create(new InetSocketAddress("localhost",puerto),0);
        servidor.createContext("/api/connector/v1/",intercambio -> {
            JsonNode peticion=mapper.readTree(intercambio.getRequestBody());
            String operacion=intercambio.getRequestURI().getPath().substring("/api/connector/v1/".length());
            ObjectNode respuesta=mapper.createObjectNode();
            int codigo=200;
            // Only AccessToken is compared here; the Mews Connector API also requires a
            // ClientToken in each request, which this stub ignores.
            if (peticion.path("AccessToken").asText().equals(datos.get("AccessToken").asText())==false)
            {
                codigo=401;
                respuesta.put("Message","Invalid AccessToken.");
            }
            else if (operacion.equals("accountingItems/getAll"))
                respuesta.set("AccountingItems",elegir(datos.get("AccountingItems"),peticion,"ItemIds"));
            else if (operacion.equals("bills/getAllByIds"))
                respuesta.set("Bills",elegir(datos.get("Bills"),peticion,"BillIds"));
            else if (operacion.equals("customers/getAllByIds"))
                respuesta.set("Customers",elegir(datos.get("Customers"),peticion,"CustomerIds"));
            else if (operacion.equals("companies/getAll"))
                respuesta.set("Companies",elegir(datos.get("Companies"),peticion,"Ids"));
            else if (operacion.equals("accountingCategories/getAll"))
                respuesta.set("AccountingCategories",datos.get("AccountingCategories"));
            else if (operacion.equals("services/getAll"))
                respuesta.set("Services",datos.get("Services"));
            else
            {
                codigo=400;
                respuesta.put("Message","Unknown operation "+operacion+".");
            }
            byte[] cuerpo=mapper.writeValueAsBytes(respuesta);
            intercambio.getResponseHeaders().set("Content-Type","application/json");
            intercambio.sendResponseHeaders(codigo,cuerpo.length);
            intercambio.getResponseBody().write(cuerpo);
            intercambio.close();
        });
        servidor.start();
        return servidor;
    }
    
    /**
     * The records whose Id is among the request's ids, when it names them, and, when it has a
     * StartUtc, whose ClosedUtc (ConsumptionUtc with TimeFilter "Consumed", the default) is in
     * [StartUtc, EndUtc).
     */
    static ArrayNode elegir(JsonNode registros, JsonNode peticion, String campoids)
    {
        String campofecha=peticion.path("TimeFilter").asText("Consumed").equals("Closed") ? "ClosedUtc" : "ConsumptionUtc";
        ArrayNode elegidos=mapper.createArrayNode();
        for (JsonNode registro:registros)
        {
            if (peticion.has(campoids))
            {
                boolean pedido=false;
                for (JsonNode id:peticion.get(campoids))
                    pedido=pedido || id.asText().equals(registro.get("Id").asText());
                if (pedido==false)
                    continue;
            }
            if (peticion.has("StartUtc"))
            {
                if (registro.path(campofecha).isTextual()==false)
                    continue;
                Instant momento=Instant.parse(registro.get(campofecha).asText());
                if (momento.isBefore(Instant.parse(peticion.get("StartUtc").asText()))
                        || momento.isBefore(Instant.parse(peticion.get("EndUtc").asText()))==false)
                    continue;
            }
            elegidos.add(registro);
        }
        return elegidos;
    }
    
}
