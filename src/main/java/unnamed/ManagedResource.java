package unnamed;

public class ManagedResource {
}
