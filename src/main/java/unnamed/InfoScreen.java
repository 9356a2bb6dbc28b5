package unnamed;

public class InfoScreen {
}
