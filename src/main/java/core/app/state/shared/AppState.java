package core.app.state.shared;

// Flags kept across activity restarts (saved and restored with the instance state)
public class AppState {
    public static boolean verified = false;
    public static boolean restoredFlag = false;
}
