package unnamed;

/** Base of the resources. */
public interface Resource {
}
