package app.resources;

/**
 * Holds only static constants; being abstract, it is never instantiated directly.
 */
public abstract class ResourceIds {
    // Android resource id
    public static final int
        resourceId = 2131296598
    ;
}
