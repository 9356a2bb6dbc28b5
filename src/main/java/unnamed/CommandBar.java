package unnamed;

public class CommandBar {
}
