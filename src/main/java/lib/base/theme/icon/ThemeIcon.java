package lib.base.theme.icon;

/**
 * An icon of the app's colour theme.
 */
public class ThemeIcon {
}
