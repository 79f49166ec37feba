package ObreLio;

/**
 * Hands the erased type arguments to a Writable before its read method runs.
 */
public interface TemplHack {
    public void setTypes(TypeTree[] types);
}
