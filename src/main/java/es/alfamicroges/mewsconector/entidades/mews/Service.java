package es.alfamicroges.mewsconector.entidades.mews;

/**
 * Mews' service, with the fields read here; Jackson fills them.
 */
public class Service {
    
    /**
     * The key that an item's serviceId refers to.
     */
    String id;
    String name;
    
    public String getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
}
