package unnamed;

public interface PlayerControl {
}
