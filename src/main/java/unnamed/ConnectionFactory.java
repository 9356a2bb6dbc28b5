package unnamed;

public class ConnectionFactory {
}
