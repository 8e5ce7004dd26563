package component;

/**
 * The application's component (ApplicationBase.getComponent).
 */
public interface AppComponent {
}
