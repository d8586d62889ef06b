package ControlA3erp_mews;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * One SessionFactory per a3ERP database, built from hibernate.cfg.xml with the database name added to
 * the end of its connection URL, and kept for the next call.
 */
public class HibernateUtil {
    
    /**
     * Factories are kept for the life of the process, one per database name, and never dropped.
     */
    static Map<String,SessionFactory> factorias=new HashMap<String,SessionFactory>();
    
    /**
     * Synchronized so two threads can't both build a factory for the same database.
     */
    public static synchronized SessionFactory getSessionFactory(String bbdd)
    {
        if (factorias.containsKey(bbdd)==false)
        {
            Configuration cfg=new Configuration().configure();
            // The configured URL must end where a database name goes, because bbdd is appended as
            // it is.
            cfg.setProperty("hibernate.connection.url",cfg.getProperty("hibernate.connection.url")+bbdd);
            factorias.put(bbdd,cfg.buildSessionFactory());
        }
        return factorias.get(bbdd);
    }
    
}
