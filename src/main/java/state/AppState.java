package state;

/**
 * State shared by the whole app (WasteApplication.getShared); it holds nothing yet.
 */
public class AppState {
}
