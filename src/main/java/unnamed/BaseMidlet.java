package unnamed;

public class BaseMidlet {
}
