package unnamed;

public class NetConnection {
}
